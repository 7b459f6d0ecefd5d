/*
 * On a double tap, resets the helper's text zoom to defaultZoom through setTextZoom with the
 * stored context.
 */
package app.dialog;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public final class DoubleTapZoomListener extends GestureDetector.SimpleOnGestureListener {
    public final WebDialogHelper helper;
    public final Context context;

    public DoubleTapZoomListener(final WebDialogHelper helper, final Context context) {
        super();
        this.helper = helper;
        this.context = context;
    }

    @Override
    public final boolean onDoubleTap(final MotionEvent motionEvent) {
        helper.setTextZoom(context, helper.defaultZoom);
        // Returning true marks the double tap as consumed.
        return true;
    }
}
