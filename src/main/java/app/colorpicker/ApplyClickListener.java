/*
 * Applies or discards a color from the picker dialog, chosen by mode. Modes 0 and 1 read the
 * picker's current color, hand it to the held preference through updateColor, then close the
 * dialog if one is open. Any other mode stores nothing and only closes the dialog, and only when
 * the picker has a holder.
 */
package app.colorpicker;

import android.view.View;

import app.preference.PreferenceHolder;

import it.zenreno.libs.supportutils.preferencecolorpicker.PreferenceColorPicker;

public final class ApplyClickListener implements View.OnClickListener {
    public final int mode;
    public final ColorPicker picker;

    public ApplyClickListener(ColorPicker picker, int mode) {
        this.mode = mode;
        this.picker = picker;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                // Modes 0 and 1 take identical steps. holder.preference must be a
                // PreferenceColorPicker, or the cast throws ClassCastException.
                PreferenceHolder holder = picker.holder;
                final int color = picker.getColor();
                Integer.toHexString(color);

                ((PreferenceColorPicker) holder.preference).updateColor(color);
                // The color is stored before this check, so it is saved even when no dialog is
                // set.
                if (picker.dialog != null) {
                    picker.dialog.dismiss();
                }
                break;
            }
            case 1: {
                PreferenceHolder holder = picker.holder;
                final int color = picker.getColor();
                Integer.toHexString(color);

                ((PreferenceColorPicker) holder.preference).updateColor(color);
                if (picker.dialog != null) {
                    picker.dialog.dismiss();
                }
                break;
            }
            default:
                if (picker.holder != null) {
                    if (picker.dialog != null) {
                        picker.dialog.dismiss();
                    }
                }
        }

    }
}
