/*
 * Handles the confirming click of three kinds of dialog, picked by type, and acts on a target
 * whose class depends on that type: the settings activity for a reset, an edit-text preference, or
 * a multi-select list preference. For both preferences, the new value goes through the
 * preference's change listener first and is stored only when that listener accepts it.
 */
package it.zenreno.ibancheckdigit;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import it.zenreno.libs.supportutils.otherpreferences.CenteredTitleEditTextPreference;
import it.zenreno.libs.supportutils.otherpreferences.CenteredTitleMultiSelectRecyclerListPreference;

import preferencehelpers.PreferenceValues;

public final class PreferenceDialogClickListener implements DialogInterface.OnClickListener {

    public final int type;
    /**
     * Cast by type to SettingsActivity, CenteredTitleEditTextPreference or
     * CenteredTitleMultiSelectRecyclerListPreference, and each cast sits outside the try blocks,
     * so the target must match the type given at construction.
     */
    public final Object target;

    public PreferenceDialogClickListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.type) {
            case 0:
                ((SettingsActivity) target).resetAllAndRestart(dialog, which);
                break;

            case 1:
                CenteredTitleEditTextPreference preference = ((CenteredTitleEditTextPreference) target);
                try {
                    String newValue = preference.editText.getText().toString();
                    // A false return from the change listener vetoes the edit, and the stored text
                    // stays as it was.
                    if (preference.callChangeListener(newValue))
                        preference.setText(newValue);
                } catch (Exception ex) {
                    // the preference keeps its previous value
                }
                break;
            default:
                CenteredTitleMultiSelectRecyclerListPreference preference2 = ((CenteredTitleMultiSelectRecyclerListPreference) target);
                try {
                    // The value comes from PreferenceValues' static state, not from the
                    // dialog.
                    String newValue2 = PreferenceValues.getValuesString();
                    if (preference2.callChangeListener(newValue2)) {
                        // The value is kept in the preference's own field as well as in shared
                        // preferences, so the in-memory and persisted values agree; notifyChanged
                        // then asks for the preference to be redrawn.
                        preference2.storedValue = newValue2;
                        PreferenceManager preferenceManager = preference2.getPreferenceManager();
                        if (preferenceManager != null) {
                            SharedPreferences shPref = preferenceManager.getSharedPreferences();
                            if ((shPref) != null) {
                                SharedPreferences.Editor editor = shPref.edit();
                                editor.putString(preference2.getKey(), newValue2);
                                editor.apply();
                            }
                        }
                        preference2.notifyChanged();
                    }
                } catch (Exception ex) {
                    // the preference keeps its previous value
                }
        }
    }
}
