/*
 * Copies a piece of app text to the system clipboard as an HTML clip, then shows a short toast
 * with the outcome. The work is split across two calls. doInBackground expands the text's format
 * tags, places the clip and records success in copied. onPostExecute reads that flag to pick the
 * message, so it must run after doInBackground.
 */
package app.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import app.ui.theme.ThemeHelper;
import debug.Debug;

import it.zenreno.ibancheckdigit.R;

public final class CopyToClipboardTask extends BackgroundTask {
    public final ClipboardManager clipboard;
    public final Context context;
    public final String label;
    public final String content;
    /** Set once the clip is on the clipboard; onPostExecute reports a failure otherwise. */
    public boolean copied;

    public CopyToClipboardTask(ClipboardManager clipboard, Context context, String label, String content) {
        this.clipboard = clipboard;
        this.context = context;
        this.label = label;
        this.content = content;
    }

    @Override
    public final void doInBackground(Object[] params) {
        try {
            // Format tags are expanded with an override array holding a single null entry. The
            // same expanded string is then passed as both the plain-text and the HTML form of the
            // clip.
            final String expanded = ThemeHelper.expandFormatTags(context, content, new Object[][] { null });
            final ClipData clip = ClipData.newHtmlText(label, expanded, expanded);

            clipboard.setPrimaryClip(clip);
            // Reached only if setPrimaryClip returned without throwing.
            copied = true;
            if (Debug.level >= 6) Debug.log(6, "   CopyToClipboardTask.doInBackground (Copy action)   clip=" + clip);

        } catch (Exception ex) {
            // Any failure while expanding or copying is only logged, so copied stays false and the
            // toast reports the clipboard as unavailable.
            if (Debug.level >= 4) Debug.log(4, "   CopyToClipboardTask.doInBackground (Copy action)  exception=" + ex.toString());
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        if (Debug.level >= 6) Debug.log(6, "   CopyToClipboardTask.onPostExecute   context=" + this.context);
        // With a null context no toast is shown, and the outcome is visible only in the log.
        if (this.context != null) {
            Toast.makeText(this.context, this.context.getString(copied ? R.string.copiedToClipboard : R.string.clipboard_unavailable), Toast.LENGTH_SHORT).show();
        }
    }
}  // CopyToClipboardTask
