/*
 * Resets the picker to one of its two stored colors on click: mode 0 restores oldColor, any other
 * mode applies newColor, both through setColor(..., true).
 */
package app.colorpicker;

import android.view.View;

public final class ModeClickListener implements View.OnClickListener {
    public final int mode;
    public final ColorPicker picker;

    public ModeClickListener(ColorPicker picker, int mode) {
        this.mode = mode;
        this.picker = picker;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                picker.setColor(picker.oldColor, true);
                break;
            default:
                picker.setColor(picker.newColor, true);
        }

    }
}
