package preferencehelpers;

import android.content.DialogInterface;

/**
 * Dismiss listener of the RecyclerView multi-select dialog: the rows of the closed dialog are
 * dropped.
 */
public final class DismissListener implements DialogInterface.OnDismissListener {

    @Override
    public final void onDismiss(DialogInterface dialog) {
        PreferenceValues.rows.clear();
    }
}
