package it.zenreno.ibancheckdigit;

import android.app.Activity;

import install.InstallStateUpdatedListener;

/**
 * Registered with the manager for the flexible flow, and keeps the activity it was created with.
 */
public final class FlexibleInstallListener implements InstallStateUpdatedListener {

    public final Activity activity;

    public FlexibleInstallListener(Activity activity) {
        this.activity = activity;
    }
}
