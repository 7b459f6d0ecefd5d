package listeners;

import android.view.View;

import it.zenreno.libs.supportutils.otherpreferences.CenteredTitleEditTextPreference;

/**
 * Buttons of the edit-text dialog. Type 0 (hint button) puts the field's hint into the text;
 * type 1 lowers and type 2 raises the value by one.
 */
public final class ButtonClickListener implements View.OnClickListener {

    public final CenteredTitleEditTextPreference preference;
    public final int type;

    public ButtonClickListener(CenteredTitleEditTextPreference preference, int type) {
        this.preference = preference;
        this.type = type;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                if (preference.editText != null && preference.editText.getHint() != null) {
                    preference.editText.setText(preference.editText.getHint());
                    preference.editText.setSelection(preference.editText.getText().length());
                }
                break;
            case 1:
                preference.currentValue--;
                preference.updateValue(true, true);
                break;
            default:
                preference.currentValue++;
                preference.updateValue(true, true);
                break;
        }
    }
}
