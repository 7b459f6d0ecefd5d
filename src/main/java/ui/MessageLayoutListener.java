package ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * Runs once the dialog message has been laid out and then unregisters. A message that fits on a
 * single line is centred, like the dialog titles of these preferences; longer messages keep their
 * start alignment.
 */
public final class MessageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final View message;
    public final AlertDialog dialog;
    public final Context context;

    public MessageLayoutListener(View message, AlertDialog dialog, Context context) {
        this.message = message;
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public final void onGlobalLayout() {
        this.message.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (this.message instanceof TextView && ((TextView) this.message).getLineCount() == 1) {
            ((TextView) this.message).setGravity(Gravity.CENTER_HORIZONTAL);
        }
    }
}
