/*
 * View click handler whose fixed type picks the target: 0 calls
 * SettingsActivity.navigateBackOnClick, and any other value completes a downloaded update through
 * UpdateAppClass.
 */
package it.zenreno.ibancheckdigit;

import android.view.View;

public final class ViewClickListener implements View.OnClickListener {

    public final int type;

    public ViewClickListener(int type) {
        this.type = type;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                SettingsActivity.navigateBackOnClick(view);
                break;
            default:
                UpdateAppClass.onSnackbarCompleteClick(view);
        }

    }
}
