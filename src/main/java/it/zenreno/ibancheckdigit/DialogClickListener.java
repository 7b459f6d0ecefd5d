/*
 * Routes a dialog's button click to a static handler picked by a number fixed when the listener is
 * built, so one class can serve several dialogs; the dialog and the pressed button pass through
 * unchanged.
 */
package it.zenreno.ibancheckdigit;

import android.content.DialogInterface;

/**
 * Type 0 goes to SettingsActivity.dismissResetDialog, 1 to onEmptyDialogClickOne, 2 to
 * onEmptyDialogClickThree and any other value to onEmptyDialogClickTwo.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {

    /**
     * No value is rejected, because every unlisted type falls to the default branch.
     */
    public final int type;

    public DialogClickListener(int type) {
        this.type = type;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.type) {
            case 0:
                SettingsActivity.dismissResetDialog(dialog, which);
                break;
            case 1:
                Utils.onEmptyDialogClickOne(dialog, which);
                break;
            case 2:
                Utils.onEmptyDialogClickThree(dialog, which);
                break;
            default:
                Utils.onEmptyDialogClickTwo(dialog, which);
        }
    }
}
