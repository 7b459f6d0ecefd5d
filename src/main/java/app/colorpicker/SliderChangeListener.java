/*
 * Reacts to slider moves made by the user; changes not from the user, such as the text listener's
 * setValue calls, are skipped. Channel 0 is blue, 1 alpha, 2 red and anything else green, an order
 * unlike the text listener's. Each branch writes the value into its text field, then splices it
 * into the color through setColor(..., true). Alpha is the exception: it is stored in picker.alpha
 * and shown only on the preview.
 */
package app.colorpicker;

import android.widget.TextView;

import com.google.android.material.slider.Slider;

public final class SliderChangeListener implements Slider.OnChangeListener {
    public final int channel;
    public final ColorPicker picker;

    public SliderChangeListener(ColorPicker picker, int channel) {
        this.channel = channel;
        this.picker = picker;
    }

    @Override
    public final void onValueChange(Slider slider, float value, boolean fromUser) {
        switch (this.channel) {
            case 0:
                if (fromUser) {
                    picker.blueText.setText(String.valueOf((int) value), TextView.BufferType.EDITABLE);
                    // The cast truncates the float slider value, so 127.9 becomes 127. The mask
                    // -256 clears the blue byte before the value is put in.
                    picker.setColor(picker.getColor() & -256 | (int) value, true);
                }
                break;
            case 1:
                if (fromUser) {
                    picker.alphaText.setText(String.valueOf((int) value), TextView.BufferType.EDITABLE);
                    picker.alpha = (int) value;
                    picker.previewView.setBackgroundColor(picker.getColor() & 16777215 | picker.alpha << 24);
                    picker.refreshAlphaCursor();
                }
                break;
            case 2:
                if (fromUser) {
                    picker.redText.setText(String.valueOf((int) value), TextView.BufferType.EDITABLE);
                    // Red occupies bits 16 to 23. The mask -16711681 clears them, and the shifted
                    // value fills them.
                    picker.setColor(picker.getColor() & -16711681 | (int) value << 16, true);
                }
                break;
            default:
                if (fromUser) {
                    picker.greenText.setText(String.valueOf((int) value), TextView.BufferType.EDITABLE);
                    picker.setColor(picker.getColor() & -65281 | (int) value << 8, true);
                }
        }
    }
}
