/*
 * Click handler for a slider preference's step button. It adds or subtracts the step fixed at
 * construction and passes the result to setSliderValue. For example, a value of 40 and a step of 5
 * give 35 for type 0.
 */
package sliders;

import android.view.View;

import it.zenreno.libs.supportutils.preferenceslider.SliderPreference;

/**
 * Decrement (type 0) and increment (type 1) buttons of the slider preference.
 */
public final class StepClickListener implements View.OnClickListener {

    public final SliderPreference preference;
    public final int step;
    public final int type;

    public StepClickListener(SliderPreference preference, int step, int type) {
        this.preference = preference;
        this.step = step;
        this.type = type;
    }

    @Override
    public final void onClick(View view) {
        // Any type other than 0 adds.
        if (this.type == 0) {
            preference.setSliderValue(preference.value - step);
        } else {
            preference.setSliderValue(preference.value + step);
        }
    }
}
