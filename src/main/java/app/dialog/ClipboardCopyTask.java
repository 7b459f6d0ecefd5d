package app.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import java.util.Objects;

import app.ui.theme.ThemeHelper;
import debug.Debug;

import it.zenreno.ibancheckdigit.R;

/**
 * Puts the expanded, HTML-converted text for key on the clipboard under label, off the main
 * thread, then shows a toast.
 */
public final class ClipboardCopyTask extends BackgroundTask {
    public final String label;
    public final ClipboardManager clipboardManager;
    public final Context context;
    public final String key;

    public ClipboardCopyTask(final ClipboardManager manager, final Context context, final String label, final String key) {
        this.clipboardManager = manager;
        this.context = context;
        this.label = label;
        this.key = key;
    }

    @Override
    public final void doInBackground(final Object[] params) {
        // Failures are caught here and not rethrown, so the toast shows either way.
        try {
            final String clipboardText = ThemeHelper.fromHtmlCompat(ThemeHelper.expandFormatTags(this.context, this.key, new Object[][]{null}));
            final ClipData clip = ClipData.newPlainText(this.label, clipboardText);
            this.clipboardManager.setPrimaryClip(clip);
            int debugLevel = Debug.level;
        } catch (Exception e) {
            int debugLevel = Debug.level;
        }
    }

    @Override
    public final void onPostExecute(final Object result) {
        Objects.toString(this.context);
        int debugLevel = Debug.level;
        // The toast is skipped when there is no context.
        if (this.context != null) Toast.makeText(this.context, this.context.getString(R.string.copy_bug_toast), Toast.LENGTH_SHORT).show();
    }
}
