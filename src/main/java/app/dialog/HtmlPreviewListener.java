/*
 * On click, renders the HTML with every plain details element opened, expands its format tags and
 * wraps it with the header and footer. It loads the page into a new off-screen WebView at the
 * helper's current text zoom and attaches a PrintPageClient, which prints once loading finishes.
 * The overlay is then toggled.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import app.ui.theme.ThemeHelper;

public final class HtmlPreviewListener implements View.OnClickListener {
    public final WebDialogHelper helper;
    public final Context context;
    public final String header;
    public final String footer;
    public final String html;
    /** Holds the off-screen WebView until it has loaded and printed, so it is not collected first. */
    public WebView printWebView;

    public HtmlPreviewListener(final WebDialogHelper helper, final String html, final Context context, final String header, final String footer) {
        super();
        this.helper = helper;
        this.context = context;
        this.header = header;
        this.footer = footer;
        this.html = html;
    }

    @Override
    public final void onClick(final View view) {
        // Only the exact tag without attributes matches, so collapsible sections with attributes
        // stay closed.
        String expanded = this.html.replaceAll("<details>", "<details open>");
        Object[][] params = {null};
        expanded = ThemeHelper.expandFormatTags(this.context, expanded, params);
        // null is passed for the fourth argument; the header and footer are joined around the
        // expanded body.
        String page = ThemeHelper.joinFormattedStrings(this.context, expanded, this.header, null, this.footer);
        // Render off-screen; the client prints the page once it has loaded.
        WebView webView = new WebView(this.context);
        this.printWebView = webView;
        webView.loadDataWithBaseURL(null, page, "text/HTML", "UTF-8", null);
        // Copying the dialog's text zoom makes the printed text size match what the user set.
        webView.getSettings().setTextZoom(helper.textZoom);
        webView.computeScroll();
        webView.setWebViewClient(new PrintPageClient(helper, this.context));
        WebDialogHelper.toggleOverlayIfVisible(helper.contentView);
    }
}
