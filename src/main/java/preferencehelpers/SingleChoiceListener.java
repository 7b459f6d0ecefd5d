package preferencehelpers;

import android.content.DialogInterface;

import it.zenreno.libs.supportutils.otherpreferences.CenteredTitleSelectedListPreference;

/**
 * A click on an item of the single-choice dialog remembers it as checkedItem and enables OK.
 */
public final class SingleChoiceListener implements DialogInterface.OnClickListener {

    public final CenteredTitleSelectedListPreference preference;
    public final int type;

    public SingleChoiceListener(CenteredTitleSelectedListPreference preference, int type) {
        this.preference = preference;
        this.type = type;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        preference.checkedItem = which;
        if (preference.positiveButton != null) {
            preference.positiveButton.setEnabled(true);
        }
    }
}
