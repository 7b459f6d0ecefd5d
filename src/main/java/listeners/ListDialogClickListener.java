package listeners;

import android.content.DialogInterface;

import it.zenreno.libs.supportutils.otherpreferences.CenteredTitleListPreference;

/**
 * Type 0 is a click on an item of the single-choice list: the entry value at that position is
 * offered to the change listener and stored if accepted. Type 1 is the extra (negative) button,
 * which only closes the dialog. Type 2 is the neutral button, which clears the stored value if the
 * change listener accepts it.
 */
public final class ListDialogClickListener implements DialogInterface.OnClickListener {

    public final CenteredTitleListPreference preference;
    public final int type;

    public ListDialogClickListener(CenteredTitleListPreference preference, int type) {
        this.preference = preference;
        this.type = type;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.type) {
            case 0:
                CharSequence[] entryValues = preference.getEntryValues();
                if (entryValues != null && which >= 0 && which < entryValues.length) {
                    String value = entryValues[which].toString();
                    if (preference.callChangeListener(value)) {
                        preference.setValue(value);
                    }
                }
                dialog.dismiss();
                break;
            case 2:
                if (preference.callChangeListener(null)) {
                    preference.setValue(null);
                }
                dialog.dismiss();
                break;
            default:
                dialog.dismiss();
                break;
        }
    }
}
