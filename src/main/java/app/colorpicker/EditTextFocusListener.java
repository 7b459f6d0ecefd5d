/*
 * Keeps the four channel text fields (0 alpha, 1 red, 2 green, anything else blue) in step with
 * the picker. On focus gain, a field's text is saved in the cachedTexts slot for its channel. On
 * focus loss, the text is parsed and either restored from that slot or pushed to the matching
 * slider and into the color. A focus loss with no earlier gain restores whatever that slot already
 * holds.
 */
package app.colorpicker;

import android.view.View;
import android.widget.TextView;

public final class EditTextFocusListener implements View.OnFocusChangeListener {
    public final int channel;
    public final String[] cachedTexts;
    public final ColorPicker picker;

    public EditTextFocusListener(ColorPicker picker, String[] cachedTexts, int channel) {
        this.channel = channel;
        this.picker = picker;
        this.cachedTexts = cachedTexts;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.channel) {
            case 0:
                if (!hasFocus) {
                    String text = String.valueOf(picker.alphaText.getText());
                    // On focus loss, a field that holds no number from 0 to 255 (cleared, too
                    // large or not numeric) gets back the text it had on focus gain, and nothing
                    // else changes.
                    int value = parseChannel(text);
                    if (value < 0) {
                        picker.alphaText.setText(this.cachedTexts[0], TextView.BufferType.NORMAL);
                        return;
                    }

                    // Alpha is kept apart from the RGB color, so it is written to picker.alpha
                    // rather than passed to setColor.
                    picker.alphaSlider.setValue(value);
                    picker.alpha = value;
                    // Masking with 16777215 (0x00FFFFFF) keeps only the RGB bytes before the new
                    // alpha is put in the top byte. For example, color 0xFF336699 with alpha 128
                    // previews as 0x80336699.
                    picker.previewView.setBackgroundColor(picker.getColor() & 16777215 | picker.alpha << 24);
                    picker.refreshAlphaCursor();
                    return;
                }

                // Focus gain only records the current text, so a bad entry can later be undone to
                // this value.
                this.cachedTexts[0] = String.valueOf(picker.alphaText.getText());
                break;
            case 1:
                if (!hasFocus) {
                    String text = String.valueOf(picker.redText.getText());
                    int value = parseChannel(text);
                    if (value < 0) {
                        picker.redText.setText(this.cachedTexts[1], TextView.BufferType.NORMAL);
                        return;
                    }

                    picker.redSlider.setValue(value);
                    // The mask -16711681 (0xFF00FFFF) clears the red byte, and value << 16 fills
                    // it. For example, 0xFF336699 with red 200 becomes 0xFFC86699. This call
                    // passes false, where the slider listener passes true.
                    picker.setColor(picker.getColor() & -16711681 | value << 16, false);
                    return;
                }

                this.cachedTexts[1] = String.valueOf(picker.redText.getText());
                break;
            case 2:
                if (!hasFocus) {
                    String text = String.valueOf(picker.greenText.getText());
                    int value = parseChannel(text);
                    if (value < 0) {
                        picker.greenText.setText(this.cachedTexts[2], TextView.BufferType.NORMAL);
                        return;
                    }

                    picker.greenSlider.setValue(value);
                    // The mask -65281 (0xFFFF00FF) clears only the green byte. For example, green
                    // 16 turns 0xFF336699 into 0xFF331099.
                    picker.setColor(picker.getColor() & -65281 | value << 8, false);
                    return;
                }

                this.cachedTexts[2] = String.valueOf(picker.greenText.getText());
                break;
            // The default branch serves blue, channel 3, and also any other channel value; all of
            // them use slot 3.
            default:
                if (!hasFocus) {
                    String text = String.valueOf(picker.blueText.getText());
                    int value = parseChannel(text);
                    if (value < 0) {
                        picker.blueText.setText(this.cachedTexts[3], TextView.BufferType.NORMAL);
                        return;
                    }

                    picker.blueSlider.setValue(value);
                    // The mask -256 (0xFFFFFF00) clears the blue byte, which value then fills
                    // without shifting.
                    picker.setColor(picker.getColor() & -256 | value, false);
                    return;
                }

                this.cachedTexts[3] = String.valueOf(picker.blueText.getText());
        }

    }

    /** The channel value that text holds, or -1 when it holds no number from 0 to 255. */
    private static int parseChannel(String text) {
        try {
            int value = Integer.parseInt(text);
            // Negative text such as "-5" passes this check and returns -5. Callers test for value
            // < 0, so it is rejected the same way as -1.
            return value <= 255 ? value : -1;
        } catch (NumberFormatException e) {
            // Empty or non-numeric text lands here, as do numbers beyond the int range.
            return -1;
        }
    }
}
