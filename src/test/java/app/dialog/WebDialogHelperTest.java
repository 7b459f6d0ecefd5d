/*
 * Robolectric tests of WebDialogHelper on a fully set-up MainActivity. Each test opens the web
 * dialog through show or showDialog and idles the main looper so posted work runs. It then drives
 * buttons, touches and web-view callbacks, and checks the clipboard, started intents, print jobs,
 * toasts, text zoom and its stored preference. Two shadows replace the print service and the
 * WebView, recording what the helper hands them. The last test checks that BackgroundTask runs
 * tasks in turn off the main thread and delivers their results on it.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import it.zenreno.ibancheckdigit.MainActivity;
import it.zenreno.ibancheckdigit.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WebDialogHelperTest.RecordingPrintManager.class, WebDialogHelperTest.RecordingWebView.class})
public class WebDialogHelperTest {

    /** Records the jobs handed to the print service. */
    @Implements(PrintManager.class)
    public static class RecordingPrintManager {
        /**
         * These fields are static so a test can read them after the call. setUp resets only
         * jobName, so attributes keeps the value from an earlier print.
         */
        static String jobName;
        static PrintAttributes attributes;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attrs) {
            jobName = name;
            attributes = attrs;
            // No real print job is created, so the helper gets null back.
            return null;
        }
    }

    /** Remembers the last web view that was given a client, so a test can finish its page load. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Each setWebViewClient call overwrites this field, so it holds only the newest web view,
         * such as the separate page built for printing.
         */
        static WebView last;
        @RealObject WebView real;

        @Implementation
        @Override
        protected void setWebViewClient(WebViewClient client) {
            super.setWebViewClient(client);
            last = real;
        }

        /** A page as tall as its layout height says, so there is something to scroll. */
        @Implementation
        protected void onMeasure(int widthSpec, int heightSpec) {
            // setMeasuredDimension is not public on View, hence the reflection. The height comes
            // from the layout params, so a test can set 20000 px to get a scrollable page. A
            // negative value such as MATCH_PARENT (-1) measures as 0.
            ReflectionHelpers.callInstanceMethod(View.class, real, "setMeasuredDimension",
                    ClassParameter.from(int.class, View.MeasureSpec.getSize(widthSpec)),
                    ClassParameter.from(int.class, Math.max(0, real.getLayoutParams().height)));
        }

        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            // Runs View's own setFrame on the web view, so its frame takes the laid-out bounds.
            return Shadow.directlyOn(real, View.class, "setFrame", ClassParameter.from(int.class, left),
                    ClassParameter.from(int.class, top), ClassParameter.from(int.class, right), ClassParameter.from(int.class, bottom));
        }
    }

    private Activity activity;
    private WebDialogHelper helper;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        helper = new WebDialogHelper();
        // The print test asserts on jobName, so clearing it keeps a name left by another test from
        // passing that check.
        RecordingPrintManager.jobName = null;
    }

    private void showReport() {
        helper.message = "Device information";
        // The second string, turned into text, must give "Report\n\nplain" in the copy and share
        // tests. The third is expected back unchanged wherever HTML is copied or shared.
        helper.showDialog(activity, "<p>Body</p>", "<h1>Report</h1><p>plain</p>", "<h1>Report</h1><p>html</p>",
                "Report", null, null, null, true);
        // Runs whatever the call posted to the main looper before a test inspects the dialog.
        ShadowLooper.idleMainLooper();
    }

    private void click(int id) {
        helper.contentView.findViewById(id).performClick();
        // Each click idles the looper, so work posted by a listener has run before the next
        // assertion.
        ShadowLooper.idleMainLooper();
    }

    private int storedZoom() {
        return PreferenceManager.getDefaultSharedPreferences(activity)
                .getInt(activity.getString(R.string.DIALOG_TEXT_PERCENT_SIZE), -1);
    }

    /** Idles the main looper until the background copy has posted its toast. */
    private String awaitToast() throws InterruptedException {
        // Polls up to 500 times at 10 ms, about 5 s. The copy posts its toast from another thread,
        // and posted work only runs when the looper is idled here.
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static WebResourceRequest request(String url) {
        // A minimal main-frame GET request, enough for shouldOverrideUrlLoading to read its URL.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void showOpensTheWebDialogAndLinksOpenOutside() {
        helper.show(activity, "<p>Hello</p><a href=\"https://example.com/x\">x</a>", "Title");
        ShadowLooper.idleMainLooper();

        assertTrue(helper.dialog.isShowing());
        assertEquals("Title", ((TextView) helper.dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertTrue(shadowOf(helper.webView).getLastLoadDataWithBaseURL().data.contains("<p>Hello</p>"));

        WebViewClient client = shadowOf(helper.webView).getWebViewClient();
        // True means the web view does not load the link itself; the next started activity must
        // instead be an ACTION_VIEW intent for the same URL.
        assertTrue(client.shouldOverrideUrlLoading(helper.webView, request("https://example.com/x")));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/x"), view.getData());
    }

    @Test
    public void copyTextAndCopyHtmlFillTheClipboardThenToast() throws Exception {
        showReport();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        View panel = helper.contentView.findViewById(R.id.zoom_overlay_layout);

        // action_dismiss opens the more panel. action_close copies the text and closes the panel
        // before the copy_bug_toast appears.
        click(R.id.action_dismiss);
        assertEquals(View.VISIBLE, panel.getVisibility());
        click(R.id.action_close);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(activity.getString(R.string.copy_bug_toast), awaitToast());
        ClipData clip = clipboard.getPrimaryClip();
        // The clip label is the title argument passed to showDialog.
        assertEquals("Report", clip.getDescription().getLabel().toString());
        assertEquals("Report\n\nplain", clip.getItemAt(0).getText().toString().trim());

        // Cleared so that awaitToast waits for the HTML copy's toast instead of returning the
        // earlier one.
        ShadowToast.reset();
        click(R.id.action_revert);
        assertEquals(activity.getString(R.string.copiedToClipboard), awaitToast());
        assertEquals("<h1>Report</h1><p>html</p>", clipboard.getPrimaryClip().getItemAt(0).getHtmlText());
    }

    @Test
    public void shareTextAndShareHtmlStartChoosers() {
        showReport();

        // action_share wraps a text/plain intent in a chooser. action_history wraps a text/html
        // intent that carries both the plain text and the raw HTML.
        click(R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", text.getType());
        assertEquals("Report\n\nplain", text.getStringExtra(Intent.EXTRA_TEXT).trim());

        click(R.id.action_history);
        Intent html = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/html", html.getType());
        assertEquals("Report\n\nplain", html.getStringExtra(Intent.EXTRA_TEXT).trim());
        assertEquals("<h1>Report</h1><p>html</p>", html.getStringExtra(Intent.EXTRA_HTML_TEXT));
    }

    @Test
    public void printHandsThePageToThePrintManager() {
        showReport();

        click(R.id.action_close2);
        // The printed page is a separate web view loaded with the plain version, reached through
        // the shadow that recorded it.
        WebView page = RecordingWebView.last;
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<p>plain</p>"));
        // The test fires onPageFinished by hand. Only after that are the job name (helper.message
        // plus ".pdf") and the A4 size checked.
        shadowOf(page).getWebViewClient().onPageFinished(page, null);

        assertEquals("Device information.pdf", RecordingPrintManager.jobName);
        assertEquals(PrintAttributes.MediaSize.ISO_A4, RecordingPrintManager.attributes.getMediaSize());
    }

    @Test
    public void zoomButtonsChangeAndStoreTheTextSize() {
        helper.show(activity, "<p>Hello</p>", "Title");
        ShadowLooper.idleMainLooper();
        // The zoom buttons are hidden until zoomToggle shows them.
        click(R.id.zoomToggle);
        int start = helper.textZoom;

        // One zoomFab click raises the zoom by 5. Two zoom1 clicks then lower it by 10, to start -
        // 5, and zoom3 returns it to defaultZoom.
        click(R.id.zoomFab);
        assertEquals(start + 5, helper.settings.getTextZoom());
        // Each change must already be stored under DIALOG_TEXT_PERCENT_SIZE, without waiting for
        // the dialog to close.
        assertEquals(start + 5, storedZoom());
        click(R.id.zoom1);
        click(R.id.zoom1);
        assertEquals(start - 5, storedZoom());
        click(R.id.zoom3);
        assertEquals(helper.defaultZoom, helper.settings.getTextZoom());
        assertEquals(helper.defaultZoom, storedZoom());
    }

    /** Two fingers around (300, 300) move from `from` to `to` pixels off the centre, then lift. */
    private void pinch(int from, int to) {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] pp = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
        pp[1].id = 1;
        MotionEvent.PointerCoords[] pc = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
        // Seven events: first finger down, second finger down (pointer index 1), three moves,
        // second finger up, first finger up.
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), MotionEvent.ACTION_UP };
        for (int i = 0; i < actions.length; i++) {
            // The finger offset from the centre grows over the moves. For a pinch from 100 to 200
            // it goes 100, 100, 133, 166, 200, 200, 200, so the fingers spread apart.
            int d = from + (to - from) * Math.max(0, Math.min(i - 1, 3)) / 3;
            pc[0].x = pc[0].y = 300 - d;
            pc[1].x = pc[1].y = 300 + d;
            // The first down and the final up carry one pointer; every other event carries both.
            int pointers = (i == 0 || i == actions.length - 1) ? 1 : 2;
            helper.webView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], pointers, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    private void tap(long t) {
        helper.webView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        helper.webView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 50, 0));
    }

    @Test
    public void pinchAndDoubleTapOnThePageZoom() {
        helper.show(activity, "<p>Hello</p>", "Title");
        ShadowLooper.idleMainLooper();
        int start = helper.textZoom;

        // Spreading the fingers must raise the zoom, and the new value must reach both the web
        // settings and the stored preference.
        pinch(100, 200);
        assertTrue(helper.textZoom > start);
        assertEquals(helper.textZoom, helper.settings.getTextZoom());
        assertEquals(helper.textZoom, storedZoom());

        long t = SystemClock.uptimeMillis() + 1000;
        // Two taps 100 ms apart form a double tap, which the test expects to reset the zoom to
        // defaultZoom.
        tap(t);
        tap(t + 100);
        assertEquals(helper.defaultZoom, helper.settings.getTextZoom());
        assertEquals(helper.defaultZoom, storedZoom());
    }

    @Test
    public void zoomToggleShowsAndHidesTheZoomButtons() {
        helper.show(activity, "<p>Hello</p>", "Title");
        ShadowLooper.idleMainLooper();
        View zoomIn = helper.contentView.findViewById(R.id.zoomFab);
        // zoomToggle switches zoomFab and zoom3 between GONE and VISIBLE.
        assertEquals(View.GONE, zoomIn.getVisibility());

        click(R.id.zoomToggle);
        assertEquals(View.VISIBLE, zoomIn.getVisibility());
        assertEquals(View.VISIBLE, helper.contentView.findViewById(R.id.zoom3).getVisibility());
        click(R.id.zoomToggle);
        assertEquals(View.GONE, zoomIn.getVisibility());
    }

    @Test
    public void topScrollsBackAndCloseDismisses() {
        showReport();
        NestedScrollView scroll = helper.contentView.findViewById(R.id.scroll_view);
        // Through RecordingWebView.onMeasure this makes the page 20000 px tall, so the scroll view
        // can scroll to 500.
        helper.webView.getLayoutParams().height = 20000;
        helper.webView.requestLayout();
        // Idling for 100 ms lets the requested relayout run before the scroll.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        scroll.scrollTo(0, 500);
        assertEquals(500, scroll.getScrollY());

        // action_zm must bring the scroll back to 0 once the smooth scroll finishes; action_zp
        // closes the dialog.
        click(R.id.action_zm);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        scroll.computeScroll();  // what the next drawn frame does with the finished smooth scroll
        assertEquals(0, scroll.getScrollY());

        click(R.id.action_zp);
        assertFalse(helper.dialog.isShowing());
    }

    @Test
    public void zoomStopsAtItsBoundsAndTheStoredSizeOpensTheNextDialog() {
        // A stored zoom of 300 must become the starting text zoom of the next dialog.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putInt(activity.getString(R.string.DIALOG_TEXT_PERCENT_SIZE), 300).commit();
        helper.show(activity, "<p>Hello</p>", "Title");
        ShadowLooper.idleMainLooper();
        assertEquals(300, helper.settings.getTextZoom());

        click(R.id.zoomFab);
        click(R.id.zoomFab);
        // Two zoomFab clicks from 300 stop at 305, the upper bound, and a pinch out cannot pass it
        // either.
        assertEquals(305, helper.textZoom);
        pinch(100, 1000);
        assertEquals(305, helper.textZoom);

        // Sixty clicks of -5 from 305 would reach 5, but the zoom must stop at 35. A pinch in
        // afterwards keeps 35 in both the settings and the stored preference.
        for (int i = 0; i < 60; i++) helper.contentView.findViewById(R.id.zoom1).performClick();
        assertEquals(35, helper.textZoom);
        pinch(1000, 150);
        assertEquals(35, helper.settings.getTextZoom());
        assertEquals(35, storedZoom());
    }

    @Test
    public void aTouchOutsideTheMorePanelClosesIt() {
        showReport();
        View panel = helper.contentView.findViewById(R.id.zoom_overlay_layout);
        click(R.id.action_dismiss);
        Rect area = new Rect();
        panel.getGlobalVisibleRect(area);

        // A touch inside the panel's visible area leaves the panel open; a touch one pixel above
        // it closes it.
        helper.webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, area.centerX(), area.centerY(), 0));
        assertEquals(View.VISIBLE, panel.getVisibility());
        helper.webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, area.centerX(), area.top - 1, 0));
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void backgroundTasksRunInTurnOffTheMainThreadAndDeliverOnIt() throws Exception {
        Thread main = Thread.currentThread();
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        // Local BackgroundTask that records which thread each step runs on. The list is
        // synchronized because the work runs off the main thread.
        class Probe extends BackgroundTask {
            final String name;
            Probe(String name) { this.name = name; }
            @Override public void doInBackground(Object... params) {
                events.add(name + (Thread.currentThread() == main ? " work on main" : " work"));
            }
            @Override public void onPostExecute(Object result) {
                // On the main thread the entry reads "a Finish" when the result is "Finish";
                // elsewhere it contains "off main".
                events.add(name + (Thread.currentThread() == main ? " " : " off main ") + result);
            }
        }
        Probe first = new Probe("a");
        Probe second = new Probe("b");
        first.execute();
        second.execute();
        // Status 3 means finished. The loop waits about 5 s at most, idling the looper so that
        // onPostExecute can run.
        for (int i = 0; i < 500 && second.status != 3; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        // The exact strings "a work" and "a Finish" exist only if the work ran off the main thread
        // and the result arrived on it. Their order shows that "a" ran before "b".
        assertEquals(4, events.size());
        assertTrue(events.indexOf("a work") >= 0 && events.indexOf("a work") < events.indexOf("b work"));
        assertTrue(events.indexOf("a Finish") >= 0 && events.indexOf("a Finish") < events.indexOf("b Finish"));
        // A task that has already been executed cannot be executed again.
        assertThrows(IllegalStateException.class, first::execute);
    }
}
