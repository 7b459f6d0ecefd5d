package listeners;

import androidx.annotation.NonNull;

import com.google.android.material.slider.Slider;

import it.zenreno.libs.supportutils.otherpreferences.CenteredTitleEditTextPreference;

/**
 * Slider of the edit-text dialog: a move by the user becomes the current value, and the text
 * and buttons follow.
 */
public final class SliderListener implements Slider.OnChangeListener {

    public final CenteredTitleEditTextPreference preference;
    public final int type;

    public SliderListener(CenteredTitleEditTextPreference preference, int type) {
        this.preference = preference;
        this.type = type;
    }

    @Override
    public final void onValueChange(@NonNull Slider slider, float value, boolean fromUser) {
        if (fromUser) {
            preference.currentValue = (int) value;
            preference.updateValue(true, false);
        }
    }
}
