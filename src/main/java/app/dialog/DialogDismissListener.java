/*
 * Click listener whose mode picks an action on a WebDialogHelper: 0 toggles the overlay on
 * contentView, 1 and 2 dismiss the dialog, and 3 and any other value call scrollPage.
 */
package app.dialog;

import android.view.View;

public final class DialogDismissListener implements View.OnClickListener {
    public final int mode;
    public final WebDialogHelper helper;

    public DialogDismissListener(WebDialogHelper helper, int mode) {
        super();
        this.mode = mode;
        this.helper = helper;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
        case 0: {
            WebDialogHelper.toggleOverlay(helper.contentView);
            break;
        }
        case 1: {
            // A click while the helper has no dialog does nothing.
            if (helper.dialog != null) {
                helper.dialog.dismiss();
            }
            break;
        }
        case 2: {
            if (helper.dialog != null) {
                helper.dialog.dismiss();
            }
            break;
        }
        case 3: {
            WebDialogHelper.scrollPage(helper);
            break;
        }
        default: {
            WebDialogHelper.scrollPage(helper);
        }
        }
    }
}
