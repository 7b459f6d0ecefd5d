/*
 * Runs in-app updates through the Play update library. updateAppProcedure checks the network,
 * obtains a manager and requests update info. processUpdateInfo handles the success result: it
 * either records the outcome for a background check, or shows a snackbar and starts an immediate
 * or flexible flow. Failed requests are logged and reported. A flexible flow registers a listener
 * whose state changes reach handleInstallState, which offers a restart snackbar once the download
 * is done. onResumeAppProcedure requests the info again to finish or resume pending updates. All
 * state is held in static fields set by those two procedures, so one of them must run before the
 * handlers that read the fields.
 */
package it.zenreno.ibancheckdigit;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.view.View;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import listeners.ActivityClickListener;

import app.sysinfo.AlignmentHelper;

import it.zenreno.ibancheckdigit.ui.UpdateAppUtils;

public final class UpdateAppClass {

    /**
     * Two distinct request codes are passed with the immediate and flexible flows, so an activity
     * result can be matched to the flow that started it.
     */
    private static final int UPDATE_IMMEDIATE_REQUEST_CODE = 4502,
                             UPDATE_FLEXIBLE_REQUEST_CODE = 6708; 

    /**
     * Assigned in updateAppProcedure and onResumeAppProcedure; completeUpdate, startFlexibleUpdate,
     * startUpdateForResult and the INSTALLED branch use whatever was stored last.
     */
    private static AppUpdateManager appUpdateManager;
    /**
     * Holds the listener registered by the last flexible flow and stays null until
     * startFlexibleUpdate runs. The INSTALLED branch does not set it back to null, so a later
     * flexible flow unregisters it again before registering its own.
     */
    private static InstallStateUpdatedListener listener;
    /**
     * True when the last updateAppProcedure ran as a background check; results are then written
     * through UpdateAppUtils instead of being shown as snackbars.
     */
    private static boolean checkUpdateOnly;
    /**
     * The activity given to the last updateAppProcedure, read by processUpdateInfo,
     * logUpdateInfoResult and the DOWNLOADED branch; onResumeAppProcedure leaves it unchanged.
     */
    private static Activity appContext;

    /**
     * System property that makes createAppUpdateManager(Activity) hand out the Play library's
     * FakeAppUpdateManager instead of the real manager, e.g. -Dibancheckdigit.fakeAppUpdate=true.
     */
    public static final String FAKE_APP_UPDATE_PROPERTY = "ibancheckdigit.fakeAppUpdate";
    /**
     * Created on the first request made while the property is true, then returned for every later
     * one; nothing clears it.
     */
    private static FakeAppUpdateManager fakeAppUpdateManager;

    private UpdateAppClass() {
    }

    /**
     * The one place where the manager is obtained. Like the real factory, the fake is made once
     * per process from the application context, so a caller can set it up before a check runs.
     */
    public static synchronized AppUpdateManager createAppUpdateManager(Activity activity) {
        // Boolean.getBoolean is true only when the system property equals "true", ignoring case,
        // so an unset or other value yields the real manager.
        if (Boolean.getBoolean(FAKE_APP_UPDATE_PROPERTY)) {
            if (fakeAppUpdateManager == null) {
                fakeAppUpdateManager = new FakeAppUpdateManager(activity.getApplicationContext());
            }
            return fakeAppUpdateManager;
        }
        return AlignmentHelper.getAppUpdateManager(activity);
    }

    /**
     * Public entry points for the listener classes, each forwarding its arguments unchanged to a
     * private handler.
     */
    public static void onSnackbarCompleteClick(View view) {
        completeUpdate(view);
    }

    public static void onInstallStateUpdated(Activity activity, InstallState state) {
        handleInstallState(activity, state);
    }

    public static void handleResumeUpdate(Activity activity, AppUpdateInfo appUpdateInfo) {
        onResumeUpdateCheck(activity, appUpdateInfo);
    }

    public static void handleUpdateInfoSuccess(AppUpdateInfo appUpdateInfo) {
        processUpdateInfo(appUpdateInfo);
    }

    public static void onFailedSnackbarClick(Activity activity, View view) {
        retryUpdate(activity, view);
    }

    public static void handleUpdateInfoComplete(Task task) {
        logUpdateInfoResult(task);
    }

    /**
     * Null until updateAppProcedure or onResumeAppProcedure has stored a manager.
     */
    public static AppUpdateManager getAppUpdateManager() {
        return appUpdateManager;
    }

    /**
     * On resume, availability 2 with flexible allowed and status 11 (DOWNLOADED, as logged in
     * handleInstallState), or availability 3 with status 11, shows the restart snackbar. Any other
     * availability 3 with immediate allowed starts the immediate flow. Any other combination does
     * nothing.
     */
    private static void onResumeUpdateCheck(Activity activity, AppUpdateInfo appUpdateInfo) {
        MyDebug.Log_d("___onResume-Main___", "appUpdateInfo.updateAvailability() = " + appUpdateInfo.updateAvailability());
        switch (appUpdateInfo.updateAvailability()) {
            case UpdateAvailability.UPDATE_AVAILABLE:
                // On resume, an available update that was never started is not offered here; a new
                // updateAppProcedure is needed to start it.
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                        popupSnackbarForCompleteUpdate(activity);
                        return;
                    }
                    return;
                }
                return;
            case UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS:
                // A flexible update that finished downloading is reported as in progress.
                if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    popupSnackbarForCompleteUpdate(activity);
                    return;
                }
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    // Resumes an immediate flow that is still in progress, using the activity
                    // passed on resume rather than appContext.
                    startUpdateForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, activity, UPDATE_IMMEDIATE_REQUEST_CODE);
                    return;
                }
                return;
            default:
        }
    }

    /**
     * Asks the update service to install the downloaded flexible update. The request does not
     * run on the caller's thread.
     */
    private static void completeUpdate(View view) {
        // Relies on the manager stored last, so updateAppProcedure or onResumeAppProcedure must
        // have run first.
        appUpdateManager.completeUpdate();
    }

    private static void retryUpdate(Activity activity, View view) {
        // A retry always runs as a full check with snackbars, whatever mode the failed run used,
        // and it targets the activity of the snackbar.
        updateAppProcedure(activity, false);
    }

    private static void handleInstallState(Activity activity, InstallState installState) {
        MyDebug.Log_d("__InstallStateUpdatedListener__", String.valueOf(installState.installStatus()));
        switch (installState.installStatus()) {
            case InstallStatus.REQUIRES_UI_INTENT:
                MyDebug.Log_d("__addOnSuccessListener__", "AppUpdateType.FLEXIBLE -> InstallStatus.REQUIRES_UI_INTENT");
                return;
            case InstallStatus.DOWNLOADED:
                MyDebug.Log_d("__addOnSuccessListener__", "AppUpdateType.FLEXIBLE -> InstallStatus.DOWNLOADED");
                // Sets the same flag that the immediate branch of processUpdateInfo sets before
                // its flow, here once the flexible download is ready, and stores it through
                // appContext rather than the listener's activity.
                UpdateAppUtils.setLastImmediateInstalling(appContext, true);
                popupSnackbarForCompleteUpdate(activity);
                return;
            default:
                // Covers the remaining statuses; apart from INSTALLED and FAILED, each is only
                // logged.
                switch (installState.installStatus()) {
                    case InstallStatus.UNKNOWN:
                        MyDebug.Log_d("__addOnSuccessListener__", "AppUpdateType.FLEXIBLE -> InstallStatus.UNKNOWN");
                        return;
                    case InstallStatus.PENDING:
                        MyDebug.Log_d("__addOnSuccessListener__", "AppUpdateType.FLEXIBLE -> InstallStatus.PENDING");
                        return;
                    case InstallStatus.DOWNLOADING:
                        MyDebug.Log_d("__addOnSuccessListener__", "AppUpdateType.FLEXIBLE -> InstallStatus.DOWNLOADING");
                        return;
                    case InstallStatus.INSTALLING:
                        MyDebug.Log_d("__addOnSuccessListener__", "AppUpdateType.FLEXIBLE -> InstallStatus.INSTALLING");
                        return;
                    case InstallStatus.INSTALLED:
                        MyDebug.Log_d("__addOnSuccessListener__", "AppUpdateType.FLEXIBLE -> InstallStatus.INSTALLED");
                        // Null when no flexible flow was started, and then nothing is
                        // unregistered.
                        if (listener != null) {
                            appUpdateManager.unregisterListener(listener);
                            return;
                        }
                        return;
                    case InstallStatus.FAILED:
                        MyDebug.Log_d("__addOnSuccessListener__", "AppUpdateType.FLEXIBLE -> InstallStatus.FAILED");
                        // The listener stays registered after a failure; startFlexibleUpdate
                        // unregisters it if a flexible flow starts again.
                        popupSnackbarForFailedUpdate(activity);
                        return;
                    case InstallStatus.CANCELED:
                        MyDebug.Log_d("__addOnSuccessListener__", "AppUpdateType.FLEXIBLE -> InstallStatus.CANCELED");
                        return;
                    default:
                }
        }
    }

    private static void logUpdateInfoResult(Task task) {
        // Success is only logged with the package name, because processUpdateInfo, attached as a
        // separate success listener, acts on the result.
        if (task.isSuccessful()) {
            MyDebug.Log_d("__addOnCompleteListener___", String.valueOf(((AppUpdateInfo) task.getResult()).packageName()));
            return;
        }
        Throwable e = task.getException();
        // A failed task without an exception is ignored, with no status stored and no snackbar.
        if (e != null) {
            MyDebug.Log_d("__addOnCompleteListener Ex___", e.getMessage());
            if (checkUpdateOnly) {
                // A failed background check is recorded with the same no-reason status as an
                // UNKNOWN availability.
                UpdateAppUtils.setLastCheckUpdateStatus(appContext, UpdateAppUtils.UPDATE_CHECKED_DONE_NOREASON);
            } else {
                Utils.displaySnackBarMultilinebyResource(appContext, R.id.main_activity_id, R.string.update_snackbar_verify);
            }
        }
    }

    /**
     * In check-only mode, the next schedule is set before the switch, so it happens for every
     * availability value. The stored status is 4 for value 0, 1 for value 1 and 2 for value 2
     * (with the available version code, which MainActivity compares with its own). Value 3 and
     * unmatched values store nothing.
     */
    private static void processUpdateInfo(AppUpdateInfo appUpdateInfo) {
        MyDebug.Log_d("__addOnSuccessListener__", appUpdateInfo + " -> " + appUpdateInfo.updateAvailability() + " -> immediate = " + appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) + " - flexible = " + appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE));

        if (checkUpdateOnly)
            UpdateAppUtils.setWeatherNextSchedule(appContext);

        switch (appUpdateInfo.updateAvailability()) {
            case UpdateAvailability.UNKNOWN:
                if (checkUpdateOnly) {
                    UpdateAppUtils.setLastCheckUpdateStatus(appContext, UpdateAppUtils.UPDATE_CHECKED_DONE_NOREASON);
                } else {
                    Utils.displaySnackBarMultilinebyResource(appContext, R.id.main_activity_id, R.string.update_snackbar_flusso_non_permesso);
                }
                break;
            case UpdateAvailability.UPDATE_NOT_AVAILABLE:
                if (checkUpdateOnly)
                    UpdateAppUtils.setLastCheckUpdateStatus(appContext, UpdateAppUtils.UPDATE_CHECKED_DONE_NOTAVAILABLE);
                else
                    Utils.displaySnackBarMultilinebyResource(appContext, R.id.main_activity_id, R.string.update_snackbar_disponibile);
                break;
            case UpdateAvailability.UPDATE_AVAILABLE:
                if (checkUpdateOnly) {
                    UpdateAppUtils.setLastCheckUpdateVersionCode(appContext, appUpdateInfo.availableVersionCode());
                    UpdateAppUtils.setLastCheckUpdateStatus(appContext, UpdateAppUtils.UPDATE_CHECKED_DONE_AVAILABLE);
                } else {
                    // The setting that forces immediate updates matters only when both types are
                    // allowed. For example, both allowed with the setting off takes the flexible
                    // branch, while immediate allowed alone always takes the immediate branch,
                    // whatever the setting.
                    boolean preference = SettingsUtils.getPreferenceForceImmediateUpdate(appContext);
                    boolean isImmediateAllowed = appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE);
                    boolean isFlexibleAllowed = appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE);
                    if (!isImmediateAllowed && !isFlexibleAllowed) {
                        Utils.displaySnackBarMultilinebyResource(appContext, R.id.main_activity_id, R.string.update_snackbar_flusso_non_permesso);
                    } else if ((isImmediateAllowed && preference) || (isImmediateAllowed && !isFlexibleAllowed)) {
                        MyDebug.Log_d("__addOnSuccessListener__", "AppUpdateType.IMMEDIATE");
                        // The flag is set here, before the flow is started on its own thread.
                        UpdateAppUtils.setLastImmediateInstalling(appContext, true);
                        startUpdateForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, appContext, UPDATE_IMMEDIATE_REQUEST_CODE);
                    } else if (isFlexibleAllowed) {
                        MyDebug.Log_d("__addOnSuccessListener__", "AppUpdateType.FLEXIBLE");
                        startFlexibleUpdate(appUpdateInfo, appContext);
                    }
                }
                break;
            case UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS:
                // In check-only mode, an update already in progress stores no status; only the
                // next schedule set earlier applies.
                if (!checkUpdateOnly)
                    Utils.displaySnackBarMultilinebyResource(appContext, R.id.main_activity_id, R.string.update_snackbar_in_progress);
                break;
        }
    }

    /**
     * Stores the manager returned by createAppUpdateManager(Activity) in appUpdateManager, which
     * the restart snackbar and the immediate flow started from here use. A task that has already
     * finished notifies the listener right away.
     */
    public static void onResumeAppProcedure(Activity activity) {
        // Replaces the manager used by completeUpdate and by the unregistering of listeners, while
        // leaving appContext and checkUpdateOnly as the last updateAppProcedure set them.
        appUpdateManager = createAppUpdateManager(activity);
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        // The lambda captures this activity, so the resume check and its snackbar act on it and
        // not on appContext.
        OnSuccessListener<AppUpdateInfo> resumeListener = result -> handleResumeUpdate(activity, result);
        appUpdateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, resumeListener);
    }

    private static void popupSnackbarForCompleteUpdate(Activity activity) {
        // The activity's layout must contain main_activity_id, because Snackbar.make needs a
        // non-null view to find a parent. LENGTH_INDEFINITE keeps the snackbar up until it is
        // acted on or dismissed.
        Snackbar snackbar = Snackbar.make(activity.findViewById(R.id.main_activity_id), activity.getString(R.string.m_update_downloaded), Snackbar.LENGTH_INDEFINITE);
        // ViewClickListener type 1 routes the action to onSnackbarCompleteClick, which calls
        // completeUpdate.
        snackbar.setAction(activity.getString(R.string.m_update_restart), new ViewClickListener(1));
        int highlightTextColor = AlignmentHelper.getAccentColor(activity);
        snackbar.setActionTextColor(highlightTextColor);
        snackbar.show();
    }

    private static void popupSnackbarForFailedUpdate(Activity activity) {
        // Unlike the restart snackbar, this one uses LENGTH_LONG, so the failure notice disappears
        // on its own.
        Snackbar snackbar = Snackbar.make(activity.findViewById(R.id.main_activity_id), activity.getString(R.string.update_failed_text), Snackbar.LENGTH_LONG);
        snackbar.setAction(activity.getString(R.string.m_update_retry), new ActivityClickListener(6, activity));
        int highlightTextColor = AlignmentHelper.getAccentColor(activity);
        snackbar.setActionTextColor(highlightTextColor);
        snackbar.show();
    }

    private static void startFlexibleUpdate(AppUpdateInfo appUpdateInfo, Activity activity) {
        // The listener is registered before the flow starts, so it receives state changes from the
        // beginning of the download.
        FlexibleInstallListener installListener = new FlexibleInstallListener(activity);
        // A retry replaces the listener of the failed flow, which is unregistered first.
        if (listener != null) appUpdateManager.unregisterListener(listener);
        listener = installListener;
        appUpdateManager.registerListener(installListener);

        MyDebug.Log_d("__addOnSuccessListener__", "AppUpdateType.FLEXIBLE -> startUpdateFlowForResult");
        startUpdateForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, activity, UPDATE_FLEXIBLE_REQUEST_CODE);
    }

    /**
     * Starts the update UI on a new thread. Nothing happens when the activity or the info is
     * null; the manager also refuses a type that is not allowed, or an info that already started
     * a flow. A SendIntentException is only logged.
     */
    private static void startUpdateForResult(AppUpdateInfo appUpdateInfo, int appUpdateType, Activity activity, int requestCode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AppUpdateOptions options = AppUpdateOptions.defaultOptions(appUpdateType);
                    // The update flow of an AppUpdateInfo can be started only once.
                    if (activity != null && appUpdateInfo != null) {
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, activity, options, requestCode);
                    }
                } catch (IntentSender.SendIntentException e) {
                    MyDebug.printStackTrace(e);
                }
            }
        })
        .start();
    }

    /**
     * Entry point for both a user-started update and a background check. When appcheckUpdateOnly
     * is true, results are recorded through UpdateAppUtils; when false, they are shown as
     * snackbars on the main activity view.
     */
    public static void updateAppProcedure(Activity activity, boolean appcheckUpdateOnly) {
        // Both fields are set first, because the asynchronous listeners read them later instead of
        // receiving them as arguments.
        checkUpdateOnly = appcheckUpdateOnly;
        appContext = activity;

        // Without a network, no manager is created and no info is requested; the mode decides
        // between a stored no-network status and a snackbar.
        if (!Utils.checkNetworkConnection(appContext)) { // not connected to the internet
            if (checkUpdateOnly) {
                UpdateAppUtils.setLastCheckUpdateStatus(appContext, UpdateAppUtils.UPDATE_CHECKED_DONE_NONETWORK);
            } else {
                Utils.displaySnackBarMultilinebyResource(appContext, R.id.main_activity_id, R.string.update_snackbar_no_rete);
            }
            return;
        }

        appUpdateManager = createAppUpdateManager(appContext);
        MyDebug.Log_d("__appUpdateManager__", String.valueOf(appUpdateManager));

        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        MyDebug.Log_d("__appUpdateInfoTask__", String.valueOf(appUpdateInfoTask));

        // onSuccess and onComplete do not read the type values 3 and 4. Success goes to
        // processUpdateInfo on the main thread.
        UpdateResultListener successListener = new UpdateResultListener(3);
        // A task that has already finished notifies the listener right away.
        appUpdateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, successListener);
        // Added without an executor, so the Tasks library runs it on the main thread; it passes
        // the task to logUpdateInfoResult whether or not it succeeded.
        appUpdateInfoTask.addOnCompleteListener(new UpdateResultListener(4));
    }

    public static void openFileActivity(Activity activity, Intent intent) {
    }
}
