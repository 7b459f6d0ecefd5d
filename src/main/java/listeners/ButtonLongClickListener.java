/*
 * Long-press handler for the two step buttons of the edit-text preference. It changes the
 * preference's shared currentValue in place by longClickStep, then calls updateValue with both
 * flags true. The slider and text listeners each pass one of those flags as false.
 */
package listeners;

import android.view.View;

import it.zenreno.libs.supportutils.otherpreferences.CenteredTitleEditTextPreference;

/**
 * Long press on the decrease (type 0) or increase (type 1) button: moves the value by
 * longClickStep.
 */
public final class ButtonLongClickListener implements View.OnLongClickListener {

    public final CenteredTitleEditTextPreference preference;
    public final int type;

    public ButtonLongClickListener(CenteredTitleEditTextPreference preference, int type) {
        this.preference = preference;
        this.type = type;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Any type other than 0 adds, so only 0 decreases.
        if (this.type == 0) {
            preference.currentValue -= preference.longClickStep;
        } else {
            preference.currentValue += preference.longClickStep;
        }
        preference.updateValue(true, true);
        // Returning true consumes the long press, so the button's click listener does not also
        // fire for the same gesture.
        return true;
    }
}
