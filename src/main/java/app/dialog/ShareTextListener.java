/*
 * On click, expands the format tags in the text, turns the result into plain text with
 * fromHtmlCompat and offers it through a system chooser as text/plain. The overlay is toggled
 * afterwards. A null context skips the share but still toggles.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.ui.theme.ThemeHelper;

public final class ShareTextListener implements View.OnClickListener {
    public final WebDialogHelper helper;
    public final Context context;
    public final String text;

    public ShareTextListener(final WebDialogHelper helper, final Context context, final String text) {
        super();
        this.helper = helper;
        this.context = context;
        this.text = text;
    }

    @Override
    public final void onClick(final View view) {
        if (this.context != null) {
            final Object[][] params = { null };
            final String plainText = ThemeHelper.fromHtmlCompat(ThemeHelper.expandFormatTags(this.context, this.text, params));
            final Intent shareIntent = new Intent();
            shareIntent.setAction("android.intent.action.SEND");
            shareIntent.putExtra("android.intent.extra.TEXT", plainText);
            shareIntent.setType("text/plain");
            try {
                // The chooser gets no title, and failures to start it are swallowed.
                this.context.startActivity(Intent.createChooser(shareIntent, null));
            }
            catch (Exception any) {
            }
        }
        WebDialogHelper.toggleOverlayIfVisible(helper.contentView);
    }
}
