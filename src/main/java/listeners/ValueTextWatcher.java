package listeners;

import android.text.Editable;
import android.text.TextWatcher;

import it.zenreno.libs.supportutils.otherpreferences.CenteredTitleEditTextPreference;

/**
 * Typed numbers become the current value; the slider and buttons follow. Text that is not a
 * number leaves the value unchanged.
 */
public final class ValueTextWatcher implements TextWatcher {

    public final CenteredTitleEditTextPreference preference;

    public ValueTextWatcher(CenteredTitleEditTextPreference preference) {
        this.preference = preference;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        try {
            preference.currentValue = Integer.parseInt(s.toString());
        } catch (NumberFormatException ignored) {
            return;
        }
        preference.updateValue(false, true);
    }
}
