package listeners;

import android.content.DialogInterface;

/**
 * Keeps the checked state of a multi-choice dialog in the array shared with the confirm listener.
 */
public final class SettingsPreferenceListener implements DialogInterface.OnMultiChoiceClickListener {

    public final boolean[] checkedItems;

    public SettingsPreferenceListener(boolean[] checkedItems) {
        this.checkedItems = checkedItems;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (which >= 0 && which < checkedItems.length) {
            checkedItems[which] = isChecked;
        }
    }
}
