/*
 * Listens for the picker dialog being canceled; onCancel reads the picker's holder and takes no
 * further action.
 */
package app.colorpicker;

import android.content.DialogInterface;

import app.preference.PreferenceHolder;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final ColorPicker picker;

    public DialogCancelListener(ColorPicker picker) {
        this.picker = picker;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        PreferenceHolder holder = picker.holder;
    }
}
