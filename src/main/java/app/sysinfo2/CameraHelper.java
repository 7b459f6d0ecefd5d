/*
 * Wraps CameraManager lookups for an AboutActivity. Each call fetches the camera service again,
 * and a CameraAccessException turns into a null result instead of propagating.
 */
package app.sysinfo2;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import it.zenreno.ibancheckdigit.AboutActivity;

public final class CameraHelper {

    public final AboutActivity mActivity;

    public CameraHelper(AboutActivity activity) {
        mActivity = activity;
    }

    /**
     * Returns the device's camera ids, or null when the list cannot be read. Callers must check
     * for null before iterating.
     */
    public final String[] getCameraIdList() {
        CameraManager cm = (CameraManager) (mActivity.getSystemService(Context.CAMERA_SERVICE));
        try {
            return cm.getCameraIdList();
        } catch (CameraAccessException cae) {
            // camera list not available
        }
        return null;
    }

    /**
     * Only CameraAccessException is caught and turned into null; any other exception from the
     * lookup still propagates.
     */
    public final CameraCharacteristics getCameraCharacteristics(String camId) {
        CameraManager cm = (CameraManager) (mActivity.getSystemService(Context.CAMERA_SERVICE));
        CameraCharacteristics camChar = null;
        try {
            camChar = cm.getCameraCharacteristics(camId);
        } catch (CameraAccessException cae) {
            // camera not accessible
        }
        return camChar;
    }

}
