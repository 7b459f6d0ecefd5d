package listeners;

import androidx.annotation.NonNull;

import com.google.android.material.slider.Slider;

import it.zenreno.libs.supportutils.preferenceslider.SliderPreference;

/**
 * Value changes of the slider preference's slider. A change made by the user outside a drag is
 * handled at once; during a drag only the value label follows, and the touch listener handles
 * the value when the drag ends.
 */
public final class ValueChangeListener implements Slider.OnChangeListener {

    public final SliderPreference preference;
    public final int type;

    public ValueChangeListener(SliderPreference preference, int type) {
        this.preference = preference;
        this.type = type;
    }

    @Override
    public final void onValueChange(@NonNull Slider slider, float value, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        if (preference.dragging) {
            if (preference.valueText != null) {
                preference.valueText.setText(String.valueOf((int) value));
            }
        } else {
            preference.handleSliderChange(slider);
        }
    }
}
