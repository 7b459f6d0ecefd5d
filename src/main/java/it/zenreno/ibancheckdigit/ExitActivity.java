/*
 * Closes the whole app in two stages. exit records the calling activity in a static field and
 * starts this activity on a new task with the old task cleared. Its onCreate finishes both the
 * caller's task affinity and its own. When this activity is destroyed, a background task polls the
 * caller once a second, up to ten times, and then calls killApp if the caller is by then
 * destroyed.
 */
package it.zenreno.ibancheckdigit;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.theme.ThemeHelper;

public class ExitActivity extends AppCompatActivity {
    /**
     * Shared by exit, onCreate, onDestroy and the task. onCreate and onDestroy read it without a
     * null check, so exit must run before this activity is created.
     */
    private static Activity callerActivity;

    public static Activity getCallerActivity() {
        return callerActivity;
    }

    public static void exit(Activity activity) {
        Intent intent = new Intent(activity, ExitActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The caller is stored before startActivity so that the new activity finds it in onCreate.
        callerActivity = activity;
        activity.startActivity(intent);
    }

    public static void killApp(Context context) {
        forceStopApp(context);
    }

    /**
     * killBackgroundProcesses runs only when the service exists and KILL_BACKGROUND_PROCESSES is
     * granted, but killProcess on this process's own pid runs in either case; any exception is
     * only printed.
     */
    private static void forceStopApp(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            boolean hasPermission = hasPermission(context, Manifest.permission.KILL_BACKGROUND_PROCESSES);
            MyDebug.Log_d("___forceStopApp___", "hasPermission = " + hasPermission);
            if (am != null && hasPermission) {
                am.killBackgroundProcesses(context.getPackageName());
            }
            Process.killProcess(Process.myPid());
        } catch (Exception e) {
            MyDebug.printStackTrace(e);
        }
    }

    private static boolean hasPermission(Context context, String permission) {
        return ThemeHelper.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyDebug.Log_d("___onCreate___", "savedInstanceState = " + savedInstanceState);

        // Finishing the caller's affinity first lets the later poll see the caller as destroyed;
        // this activity then finishes itself, which leads to onDestroy.
        callerActivity.finishAffinity();
        finishAffinity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyDebug.Log_d("___onDestroy___", "callerActivity.isDestroyed = " + callerActivity.isDestroyed() + " -> callerActivity = " + callerActivity);

        // The task holds this activity only as the context it later passes to killApp.
        new ExitActivity.BackgroundTask(this).execute();
    }

    public static class BackgroundTask extends app.dialog.BackgroundTask {
        private static final int MAX_PROGRESS = 10;
        private static final int MAX_DELAY = 1000;

        private final Activity exitActivity;
        /**
         * Kept as a field so onPostExecute can log how far the loop ran.
         */
        private int index;

        public BackgroundTask(Activity activity) {
            exitActivity = activity;
        }

        @Override
        public void doInBackground(Object... unused) {
            try {
                // The destroyed check runs before each sleep, so the loop sleeps at most ten times
                // for 1000 ms each and stops as soon as the caller is gone; an interrupted sleep
                // is printed and the loop goes on.
                for (index = 0; !getCallerActivity().isDestroyed() && index < MAX_PROGRESS; index++) {
                    MyDebug.Log_d("___doInBackground___", "callerActivity.isDestroyed = " + getCallerActivity().isDestroyed() + " -> index = " + index);
                    try {
                        Thread.sleep(MAX_DELAY);
                    } catch (Exception e) {
                        MyDebug.printStackTrace(e);
                    }
                }
            } catch (Exception e) {
                // Any other exception in the loop ends the wait early and is printed only when the
                // debug state is on.
                if (MyDebug.getCurrentDebugState()) {
                    MyDebug.printStackTrace(e);
                }
            }
        }

        @Override
        public void onPostExecute(Object s) {
            MyDebug.Log_d("___onPostExecute___", "callerActivity.isDestroyed = " + getCallerActivity().isDestroyed() + " -> index = " + index);
            // The process is killed once the caller is destroyed, even in the last second of the
            // wait. After a full 10 s wait with the caller alive the process is left running.
            if (getCallerActivity().isDestroyed()) {
                ExitActivity.killApp(exitActivity);
            }
        }
    }

}
