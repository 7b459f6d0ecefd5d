package compat;

import android.text.InputType;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.preference.EditTextPreference;

/**
 * Sets up the edit field of an EditTextPreference. Type 10 (the navigation-bar breakpoint) takes
 * a whole number.
 */
public final class EditTextBindListener implements EditTextPreference.OnBindEditTextListener {
    public final int type;

    public EditTextBindListener(int type) {
        this.type = type;
    }

    @Override
    public final void onBindEditText(@NonNull EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
    }
}
