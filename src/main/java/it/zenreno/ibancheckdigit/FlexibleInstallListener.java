package it.zenreno.ibancheckdigit;

import android.app.Activity;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;

/**
 * Registered with the manager for the flexible flow, and keeps the activity it was created with.
 * Each state change goes on to UpdateAppClass.onInstallStateUpdated with that activity.
 */
public final class FlexibleInstallListener implements InstallStateUpdatedListener {

    public final Activity activity;

    public FlexibleInstallListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateUpdate(InstallState state) {
        UpdateAppClass.onInstallStateUpdated(activity, state);
    }
}
