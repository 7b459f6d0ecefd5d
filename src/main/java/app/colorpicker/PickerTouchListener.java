/*
 * Turns touches on three picker surfaces into color changes, chosen by mode: 0 is the vertical hue
 * bar, 1 the vertical alpha bar, and anything else the saturation/value square. Each mode acts
 * only on move, down and up actions. It clamps the touch point to the view's measured size, writes
 * hsv or alpha on the picker, refreshes cursors and the preview, then calls notifyChange(true).
 * Any other action returns false, so the view's own touch handling still runs.
 */
package app.colorpicker;

import android.view.MotionEvent;
import android.view.View;

public final class PickerTouchListener implements View.OnTouchListener {
    public final int mode;
    public final ColorPicker picker;

    public PickerTouchListener(ColorPicker picker, int mode) {
        this.mode = mode;
        this.picker = picker;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        boolean handled;
        switch (this.mode) {
            case 0:
                handled = false;
                // move, down or up
                if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
                    float y = event.getY();
                    float hue = 0.0F;
                    if (y < 0.0F) {
                        y = 0.0F;
                    }

                    if (y > picker.hueBar.getMeasuredHeight()) {
                        // Clamping just under the full height keeps the mapped hue above 0 at the
                        // bottom edge.
                        y = picker.hueBar.getMeasuredHeight() - 0.001F;
                    }

                    // The top maps to 360 and the bottom to nearly 0. For example, with height
                    // 400, y 100 gives 360 - 0.9 * 100 = 270.
                    y = 360.0F - 360.0F / picker.hueBar.getMeasuredHeight() * y;
                    // A touch at the very top gives 360, which is stored as 0, so the hue stays in
                    // the range 0 up to but not including 360.
                    if (y != 360.0F) {
                        hue = y;
                    }

                    picker.hsv[0] = hue;
                    picker.saturationView.setHue(hue);
                    picker.refreshHueCursor();
                    picker.previewView.setBackgroundColor(picker.getColor());
                    // The alpha bar is redrawn because its colors follow the current hue.
                    picker.refreshAlphaBar();
                    picker.notifyChange(true);
                    handled = true;
                }
                return handled;
            case 1:
                handled = true;
                if (event.getAction() != MotionEvent.ACTION_MOVE && event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_UP) {
                    handled = false;
                } else {
                    float y = event.getY();
                    if (y < 0.0F) {
                        y = 0.0F;
                    }

                    if (y > picker.alphaBar.getMeasuredHeight()) {
                        y = picker.alphaBar.getMeasuredHeight() - 0.001F;
                    }

                    // The top of the bar gives 255 and the bottom nearly 0. For example, with
                    // height 200, y 50 gives 255 - 1.275 * 50 = 191.25, which rounds to 191.
                    picker.alpha = Math.round(255.0F - 255.0F / picker.alphaBar.getMeasuredHeight() * y);
                    picker.refreshAlphaCursor();
                    // The preview takes the RGB bytes of the color with picker.alpha as the top
                    // byte, the same as the alpha text field does.
                    picker.previewView.setBackgroundColor(picker.getColor() & 16777215 | picker.alpha << 24);
                    picker.notifyChange(true);
                }
                return handled;
            default:
                handled = true;
                if (event.getAction() != MotionEvent.ACTION_MOVE && event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_UP) {
                    handled = false;
                } else {
                    float x = event.getX();
                    float y = event.getY();
                    if (x < 0.0F) {
                        x = 0.0F;
                    }

                    // Unlike the bars, x and y clamp to the full size, so saturation and value can
                    // reach exactly 1 and 0.
                    if (x > picker.saturationView.getMeasuredWidth()) {
                        x = picker.saturationView.getMeasuredWidth();
                    }

                    if (y < 0.0F) {
                        y = 0.0F;
                    }

                    if (y > picker.saturationView.getMeasuredHeight()) {
                        y = picker.saturationView.getMeasuredHeight();
                    }

                    // Saturation grows from 0 at the left edge to 1 at the right. Value falls from
                    // 1 at the top to 0 at the bottom. For example, with width 300, x 150 gives
                    // saturation 0.5.
                    picker.hsv[1] = 1.0F / picker.saturationView.getMeasuredWidth() * x;
                    picker.hsv[2] = 1.0F - 1.0F / picker.saturationView.getMeasuredHeight() * y;

                    picker.refreshSaturationValue();
                    picker.previewView.setBackgroundColor(picker.getColor());
                    picker.notifyChange(true);
                }
                return handled;
        }
    }
}
