/*
 * When the off-screen page finishes loading, prints it through the system PrintManager. The job is
 * titled with the owner's message plus ".pdf" and uses A4 media, 300 by 300 dpi and no margins.
 * Nothing is printed if the print service is unavailable.
 */
package app.dialog;

import android.content.Context;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class PrintPageClient extends WebViewClient {
    public final WebDialogHelper owner;
    public final Context context;

    public PrintPageClient(WebDialogHelper helper, Context context) {
        super();
        this.owner = helper;
        this.context = context;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        String title = owner.message + ".pdf";
        // The adapter is built from the loaded WebView, so printing must wait for onPageFinished.
        PrintDocumentAdapter adapter = webView.createPrintDocumentAdapter(title);
        if (printManager != null) {
            printManager.print(title, adapter,
                    new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                    .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 300, 300))
                    .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build());
        }
    }
}
