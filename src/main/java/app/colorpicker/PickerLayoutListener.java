package app.colorpicker;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Runs once the views have measured sizes and then unregisters. The alpha cursor and bar are
 * refreshed only when alphaShown is set.
 */
public final class PickerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ColorPicker picker;
    public final View view;

    public PickerLayoutListener(ColorPicker picker, View view) {
        this.picker = picker;
        this.view = view;
    }

    @Override
    public final void onGlobalLayout() {
        picker.refreshHueCursor();
        if (picker.alphaShown) {
            picker.refreshAlphaCursor();
        }

        picker.refreshSaturationValue();
        if (picker.alphaShown) {
            picker.refreshAlphaBar();
        }

        // Unregistering keeps later layout passes from re-running these refreshes.
        this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
