/*
 * Sets the default selection in two places. One is the preference's checkedItem field, which
 * DialogActionListener reads when OK is pressed. The other is the checked row of the dialog's
 * ListView, so the list shows what OK will store. positiveButton is shared with
 * SingleChoiceListener and cleared by DialogActionListener on dismiss.
 */
package preferencehelpers;

import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import it.zenreno.libs.supportutils.otherpreferences.CenteredTitleSelectedListPreference;

/**
 * Neutral button of the single-choice dialog: checks the default entry in the list and enables
 * OK, leaving the dialog open.
 */
public final class NeutralClickListener implements View.OnClickListener {

    public final CenteredTitleSelectedListPreference preference;
    public final AlertDialog dialog;

    public NeutralClickListener(CenteredTitleSelectedListPreference preference, AlertDialog dialog) {
        this.preference = preference;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // This is set before any range check, so an out-of-range default still becomes
        // checkedItem. DialogActionListener then finds no entry value for it, and OK stores
        // nothing.
        preference.checkedItem = preference.defaultIntValue;
        ListView listView = dialog.getListView();
        // This guards setItemChecked against an index the list lacks, for example -1, or 5 when
        // there are five rows.
        if (listView != null && preference.defaultIntValue >= 0
                && preference.defaultIntValue < listView.getCount()) {
            listView.setItemChecked(preference.defaultIntValue, true);
        }
        // The field is null after DialogActionListener has handled a dismiss.
        if (preference.positiveButton != null) {
            preference.positiveButton.setEnabled(true);
        }
    }
}
