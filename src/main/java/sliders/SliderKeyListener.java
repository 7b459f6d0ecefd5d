package sliders;

import android.view.KeyEvent;
import android.view.View;

import it.zenreno.libs.supportutils.preferenceslider.SliderPreference;

/**
 * Keys on the slider preference's row: left/right and minus/plus move the value by stepSize,
 * page up/down by pageStep. Other keys, and every key when the preference is not interactive,
 * are left to the row.
 */
public final class SliderKeyListener implements View.OnKeyListener {

    public final SliderPreference preference;

    public SliderKeyListener(SliderPreference preference) {
        this.preference = preference;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN || !preference.interactive) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_MINUS:
                preference.setSliderValue(preference.value - preference.stepSize);
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_PLUS:
                preference.setSliderValue(preference.value + preference.stepSize);
                return true;
            case KeyEvent.KEYCODE_PAGE_DOWN:
                preference.setSliderValue(preference.value - preference.pageStep);
                return true;
            case KeyEvent.KEYCODE_PAGE_UP:
                preference.setSliderValue(preference.value + preference.pageStep);
                return true;
            default:
                return false;
        }
    }
}
