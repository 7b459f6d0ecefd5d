package app.colorpicker;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Runs once the views have measured sizes and then unregisters. Preview and alpha bar are
 * refreshed only when layoutReady is set.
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
        picker.refreshHueDependentViews();
        if (picker.layoutReady) {
            picker.refreshPreview();
        }

        picker.refreshSaturationValue();
        if (picker.layoutReady) {
            picker.refreshAlphaBar();
        }

        // Unregistering keeps later layout passes from re-running these refreshes.
        this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
