/*
 * Picks one side of a view from an int code and returns that side's margin plus the view's
 * measured width for left or right, or its height for top or bottom; getChildCount maps each code
 * to another small int.
 */
package app.margin;

import android.view.View;
import android.view.ViewGroup;

public final class MarginMeasure {
    // 0 = bottom, 1 = left, 2 = right, any other value = top
    public final int side;

    public MarginMeasure(int side) {
        this.side = side;
    }

    public final int getChildCount() {
        return switch (side) {
            case 0 -> 1;
            case 1 -> 2;
            case 2 -> 0;
            default -> 3;
        };
    }

    /**
     * Needs the view to have been measured first; e.g. side 1 with leftMargin 8 and a measured
     * width of 40 gives 48.
     */
    public final int getMarginOffset(View view, ViewGroup.MarginLayoutParams params) {
        return switch (side) {
            case 0 -> params.bottomMargin + view.getMeasuredHeight();
            case 1 -> params.leftMargin + view.getMeasuredWidth();
            case 2 -> params.rightMargin + view.getMeasuredWidth();
            default -> params.topMargin + view.getMeasuredHeight();
        };
    }
}
