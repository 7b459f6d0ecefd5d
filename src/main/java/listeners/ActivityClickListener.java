package listeners;

import android.app.Activity;
import android.view.View;

import it.zenreno.ibancheckdigit.UpdateAppClass;

/**
 * Type 6 is the retry action of the failed-update snackbar: it runs the update check again for
 * the activity fixed at construction.
 */
public final class ActivityClickListener implements View.OnClickListener {

    public final int type;
    public final Object target;

    public ActivityClickListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 6:
                UpdateAppClass.onFailedSnackbarClick((Activity) target, view);
                break;
            default:
                break;
        }
    }
}
