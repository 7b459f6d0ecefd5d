package listeners;

import android.content.DialogInterface;

/**
 * Closes a preference dialog: as a button listener it dismisses the dialog; as a cancel listener
 * the dialog is already closing and the value stays unchanged.
 */
public final class CancelListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
