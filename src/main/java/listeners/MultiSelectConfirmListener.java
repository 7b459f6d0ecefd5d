package listeners;

import android.content.DialogInterface;

import androidx.preference.MultiSelectListPreference;

import java.util.HashSet;
import java.util.Set;

/**
 * OK button of the multi-choice dialog: the entry values whose rows are checked are offered to the
 * change listener and stored if accepted.
 */
public final class MultiSelectConfirmListener implements DialogInterface.OnClickListener {

    public final MultiSelectListPreference preference;
    public final boolean[] checkedItems;

    public MultiSelectConfirmListener(MultiSelectListPreference preference, boolean[] checkedItems) {
        this.preference = preference;
        this.checkedItems = checkedItems;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CharSequence[] entryValues = preference.getEntryValues();
        Set<String> values = new HashSet<>();
        for (int i = 0; i < entryValues.length && i < checkedItems.length; i++) {
            if (checkedItems[i]) {
                values.add(entryValues[i].toString());
            }
        }
        if (preference.callChangeListener(values)) {
            preference.setValues(values);
        }
    }
}
