package gesture;

import android.view.MotionEvent;
import android.view.View;

import app.dialog.WebDialogHelper;

/**
 * Feeds the web view's touches to the helper's pinch and double-tap detectors and leaves them
 * unconsumed, so the web view still scrolls.
 */
public final class WebTouchListener implements View.OnTouchListener {
    private final WebDialogHelper helper;

    // The int names the listener's variant; WebDialogHelper passes 2, the only one there is.
    public WebTouchListener(int variant, WebDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        helper.scaleDetector.onTouchEvent(event);
        helper.gestureDetector.onTouchEvent(event);
        return false;
    }
}
