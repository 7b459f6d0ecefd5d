/*
 * One class serves three callback roles. As an activity-result callback, type 0 passes the result
 * to SettingsFileXmlSupport's open handler, and any other type to its save handler. As task
 * listeners, success and completion go to UpdateAppClass whatever the type, so the types 3 and 4
 * used by the update check change nothing there.
 */
package it.zenreno.ibancheckdigit;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;

public final class UpdateResultListener implements ActivityResultCallback, OnSuccessListener, OnCompleteListener {

    public final int type;

    public UpdateResultListener(int type) {
        this.type = type;
    }

    @Override
    public void onActivityResult(Object object) {
        ActivityResult result = (ActivityResult) object;
        switch (this.type) {
            case 0:
                SettingsFileXmlSupport.onOpenActivityResult(result);
                break;
            default:
                SettingsFileXmlSupport.onSaveActivityResult(result);
        }
    }

    @Override
    public void onSuccess(Object object) {
        UpdateAppClass.handleUpdateInfoSuccess((AppUpdateInfo) object);
    }

    @Override
    public void onComplete(Task task) {
        UpdateAppClass.handleUpdateInfoComplete(task);
    }
}
