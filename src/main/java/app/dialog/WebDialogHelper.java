/*
 * Builds and shows a cancelable AlertDialog that renders app text as HTML in a WebView with
 * network, file, content and JavaScript access turned off. Text zoom can be changed through
 * floating buttons, dialog buttons, gestures and an overlay. showDialog chooses a layout by
 * preference and the noWeb flag, loads the page, works out the starting zoom, shows the dialog,
 * and then wires buttons and touch listeners. It also registers a DialogLayoutListener that
 * finishes sizing after layout. The listeners hold this helper and call back into setTextZoom and
 * the static overlay methods. State is shared through public fields and the static showZoomButtons
 * flag.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.preference.PreferenceManager;

import app.sysinfo.AlignmentHelper;
import app.ui.theme.ThemeHelper;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import debug.Debug;
import gesture.WebTouchListener;
import touch.TouchStubListener;

import it.zenreno.ibancheckdigit.R;

/**
 *   to use instantiate class and call function
 *      final WebDialogHelper dialogHelper = new WebDialogHelper();
 *      dialogHelper.show(this, Html text, title)
 */
public final class WebDialogHelper {
    /**
     * Set by showDialog. setTextZoom uses it without a null check, so zooming is only possible
     * after showDialog has reached the WebView setup.
     */
    public WebView webView = null;
    public AlertDialog dialog = null;
    public WebSettings settings = null;
    /**
     * Current text zoom in percent, stored in the preferences by setTextZoom and shown by the zoom
     * label.
     */
    public int textZoom = 100;
    /**
     * WebView's own zoom plus the global resource delta, worked out in showDialog.
     */
    public int defaultZoom = 100;
    public String message = "";
    /**
     * Always textZoom divided by 0.1, that is ten times the percent. For example, 100 % gives
     * 1000. Until showDialog or setTextZoom runs, it holds 3.5.
     */
    public float zoomFactor = 3.5f;
    public View contentView = null;
    public boolean adjustWindowWidth = false;
    public TextView zoomLabel;
    /**
     * Static, so it is shared by every helper. The constructor and showDialog overwrite it, and
     * toggleOverlay reads it.
     */
    public static boolean showZoomButtons;
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;

    /**
     * Resets the shared flag for all helpers, not just this one.
     */
    public WebDialogHelper() {
        showZoomButtons = true;
    }

    public final void show(Context context, String text, String title) {
        // Plain web dialog: no separate HTML, share text or extra page parts, and noWeb is false.
        this.showDialog(context, text, null, null, title, null, null, null, false);
    }

    /* scroll the dialog content back to the top */
    public static void scrollPage(WebDialogHelper instance) {
        // The nested scroll view is preferred and scrolled back by its current offsets to reach
        // 0,0. Only when it is missing does the WebView page up to its top.
        View contentView = instance.contentView;
        NestedScrollView sv;
        if (contentView != null) {
            sv = contentView.findViewById(R.id.scroll_view);
        } else {
            sv = null;
        }

        if (sv != null) {
            sv.smoothScrollBy(0 - sv.getScrollX(), 0 - sv.getScrollY());
            return;
        }

        if (instance.webView != null) {
            instance.webView.pageUp(true);
        }
    }

    public final void showDialog(Context context, String text, String htmlText, String pt, String dialogTitle, String topHtml, String bottomHtml, String headEls, boolean noWeb) {
        String filePath;
        String htmlPage;
        final Object[][] formatTagsOverride = { null };
        boolean addScrollPadding;
        ScaleTouchListener scaleTouchListener;
        FloatingActionButton fab1;
        FloatingActionButton fab2;
        FloatingActionButton fab3;

        // With no context, or with an activity that is finishing, destroyed or has no window,
        // nothing is built and no fields change.
        if (context == null) return;
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (Debug.level >= 5) Debug.log(5, "WebDialogHelper.showDialog   activity=" + activity);
            if (activity.isFinishing()) return;
            if (activity.isDestroyed()) return;
            if (activity.getWindow() == null) return;
        }

        // New detectors are made on each call. They hold this helper, so they act on its current
        // zoom state.
        this.scaleDetector = new ScaleGestureDetector(context, new  ZoomScaleListener(this, context));
        this.gestureDetector = new GestureDetector(context, new DoubleTapZoomListener(this, context));
        // Scroll padding never applies to noWeb dialogs, even when the preference is set.
        addScrollPadding = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.PREF_ADD_SCROLLPAD), false) && !noWeb;

        try {
            // There are three layouts: padded web, noWeb scroll, and plain web. Inflation errors
            // are logged, and the null check after the try then ends the call.
            if (addScrollPadding && (!noWeb)) this.contentView = LayoutInflater.from(context).inflate(R.layout.terms_dialog_sb, null);
            else if (noWeb) this.contentView = LayoutInflater.from(context).inflate(R.layout.scroll_dialog_sb, null);
            else this.contentView = LayoutInflater.from(context).inflate(R.layout.terms_dialog_s, null);
        } catch (Exception ex) {
            if (Debug.level >= 1) Debug.log(1, " Unable to inflate InteractiveDialog=" + (ex == null ? "" : ex.toString()));
        }

        if (this.contentView == null) return;
        this.adjustWindowWidth = AlignmentHelper.getPreferenceBooleanTrue(context);
        // Writes the shared static flag, so every helper's overlay toggling follows this
        // preference from now on.
        this.showZoomButtons = AlignmentHelper.getPreferenceBoolean(context);  // load in starting state

        fab1 = this.contentView.findViewById(R.id.zoomFab);
        fab2 = this.contentView.findViewById(R.id.zoom1);
        fab3 = this.contentView.findViewById(R.id.zoom3);
        if ((fab1 != null) && (fab2 != null) && (fab3 != null)) {
            AlignmentHelper.setTooltipText(fab1, context.getString(R.string.fabButton));
            AlignmentHelper.setTooltipText(fab2, context.getString(R.string.fab_zp));
            AlignmentHelper.setTooltipText(fab3, context.getString(R.string.fab_zm));
            // The percent maps to button alpha. For example, 40 gives 0.4. Anything outside 0 to
            // 100 uses 0.6.
            int fabPercent = AlignmentHelper.getPreferenceInterval(context);    // 0-100
            if ((fabPercent >= 0) && (fabPercent <= 100)) {
                float ratio = ((float) fabPercent) / ((float) 100);
                fab1.setAlpha(ratio);
                fab2.setAlpha(ratio);
                fab3.setAlpha(ratio);
            } else {
                fab1.setAlpha(0.6f);
                fab2.setAlpha(0.6f);
                fab3.setAlpha(0.6f);
            }
            fab1.setOnClickListener(new ZoomButtonListener(this, context, 0));
            fab2.setOnClickListener(new ZoomButtonListener(this, context, 1));
            fab3.setOnClickListener(new ZoomButtonListener(this, context, 2));
            if (!showZoomButtons) {
                fab1.setVisibility(View.GONE);
                fab2.setVisibility(View.GONE);
                fab3.setVisibility(View.GONE);
            }
        }

        this.webView = null;
        try {
            this.webView = contentView.findViewById(R.id.webview);
        } catch (Exception ex) {
            if (Debug.level >= 1) Debug.log(1, " Unable to get web view from InteractiveDialog=" + (ex == null ? "" : ex.toString()));
        }
        // Without a view with the webview id in the chosen layout, the method returns before any
        // dialog is created, including for noWeb dialogs.
        if (this.webView == null) {
            return;
        }
        this.webView.setBackgroundColor(Color.TRANSPARENT);
        this.webView.setVerticalScrollBarEnabled(true);
        this.webView.setHorizontalScrollBarEnabled(true);
        this.webView.setScrollbarFadingEnabled(false);
        this.webView.clearCache(true);
        this.webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_INSET);
        // The page client is told whether scroll padding is active.
        this.webView.setWebViewClient(new PageLoadClient(WebDialogHelper.this, addScrollPadding));

        this.settings = this.webView.getSettings();
        this.settings.setJavaScriptEnabled(false);
        this.settings.setUseWideViewPort(false);
        this.settings.setAllowContentAccess(false);
        this.settings.setAllowFileAccess(false);
        // Together with the settings above, the page cannot run scripts, reach the network or read
        // files or content providers.
        this.settings.setBlockNetworkLoads(true);
        this.settings.setGeolocationEnabled(false);

        // Base URL for relative references in the page, pointing at the app's drawable resources.
        filePath = "file:///android_res/drawable/";
        // pt and htmlText fall back to text. They are used only by the action listeners below,
        // while the page itself is always built from text.
        if (pt == null) pt = text;
        if (htmlText == null) htmlText = text;
        htmlPage = ThemeHelper.joinFormattedStrings(context, ThemeHelper.expandFormatTags(context, text, formatTagsOverride), topHtml, bottomHtml, headEls);
        this.webView.loadDataWithBaseURL(filePath, htmlPage, "text/html", "utf-8", null);

        final Resources res = context.getResources();
        final int deltaZoom = res.getInteger(R.integer.global_text_zoom);
        if (Debug.level >= 6) Debug.log(6, "                       zoom Delta=" + deltaZoom);

        int zoom = this.settings.getTextZoom();
        // For example, a WebView zoom of 100 and a resource delta of 10 give a defaultZoom of 110.
        this.defaultZoom = deltaZoom + zoom;  // global - small adjustment to default

        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final int textPercentSize = sharedPreferences.getInt(context.getString(R.string.DIALOG_TEXT_PERCENT_SIZE), -1);
        // A stored percent above zero overrides the default. Otherwise textZoom takes the default,
        // but the WebView's own zoom is changed only when the delta is positive.
        if (textPercentSize > 0) {
            this.textZoom = textPercentSize;
            this.settings.setTextZoom(textPercentSize);
        } else {
            this.textZoom = this.defaultZoom;
            if (deltaZoom > 0) this.settings.setTextZoom(this.textZoom);
        }
        this.zoomFactor = (((float) this.textZoom) / ((float) 0.1));

        // Replaced further down by a ScaleTouchListener when the layout has a zoom overlay.
        this.webView.setOnTouchListener(new WebTouchListener(2, this));

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(dialogTitle).setView(this.contentView).setCancelable(true);
        this.dialog = builder.create();

        try {
            // A failed show is only logged. Setup continues on the created dialog.
            this.dialog.show();
        } catch (Exception ex) {
            if (Debug.level >= 1) Debug.log(1, " Unable to display InteractiveDialog=" + (ex == null ? "" : ex.toString()));
        }

        // The window layout is adjusted only in this branch.
        if (this.adjustWindowWidth) {
            Window w = this.dialog.getWindow();
            if (w != null) {
                // The dp width is only written to the log.
                final String devWidthAsStr = String.valueOf(AlignmentHelper.getScreenWidthDp(context));
                final DisplayMetrics metrics = new DisplayMetrics();
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                if (windowManager != null) {
                    try {
                        windowManager.getDefaultDisplay().getMetrics(metrics);
                        final String displayWidthAsStr = String.valueOf(metrics.widthPixels);
                        if (Debug.level >= 6) Debug.log(6, "showDialog   initialScreenDp=" + devWidthAsStr + "  displayWidthInPixels=" + displayWidthAsStr);

                        int orient = Configuration.ORIENTATION_UNDEFINED;
                        try {
                            // A missing or invalid orientation resource falls back to
                            // ORIENTATION_UNDEFINED, which gives the full-width branch.
                            orient = context.getResources().getInteger(R.integer.terms_dialog_orientation);
                        } catch (Exception ex) {
                            if (Debug.level >= 1) Debug.log(1, " Unable to switch on device orientation for InteractiveDialog=" + (ex == null ? "" : ex.toString()));
                            orient = Configuration.ORIENTATION_UNDEFINED;
                        }
                        // Full width is used for noWeb dialogs and for any orientation value other
                        // than landscape. Only a web dialog whose resource says landscape wraps
                        // its width.
                        if ((noWeb) || (orient != Configuration.ORIENTATION_LANDSCAPE)) {
                            w.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);  // full width
                        } else {
                            w.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);  // landscape: wrap the dialog width
                        }

                    } catch (Exception ignored) {
                        if (Debug.level >= 1) Debug.log(1, " Could not get display metrics for InteractiveDialog=" + (ignored == null ? "" : ignored.toString()));
                    }
                }
            }
        }  // if (adjustWindowWidth) {

        // Registered after show so the listener sees measured views. noWeb is passed as its
        // isCompact flag.
        this.webView.getViewTreeObserver().addOnGlobalLayoutListener(new DialogLayoutListener(WebDialogHelper.this, context, dialogTitle, noWeb));

        // The builder adds no buttons here, so these handlers attach only if getButton returns a
        // view.
        final View dialogBtn3 = this.dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (dialogBtn3 != null) {
            AlignmentHelper.setTooltipText(dialogBtn3, context.getString(R.string.fab_zp));
            dialogBtn3.setContentDescription(context.getString(R.string.fab_zp));
            dialogBtn3.setOnClickListener(new ZoomButtonListener(this, context, 3));
        }
        final View dialogBtn1 = this.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (dialogBtn1 != null) {
            AlignmentHelper.setTooltipText(dialogBtn1, context.getString(R.string.fabButton));
            dialogBtn1.setContentDescription(context.getString(R.string.fabButton));
            dialogBtn1.setOnClickListener(new ZoomButtonListener(this, context, 4));
        }

        String tag = "";
        boolean xPan = false;
        View vtag = this.contentView.findViewById(R.id.webview_root);
        if (vtag != null) tag = (String) vtag.getTag();
        // A root tag equal to "tablet", ignoring case, keeps the history buttons visible even in
        // noWeb dialogs.
        if (tag != null) if (tag.compareToIgnoreCase("tablet") == 0) xPan = true;

        final MaterialButton bcZP = this.contentView.findViewById(R.id.action_zp);
        if (bcZP != null) {
            // Each action button below is shown and wired only for noWeb dialogs and hidden
            // otherwise. The history back and next buttons are the exception: they also stay
            // visible when xPan is set.
            if (noWeb) {
                bcZP.setVisibility(View.VISIBLE);
                AlignmentHelper.setTooltipText(bcZP, context.getString(R.string.tooltip_zp));
                bcZP.setOnClickListener(new DialogDismissListener(this, 1));
            } else {
                bcZP.setVisibility(View.GONE);
            }
        }

        final MaterialButton bBAc = this.contentView.findViewById(R.id.action_history_back);
        if (bBAc != null) {
            if (noWeb && (!xPan)) {
                bBAc.setVisibility(View.GONE);
            } else {
                bBAc.setVisibility(View.VISIBLE);
                AlignmentHelper.setTooltipText(bBAc, context.getString(R.string.tooltip_zp));
                bBAc.setOnClickListener(new DialogDismissListener(this, 2));
            }
        }

        final MaterialButton bcZm = this.contentView.findViewById(R.id.action_zm);
        if (bcZm != null) {
            if (noWeb) {
                bcZm.setVisibility(View.VISIBLE);
                AlignmentHelper.setTooltipText(bcZm, context.getString(R.string.tooltip_zm));
                bcZm.setOnClickListener(new DialogDismissListener(this, 3));
            } else {
                bcZm.setVisibility(View.GONE);
            }
        }

        final MaterialButton bBAa = this.contentView.findViewById(R.id.action_history_next);
        if (bBAa != null) {
            if (noWeb && (!xPan)) {
                bBAa.setVisibility(View.GONE);
            } else {
                bBAa.setVisibility(View.VISIBLE);
                AlignmentHelper.setTooltipText(bBAa, context.getString(R.string.tooltip_zm));
                bBAa.setOnClickListener(new DialogDismissListener(this, 4));
            }
        }

        final MaterialButton bcCc = this.contentView.findViewById(R.id.action_close);
        if (bcCc != null) {
            if (noWeb) {   // close button only active for noWeb instances
                bcCc.setVisibility(View.VISIBLE);
                AlignmentHelper.setTooltipText(bcCc, context.getString(R.string.close));
                bcCc.setOnClickListener(new ActionClickListener(this, context, dialogTitle, htmlText, 0));
            } else {
                bcCc.setVisibility(View.GONE);
            }
        }

        final MaterialButton bcCr = this.contentView.findViewById(R.id.action_revert);
        if (bcCr != null) {
            if (noWeb) {
                bcCr.setVisibility(View.VISIBLE);
                AlignmentHelper.setTooltipText(bcCr, context.getString(R.string.action_revert));
                // Revert gets pt, the share text.
                bcCr.setOnClickListener(new ActionClickListener(this, context, dialogTitle, pt, 1));
            } else {
                bcCr.setVisibility(View.GONE);
            }
        }

        final MaterialButton bcPp = this.contentView.findViewById(R.id.action_close2);
        if (bcPp != null) {
            if (noWeb) {
                bcPp.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    AlignmentHelper.setTooltipText(bcPp, context.getString(R.string.fab_preview));
                    bcPp.setEnabled(true);
                    // Preview is enabled only from Lollipop on. On older versions the button stays
                    // visible but disabled.
                    bcPp.setOnClickListener(new HtmlPreviewListener(this, htmlText, context, topHtml, headEls));
                } else {
                    bcPp.setEnabled(false);
                }
            } else {
                bcPp.setVisibility(View.GONE);
            }
        }

        final MaterialButton bcDd = this.contentView.findViewById(R.id.action_share);
        if (bcDd != null) {
            if (noWeb) {
                bcDd.setVisibility(View.VISIBLE);
                AlignmentHelper.setTooltipText(bcDd, context.getString(R.string.action_share));
                bcDd.setOnClickListener(new ShareTextListener(this, context, htmlText));
            } else {
                bcDd.setVisibility(View.GONE);
            }
        }

        final MaterialButton bcPt = this.contentView.findViewById(R.id.action_history);
        if (bcPt != null) {
            if (noWeb) {
                bcPt.setVisibility(View.VISIBLE);
                AlignmentHelper.setTooltipText(bcPt, context.getString(R.string.tooltip_history));
                // This listener is given htmlText and pt in the positions where the close and
                // revert listeners get the title and a text.
                bcPt.setOnClickListener(new ActionClickListener(this, context, htmlText, pt, 2));
            } else {
                bcPt.setVisibility(View.GONE);
            }
        }

        final MaterialButton bcDs = this.contentView.findViewById(R.id.action_dismiss);
        if (bcDs != null) {
            if (noWeb) {
                bcDs.setVisibility(View.VISIBLE);
                AlignmentHelper.setTooltipText(bcDs, context.getString(R.string.tooltip_dismiss));
                bcDs.setOnClickListener(new DialogDismissListener(this, 0));
            } else {
                bcDs.setVisibility(View.GONE);
            }
        }

        final View zoomOverlay = this.contentView.findViewById(R.id.zoom_overlay_layout);
        if (zoomOverlay != null) {
            // The modes 0, 1 and 2 attach overlay handling to the content view, the WebView and
            // the title row. The WebView's earlier WebTouchListener is replaced here.
            scaleTouchListener = new ScaleTouchListener(WebDialogHelper.this, zoomOverlay, 0);
            this.contentView.setOnTouchListener(scaleTouchListener);
            scaleTouchListener = new ScaleTouchListener(WebDialogHelper.this, zoomOverlay, 1);
            this.webView.setOnTouchListener(scaleTouchListener);

            final TextView dlt = this.dialog.findViewById(R.id.alertTitle);
            if (dlt != null) {
                final ViewParent parent = dlt.getParent();
                if (parent instanceof LinearLayout) {
                    LinearLayout dialogTitleLayout = (LinearLayout) parent;
                    dialogTitleLayout.setOnTouchListener(new ScaleTouchListener(WebDialogHelper.this, zoomOverlay, 2));
                }
            }
        }

        final View dBlocker = this.contentView.findViewById(R.id.dialogBlocker);
        if (dBlocker != null) {
            // Touches on the blocker view go to a stub listener.
            dBlocker.setOnTouchListener(new TouchStubListener(1));
        }

        final View zapUp = this.contentView.findViewById(R.id.zapUp);
        // The zap views follow the same rule as the noWeb action buttons.
        if (zapUp != null) zapUp.setVisibility(noWeb ? View.VISIBLE : View.GONE);
        final View zapDown = this.contentView.findViewById(R.id.zapDown);
        if (zapDown != null) zapDown.setVisibility(noWeb ? View.VISIBLE : View.GONE);
        final View zapOther = this.contentView.findViewById(R.id.zapOther);
        if (zapOther != null) zapOther.setVisibility(noWeb ? View.VISIBLE : View.GONE);

        this.zoomLabel = this.contentView.findViewById(R.id.zoomLabel);
        // Runs last, so the label shows the textZoom chosen above.
        this.updateZoomLabel(context);
    }

    public final void setTextZoom(Context context, int zoom) {
        // Order matters. textZoom is set first so the label and zoomFactor use the new value. The
        // percent is stored only when a context is given.
        WebDialogHelper.this.textZoom = zoom;

        if (context != null) {
            final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            final SharedPreferences.Editor ed = sp.edit();
            ed.putInt(context.getString(R.string.DIALOG_TEXT_PERCENT_SIZE), zoom);
            ed.apply();
        }

        this.updateZoomLabel(context);
        if (Debug.level >= 4) Debug.log(4, "  setTextZoom textZoom % =" + this.textZoom);

        WebDialogHelper.this.zoomFactor = (((float) WebDialogHelper.this.textZoom) / ((float) 0.1));
        // Needs settings and webView from showDialog. Before that, this line fails on null.
        this.settings.setTextZoom(this.textZoom);
        // Asks the WebView to update its scroll position after the text size change.
        WebDialogHelper.this.webView.computeScroll();
    }

    public final void updateZoomLabel(Context context) {
        // The label changes only while visible and with a context. For example, a textZoom of 125
        // shows "125%".
        if (this.zoomLabel != null) {
            if (this.zoomLabel.getVisibility() == View.VISIBLE) {
                if (context != null) {
                    this.zoomLabel.setText("" + this.textZoom + "%");
                }
            }
        }
    }

    /* hide the zoom overlay if it is showing */
    public static void toggleOverlayIfVisible(View contentView) {
        // Toggling only a visible overlay means this call can hide it but never show it.
        final View l = contentView.findViewById(R.id.zoom_overlay_layout);
        int vis;

        if (l != null) {
            vis = l.getVisibility();
            if (vis == View.VISIBLE) {
                toggleOverlay(contentView);
            }
        }
    }

    /* hide zoom overlay when a touch lands outside of it */
    public static void hideOnOutsideTouch(View overrideLayout, View contentView, View webView, MotionEvent ev) {
        // Compares raw screen coordinates with the overlay's on-screen rectangle. A touch inside
        // it leaves the overlay open, and one outside hides it.
        int vis;

        vis = overrideLayout.getVisibility();
        if (vis == View.VISIBLE) {
            final Rect rectangle = new Rect();
            overrideLayout.getGlobalVisibleRect(rectangle);

            if (Debug.level >= 6) Debug.log(6, "   ScaleTouchListener.onTouch   x/y=" + ev.getRawX() + "/" + ev.getRawY() + "   w=" + webView + ",rect=" + rectangle.toString());

            int ex = (int) ev.getRawX();
            int ey = (int) ev.getRawY();
            if (!rectangle.contains(ex, ey)) {
                WebDialogHelper.toggleOverlay(contentView);
            }
        }  // end - if (vis == View.VISIBLE)
    }

    public static int toDp(int value, Context ctx) {
        // densityDpi divided by 160 gives pixels per dp. For example, at 480 dpi, 300 px becomes
        // 100 dp. The cast truncates, so 301 px also gives 100.
        final float scale = ctx.getResources().getDisplayMetrics().densityDpi;
        final float dpAdj = (scale / 160f);
        return (int)(value / dpAdj);   // dp
    }

    /* show or hide the zoom overlay; the zoom buttons are shown only while it is hidden */
    public static void toggleOverlay(View contentView) {
        // Without an overlay view this does nothing. When it hides the overlay, the zoom buttons
        // return only if the shared flag allows it. When it shows the overlay, the zoom buttons
        // are always hidden.
        final View l = contentView.findViewById(R.id.zoom_overlay_layout);
        int vis;

        if (l != null) {
            FloatingActionButton fab1;
            FloatingActionButton fab2;
            FloatingActionButton fab3;

            vis = l.getVisibility();
            if (vis == View.VISIBLE) {
                l.setVisibility(View.GONE);
                fab1 = contentView.findViewById(R.id.zoomFab);
                fab2 = contentView.findViewById(R.id.zoom1);
                fab3 = contentView.findViewById(R.id.zoom3);
                if ((fab1 != null) && (fab2 != null) && (fab3 != null)) {
                    // The zoom buttons come back only when the shared showZoomButtons flag is set.
                    fab1.setVisibility(showZoomButtons ? View.VISIBLE : View.GONE);
                    fab2.setVisibility(showZoomButtons ? View.VISIBLE : View.GONE);
                    fab3.setVisibility(showZoomButtons ? View.VISIBLE : View.GONE);
                }
            } else {
                l.setVisibility(View.VISIBLE);
                fab1 = contentView.findViewById(R.id.zoomFab);
                fab2 = contentView.findViewById(R.id.zoom1);
                fab3 = contentView.findViewById(R.id.zoom3);
                if ((fab1 != null) && (fab2 != null) && (fab3 != null)) {
                    fab1.setVisibility(View.GONE);  // hide zoom while overlay visible
                    fab2.setVisibility(View.GONE);  // hide zoom while overlay visible
                    fab3.setVisibility(View.GONE);  // hide zoom while overlay visible
                }
            }
        }
    }
}  // WebDialogHelper
