package it.zenreno.libs.supportutils.autogridlayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.gridlayout.widget.GridLayout;

import it.zenreno.libs.supportutils.R;

@SuppressWarnings("unused")
public class AutoGridLayout extends GridLayout {

    /**
     * Attribute values are read once in the constructor and never change; minColumnWidth is in
     * pixels.
     */
    public final int minColumnWidth;
    public final boolean fixedColumns;
    public final boolean ignoreMinWidth;
    public final boolean includeGoneChildren;
    /**
     * Mirrors the last value passed to setColumnCount, so the zero-width path in onMeasure can
     * reapply it.
     */
    public int currentColumnCount;

    @SuppressLint("NewApi")
    public AutoGridLayout(Context context, AttributeSet attrs){
        super(context, attrs);

        // get handle to attributes
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AutoGridLayout, 0, 0);
        try {
            // load attributes
            minColumnWidth = typedArray.getDimensionPixelSize(R.styleable.AutoGridLayout_minColumnWidth, 0);
            fixedColumns = typedArray.getBoolean(R.styleable.AutoGridLayout_fixedColumns, false);
            ignoreMinWidth = typedArray.getBoolean(R.styleable.AutoGridLayout_ignoreMinWidth, false);
            includeGoneChildren = typedArray.getBoolean(R.styleable.AutoGridLayout_includeGoneChildren, false);

            // get columnCount as set in the xml layout
            final int attrsM[] = new int[] { android.R.attr.columnCount };
            typedArray.recycle();
            typedArray = getContext().obtainStyledAttributes(attrs, attrsM, 0, 0);
            currentColumnCount = typedArray.getInt(0, 10);
        } finally {
            // release typed array
            typedArray.recycle();
        }

        // force a safe initial column count
        setColumnCount(1);
    }

    @Override
    public void setColumnCount(int newColumnCount) {
        super.setColumnCount(newColumnCount);
        currentColumnCount = newColumnCount;
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int viewMinWidth = minColumnWidth;
        int calcColumnCount = 1;

        if (ignoreMinWidth) {
            viewMinWidth = 0;
        }

        // The base pass measures with the previous column count; a count computed below is only
        // applied afterwards.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = MeasureSpec.getSize(widthMeasureSpec);

        if(!fixedColumns) {
            // With no usable width, the current count is reapplied unchanged.
            if (width <= 0) {
                setColumnCount(currentColumnCount);
            } else {
                // An explicit minColumnWidth that is not ignored skips the child scan; otherwise
                // the widest counted child sets the column width.
                if ((!ignoreMinWidth) && (viewMinWidth != 0)) {
                    // we have the specific min width for columns
                    // Nothing to do here
                } else {
                    // we don't check the min width, but we need to know it anyway
                    // depending on children size
                    int childMaxW = 0;
                    int childMaxH = 0;

                    for (int i = 0; i < getChildCount(); i++) {
                        final View child = getChildAt(i);
                        // Gone children count only when includeGoneChildren is set.
                        if ((child.getVisibility() != View.GONE) || (includeGoneChildren)) {
                            int childMLeft = 0, childMRight = 0;
                            int childMTop = 0, childMBottom = 0;
                            try {
                                ViewGroup.LayoutParams cLP = child.getLayoutParams();
                                if (cLP instanceof MarginLayoutParams) {
                                    MarginLayoutParams cMLP = (MarginLayoutParams) cLP;
                                    childMLeft = cMLP.leftMargin;
                                    childMRight = cMLP.rightMargin;
                                    childMTop = cMLP.topMargin;
                                    childMBottom = cMLP.bottomMargin;
                                }
                            } catch (Exception e) {
                                // If reading the params throws, the margins stay 0 and the child
                                // still counts.
                            }
                            measureChild(child, widthMeasureSpec, heightMeasureSpec);
                            // Horizontal margins are added: a 120 px child with 8 px margins on
                            // each side needs 136 px.
                            childMaxW = Math.max(childMaxW, child.getMeasuredWidth()+childMLeft+childMRight);
                            childMaxH = Math.max(childMaxH, child.getMeasuredHeight()+childMTop+childMBottom);
                        }
                    }

                    // now we can calculate our minimum column width
                    viewMinWidth = childMaxW;
                }

                // Example: width 1000 with padding 20 on each side gives 960; a 300 px minimum
                // then gives 3 columns, and any minimum wider than 960 still gives 1.
                final int availableWidth = width - getPaddingRight() - getPaddingLeft();

                // Now the column calculation depends on the user selection
                if ((!ignoreMinWidth) && (viewMinWidth != 0)) {
                    // we respect the min width, set in xml or taken from the children
                    // Calculate the number of columns
                    calcColumnCount = Math.max(1, availableWidth/viewMinWidth);
                } else {
                    // we don't respect the min column width set in xml
                    // just try to make it fit the available area using
                    // the minimum available width for one child +-
                    if (viewMinWidth > 0) {
                        // With no counted child the width stays 0, and the count stays 1 instead
                        // of dividing by zero.
                        calcColumnCount = Math.max(1, availableWidth / viewMinWidth);
                    }
                }

                // finally adjust the column count
                try {
                    // If the base rejects the count, both the previous count and
                    // currentColumnCount are kept.
                    setColumnCount(calcColumnCount);
                } catch (Exception ignored) {
                }
            }
        }
    }
}
