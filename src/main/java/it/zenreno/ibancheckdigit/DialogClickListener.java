package it.zenreno.ibancheckdigit;

import android.content.DialogInterface;

/**
 * Type 0 goes to SettingsActivity.dismissResetDialog, 1 to onEmptyDialogClickOne, 2 to
 * onEmptyDialogClickThree and any other value to onEmptyDialogClickTwo.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int type;

    public DialogClickListener(int type) {
        this.type = type;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        switch (this.type) {
            case 0:
                SettingsActivity.dismissResetDialog(dialog, i);
                break;
            case 1:
                Utils.onEmptyDialogClickOne(dialog, i);
                break;
            case 2:
                Utils.onEmptyDialogClickThree(dialog, i);
                break;
            default:
                Utils.onEmptyDialogClickTwo(dialog, i);
        }
    }
}
