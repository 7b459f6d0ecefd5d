package callbacks;

import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.preference.EditTextPreference;

import it.zenreno.libs.supportutils.otherpreferences.CenteredTitleEditTextPreference;

/**
 * Type 6 prepares the edit text of a CenteredTitleEditTextPreference dialog: its input type, and
 * its hint (the preference's keyName) when hasHint is set.
 */
public final class ActionRunnable implements EditTextPreference.OnBindEditTextListener {

    public final int type;
    public final CenteredTitleEditTextPreference preference;

    public ActionRunnable(int type, CenteredTitleEditTextPreference preference) {
        this.type = type;
        this.preference = preference;
    }

    @Override
    public final void onBindEditText(@NonNull EditText editText) {
        if (preference.inputType != 0) {
            editText.setInputType(preference.inputType);
        }
        if (preference.hasHint && preference.keyName != null) {
            editText.setHint(preference.keyName);
        }
    }
}
