package sliders;

import androidx.annotation.NonNull;

import com.google.android.material.slider.Slider;

import it.zenreno.libs.supportutils.preferenceslider.SliderPreference;

/**
 * Marks the slider preference as dragging while the thumb is held; the value is handled once
 * the drag ends.
 */
public final class SliderTouchListener implements Slider.OnSliderTouchListener {

    public final SliderPreference preference;

    public SliderTouchListener(SliderPreference preference) {
        this.preference = preference;
    }

    @Override
    public final void onStartTrackingTouch(@NonNull Slider slider) {
        preference.dragging = true;
    }

    @Override
    public final void onStopTrackingTouch(@NonNull Slider slider) {
        preference.dragging = false;
        preference.handleSliderChange(slider);
    }
}
