/*
 * Finishes the dialog built by WebDialogHelper.showDialog once its views have been measured. It
 * reads the helper's webView, contentView and dialog, which showDialog sets before it registers
 * this listener. It wires the zoom-bar toggle and picks how wide the history buttons can be, with
 * or without labels, from the measured WebView width. It then hides the spacer, optionally pushes
 * the WebView above the footer and tints the scroll view, and restyles the dialog title. The
 * listener removes itself at the start, so this runs once per registration.
 */
package app.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.preference.PreferenceManager;

import app.sysinfo.AlignmentHelper;
import app.ui.theme.ThemeHelper;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import debug.Debug;
import text.TextViewHelper;

import it.zenreno.ibancheckdigit.R;

public final class DialogLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final WebDialogHelper helper;
    public final Context context;
    public final String title;
    public final boolean isCompact;

    public DialogLayoutListener(WebDialogHelper helper, Context context, String title, boolean isCompact) {
        this.helper = helper;
        this.context = context;
        this.title = title;
        this.isCompact = isCompact;
    }

    @Override
    public final void onGlobalLayout() {
        // Global layout fires on every layout pass. Unregistering first makes the setup run once,
        // instead of re-adding click listeners and resizing buttons each time the dialog lays out
        // again.
        helper.webView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        WebView web = helper.webView;
        View parent = helper.contentView;

        if (parent != null) {
            final FloatingActionButton f = parent.findViewById(R.id.zoomFab);
            final FloatingActionButton f1 = parent.findViewById(R.id.zoom1);
            final FloatingActionButton f3 = parent.findViewById(R.id.zoom3);
            final MaterialButton zoomToggle = parent.findViewById(R.id.zoomToggle);

            // The toggle is wired only when all four zoom views exist in the inflated layout. A
            // layout without them just skips this step.
            if ((f != null) && (f1 != null) && (f3 != null) && (zoomToggle != null)) {
                // showZoomButtons is static, so this reflects the most recent showDialog call on any
                // helper.
                if (WebDialogHelper.showZoomButtons) zoomToggle.setIconResource(R.drawable.ic_zp);
                else zoomToggle.setIconResource(R.drawable.ic_zm);
                AlignmentHelper.setTooltipText(zoomToggle, this.context.getString(R.string.toggleZoomBarIfLandscape));
                // The toggle listener receives the three zoom buttons, so it can show or hide them
                // together.
                zoomToggle.setOnClickListener(new ToggleButtonListener(this.context, zoomToggle, f, f1, f3));
            }

            // showDialog passes its noWeb flag as isCompact, so the history button sizing below
            // applies only to web-view dialogs.
            if (!this.isCompact) {
                // Measured widths are in pixels. toDp converts them so they can be compared with
                // the dp thresholds below.
                int webWidth = WebDialogHelper.toDp(web.getMeasuredWidth(), this.context);
                final LinearLayout ll = parent.findViewById(R.id.overlay);

                if (ll != null) {
                    int overlayWidth = WebDialogHelper.toDp(ll.getMeasuredWidth(), this.context);
                    // The overlay width is taken off only when it is smaller than the web width,
                    // so the available width never goes to zero or below because of it.
                    if (webWidth > overlayWidth) webWidth = webWidth - overlayWidth;
                }

                final MaterialButton historyBack = parent.findViewById(R.id.action_history_back);
                final MaterialButton historyNext = parent.findViewById(R.id.action_history_next);
                if ((historyBack != null) && (historyNext != null)) {
                    // The dimension values stay in pixels for setMinWidth and the icon padding.
                    // Their toDp forms, the dp values, are used only for the width comparisons.
                    final int defMinWidth1 = AlignmentHelper.getDimensionOr(this.context, R.dimen.webview_ww, 200);  // ww
                    final int minWidth1 = WebDialogHelper.toDp(defMinWidth1, this.context);  // dp ww
                    // Five dialog margins are reserved as spacing. For example, at 320 dpi a 20 px
                    // margin becomes 10 dp, so margins is 50 dp.
                    final int margins = WebDialogHelper.toDp(AlignmentHelper.getDimensionOr(this.context, R.dimen.dialog_margin, 20), this.context) * 5;
                    int overlayIconPadding;
                    int w = defMinWidth1;

                    // Labels are shown only if two buttons at the smallest width plus the margins
                    // fit. For example, at 320 dpi with defaults of 200 and 20, the threshold is
                    // 100 * 2 + 50 = 250 dp. A web width of 240 dp clears both labels.
                    if (webWidth >= ((minWidth1 * 2) + margins)) {
                        historyBack.setText(R.string.main_title);
                        historyNext.setText(R.string.history_next);
                        final int defMinWidth2 = AlignmentHelper.getDimensionOr(this.context, R.dimen.webview_w, 300);  // w
                        final int minWidth2 = WebDialogHelper.toDp(defMinWidth2, this.context);  // dp w
                        final int defMinWidth3 = AlignmentHelper.getDimensionOr(this.context, R.dimen.webview_w3, 400);  // w3
                        final int minWidth3 = WebDialogHelper.toDp(defMinWidth3, this.context);  // dp w3

                        // The widest tier that still fits twice, plus the margins, wins. With
                        // defaults at 320 dpi, 450 dp picks w3 (threshold 400 + 50), 350 dp picks
                        // w (300 + 50), and 260 dp falls back to ww.
                        if (webWidth >= ((minWidth3 * 2) + margins)) {
                            // The icon padding is a tenth of the chosen pixel width. For example,
                            // a 400 px tier gives 40 px of padding.
                            overlayIconPadding = defMinWidth3 / 10;
                            historyBack.setIconPadding(overlayIconPadding);
                            historyNext.setIconPadding(overlayIconPadding);
                            w = defMinWidth3;
                        } else if (webWidth >= ((minWidth2 * 2) + margins)) {
                            overlayIconPadding = defMinWidth2 / 10;
                            historyBack.setIconPadding(overlayIconPadding);
                            historyNext.setIconPadding(overlayIconPadding);
                            w = defMinWidth2;
                        } else {
                            overlayIconPadding = defMinWidth1 / 10;
                            historyBack.setIconPadding(overlayIconPadding);
                            historyNext.setIconPadding(overlayIconPadding);
                        }
                        // w still holds defMinWidth1 when neither larger tier matched.
                        historyBack.setMinWidth(w);
                        historyNext.setMinWidth(w);
                    } else {
                        // not enough room for labels, show icons only
                        historyBack.setText(null);
                        historyNext.setText(null);
                    }
                }
            }  // if (!isCompact)
        }  // if (parent != null)

        final AlertDialog d = helper.dialog;
        final Space space = d.findViewById(R.id.webview_spacer);
        // Once layout has run, the placeholder spacer is removed from the flow.
        if (space != null) space.setVisibility(View.GONE);
        if (Debug.level >= 3) Debug.log(3, " WebDialogHelper onGlobalLayout  dialogWebView=" + d.findViewById(R.id.webview_spacer));
        final View footer = d.findViewById(R.id.footer_layout);
        WebView dialogWebView = d.findViewById(R.id.webview);
        boolean addPadding = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(this.context.getString(R.string.PREF_ADD_SCROLLPAD), false);

        // The footer margin is applied only when the scroll-padding preference is on. That is the
        // same preference showDialog uses to pick the footer layout.
        if ((footer != null) && (dialogWebView != null) && addPadding) {
            ViewGroup.LayoutParams p = dialogWebView.getLayoutParams();
            if (Debug.level >= 6) Debug.log(6, "WebDialogHelper onGlobalLayout  paddingHeight=" + footer.getHeight() + "  webViewLayoutParams=" + p);
            if (p instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams mlp = (FrameLayout.LayoutParams) p;

                // A bottom margin equal to the footer's measured height keeps the end of the web
                // content from sitting under the footer.
                mlp.bottomMargin = footer.getHeight();
                dialogWebView.setLayoutParams(mlp);

                final NestedScrollView dialogScrollView = d.findViewById(R.id.scroll_view);
                if (dialogScrollView != null) {
                    final String hexColor = ThemeHelper.resolveAttrColorHex(this.context, "web_bkg_color");
                    // An empty colour string skips tinting and keeps the scroll view's current
                    // background.
                    if (!hexColor.isEmpty()) {
                        try {
                          // Color.parseColor throws IllegalArgumentException for text it cannot
                          // parse. That case is caught and logged, so the layout pass continues.
                          dialogScrollView.setBackgroundColor(Color.parseColor(hexColor));
                        } catch (Exception e) {
                            if (Debug.level >= 1) Debug.log(1, "   >   Error in attempting to update background color to " + hexColor + "=" + (e == null ? "null" : e.toString()));
                        }
                    }
                }
            }
        }

        final TextView dialogTitle = d.findViewById(R.id.alertTitle);
        if (dialogTitle != null) {
            ViewParent titleParent = dialogTitle.getParent();

            if (titleParent instanceof LinearLayout) {
                LinearLayout dialogTitleLayout = (LinearLayout) titleParent;
                // The padding is cleared on the title's parent row as well as on the title itself,
                // so the centred title can use the full width.
                dialogTitleLayout.setPadding(0, 0, 0, 0);
            }

            TypedArray ta = this.context.getTheme().obtainStyledAttributes(new int[] {R.attr.dialogTitleColor});
            // The title colour falls back to opaque mid-grey when the theme does not define the
            // attribute. The TypedArray is recycled straight after the colour is read.
            int titleColor = ta.getColor(0, 0xFF808080);
            ta.recycle();

            dialogTitle.setTextColor(titleColor);
            dialogTitle.setGravity(Gravity.CENTER);
            dialogTitle.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            // Single-line, horizontal scrolling and end ellipsis together keep a long title to one
            // truncated line instead of wrapping.
            dialogTitle.setSingleLine(true);
            dialogTitle.setMaxLines(1);
            dialogTitle.setHorizontallyScrolling(true);
            dialogTitle.setEllipsize(TextUtils.TruncateAt.END);
            dialogTitle.setPadding(0, 0, 0, 0);
            dialogTitle.setText(this.title);

            int titleMinTextFontSize = AlignmentHelper.getDimensionOr(this.context, R.dimen.dialog_title_min_text_size, -1);
            int titleMaxTextFontSize = AlignmentHelper.getDimensionOr(this.context, R.dimen.dialog_title_text_size, -1);
            int titleStepTextFontSize = 2;
            // If either size dimension is missing (-1), fixed bounds of 14 to 24 with a step of 2
            // are used. Otherwise the resource bounds are passed with a step of 0.
            if ((titleMaxTextFontSize < 0) || (titleMinTextFontSize < 0)) {
                titleMinTextFontSize = 14;
                titleMaxTextFontSize = 24;
            } else {
                titleStepTextFontSize = 0;
            }
            TextViewHelper.setAutoSizeText(dialogTitle, titleMinTextFontSize, titleMaxTextFontSize, titleStepTextFontSize);
        }

    }  // onGlobalLayout
}  // DialogLayoutListener
