package app.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.ScaleGestureDetector;

import androidx.preference.PreferenceManager;

import it.zenreno.ibancheckdigit.R;

/**
 * Handles pinch gestures for the dialog. Each step multiplies helper.zoomFactor by the gesture's
 * scale and clamps it, then derives textZoom from it. The new zoom is applied to the WebView
 * settings, saved in the default shared preferences and shown on the zoom label.
 */
public final class ZoomScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
    public final Context context;
    public final WebDialogHelper helper;

    public ZoomScaleListener(final WebDialogHelper helper, final Context context) {
        super();
        this.helper = helper;
        this.context = context;
    }

    @Override
    public final boolean onScale(final ScaleGestureDetector scaleGestureDetector) {
        // Multiplying each step's factor compounds the scale over the whole pinch.
        this.helper.zoomFactor *= scaleGestureDetector.getScaleFactor();
        // The zoom factor is ten times the text zoom percentage.
        this.helper.zoomFactor = Math.max(350.0f, Math.min(this.helper.zoomFactor, 3050.0f));
        // For example, a factor of 1000 scaled by 1.1 gives 1100, so textZoom becomes 110. The
        // clamp keeps textZoom between 35 and 305.
        this.helper.textZoom = (int)(this.helper.zoomFactor * 0.1f);
        this.helper.settings.setTextZoom(this.helper.textZoom);
        if (this.context != null) {
            final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
            // The preference key comes from a string resource, and the value is the percentage.
            edit.putInt(this.context.getString(R.string.DIALOG_TEXT_PERCENT_SIZE), this.helper.textZoom);
            // apply writes in the background without blocking the gesture.
            edit.apply();
        }
        this.helper.updateZoomLabel(this.context);
        return true;
    }

    @Override
    public final boolean onScaleBegin(final ScaleGestureDetector scaleGestureDetector) {
        // Returning true lets the detector go on to deliver onScale calls.
        return true;
    }

    @Override
    public final void onScaleEnd(final ScaleGestureDetector scaleGestureDetector) {
    }
}
