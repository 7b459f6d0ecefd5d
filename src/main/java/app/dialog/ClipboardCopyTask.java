package app.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import app.ui.theme.ThemeHelper;

import it.zenreno.ibancheckdigit.R;

/**
 * Puts the expanded, HTML-converted text on the clipboard under label, off the main
 * thread, then shows a toast.
 */
public final class ClipboardCopyTask extends BackgroundTask {
    public final String label;
    public final ClipboardManager clipboardManager;
    public final Context context;
    public final String text;
    /** Set once the clip is on the clipboard; onPostExecute reports a failure otherwise. */
    public boolean copied;

    public ClipboardCopyTask(final ClipboardManager manager, final Context context, final String label, final String text) {
        this.clipboardManager = manager;
        this.context = context;
        this.label = label;
        this.text = text;
    }

    @Override
    public final void doInBackground(final Object[] params) {
        // Failures are caught here and not rethrown; the toast then tells of the failure.
        try {
            final String clipboardText = ThemeHelper.fromHtmlCompat(ThemeHelper.expandFormatTags(this.context, this.text, new Object[][]{null}));
            final ClipData clip = ClipData.newPlainText(this.label, clipboardText);
            this.clipboardManager.setPrimaryClip(clip);
            this.copied = true;
        } catch (Exception e) {
        }
    }

    @Override
    public final void onPostExecute(final Object result) {
        // The toast is skipped when there is no context.
        if (this.context != null) Toast.makeText(this.context, this.context.getString(this.copied ? R.string.copy_bug_toast : R.string.clipboard_unavailable), Toast.LENGTH_SHORT).show();
    }
}
