package preferencehelpers;

import android.content.DialogInterface;

import it.zenreno.libs.supportutils.otherpreferences.CenteredTitleSelectedListPreference;

/**
 * Actions of the single-choice dialog. Type 0 (dismiss) lets the next setValue through again and
 * forgets the OK button. Type 1 (neutral) stores the default index. Type 2 (OK) stores the
 * checked entry. A value is stored only if the change listener accepts it.
 */
public final class DialogActionListener implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {

    public final CenteredTitleSelectedListPreference preference;
    public final int type;

    public DialogActionListener(CenteredTitleSelectedListPreference preference, int type) {
        this.preference = preference;
        this.type = type;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String value = null;
        if (this.type == 1) {
            value = entryValue(preference.defaultIntValue);
        } else if (this.type == 2) {
            value = entryValue(preference.checkedItem);
        }
        if (value != null && preference.callChangeListener(value)) {
            preference.setValue(value);
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        preference.valueChanging = false;
        preference.positiveButton = null;
    }

    private String entryValue(int index) {
        CharSequence[] entryValues = preference.getEntryValues();
        if (entryValues == null || index < 0 || index >= entryValues.length) {
            return null;
        }
        return entryValues[index].toString();
    }
}
