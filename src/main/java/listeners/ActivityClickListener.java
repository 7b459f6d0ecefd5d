package listeners;

import android.app.Activity;
import android.view.View;

import it.zenreno.ibancheckdigit.UpdateAppClass;
import it.zenreno.libs.supportutils.preferenceslider.SliderPreference;

/**
 * Type 6 is the retry action of the failed-update snackbar: it runs the update check again for
 * the activity fixed at construction. Type 11 is the reset button of the slider preference: it
 * moves the slider back to the default value.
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
            case 11:
                SliderPreference preference = (SliderPreference) target;
                preference.setSliderValue(preference.defaultValue);
                break;
            default:
                break;
        }
    }
}
