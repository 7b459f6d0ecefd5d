/*
 * Touch listener that, whatever its mode, passes the touched view and event with anchorView and
 * helper.contentView to hideOnOutsideTouch.
 */
package app.dialog;

import android.view.MotionEvent;
import android.view.View;

public final class ScaleTouchListener implements View.OnTouchListener {
    public final int mode;
    public final View anchorView;
    public final WebDialogHelper helper;

    public ScaleTouchListener(WebDialogHelper helper, View anchorView, int mode) {
        super();
        this.mode = mode;
        this.helper = helper;
        this.anchorView = anchorView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (mode) {
        case 0: {
            WebDialogHelper.hideOnOutsideTouch(anchorView, helper.contentView, view, event);
            break;
        }
        case 1: {
            WebDialogHelper.hideOnOutsideTouch(anchorView, helper.contentView, view, event);
            break;
        }
        default: {
            WebDialogHelper.hideOnOutsideTouch(anchorView, helper.contentView, view, event);
        }
        }

        // Returning false leaves the event unconsumed, so the touched view still handles it
        // normally.
        return false;
    }
}
