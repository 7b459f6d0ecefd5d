/*
 * WebViewClient for the dialog's page. After each load finishes it can call scrollPage on the
 * owner. Every link the page tries to follow is sent to an ACTION_VIEW intent in a new task
 * instead of loading in place, because both override variants return true.
 */
package app.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class PageLoadClient extends WebViewClient {
    public final WebDialogHelper owner;
    public final boolean scrollToTopOnFinish;

    public PageLoadClient(WebDialogHelper owner, final boolean scrollToTopOnFinish) {
        super();
        this.owner = owner;
        this.scrollToTopOnFinish = scrollToTopOnFinish;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // When scrollToTopOnFinish is set, every finished load scrolls the page.
        if (scrollToTopOnFinish) WebDialogHelper.scrollPage(owner);
    }

    // Links open in an external app instead of inside the dialog.
    @Override
    public final boolean shouldOverrideUrlLoading(WebView wv, WebResourceRequest req) {
        // Below Lollipop this variant opens nothing, yet still returns true, so the link is
        // neither opened nor loaded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {

                Intent intent = new Intent(Intent.ACTION_VIEW, req.getUrl());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Failures such as no app handling the link are swallowed.
                wv.getContext().startActivity(intent);
            } catch (Exception ex) {
            }
        }
        return true;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView wv, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            wv.getContext().startActivity(intent);
        } catch (Exception ex) {
        }
        return true;
    }


    @Override
    public final void onPageStarted(WebView wv, String url, Bitmap icon) {
        // Only delegates to the default behaviour.
        super.onPageStarted(wv, url, icon);
    }
}
