package touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Swallows every touch, so nothing under the blocking view receives it.
 */
public final class TouchStubListener implements View.OnTouchListener {

    // The int names the listener's variant; WebDialogHelper passes 1, the only one there is.
    public TouchStubListener(int variant) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
