/*
 * Snackbar view click handler; type 0 calls dismissSnackBarOnTextClick and any other value calls
 * dismissSnackBarOnButtonClick, each with the snackbar given at construction.
 */
package it.zenreno.ibancheckdigit;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public final class SnackbarActionListener implements View.OnClickListener {

    public final int type;
    public final Snackbar snackbar;

    public SnackbarActionListener(Snackbar snackbar, int type) {
        this.type = type;
        this.snackbar = snackbar;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                Utils.dismissSnackBarOnTextClick(snackbar, view);
                break;
            default:
                Utils.dismissSnackBarOnButtonClick(snackbar, view);
        }
    }
}
