/*
 * Shows the app's help page as local HTML in a WebView and lets the user change its text zoom, in
 * percent, by pinch, double tap or three floating buttons. The zoom lives in static fields shared
 * with the static accessors at the end of the class. It is saved in default shared preferences and
 * shown as a percent title on a toolbar menu item. onCreate builds the themed layout, drawer,
 * bottom bar and buttons, then sets up the WebView and restores the stored zoom; touches on the
 * WebView feed a scale detector and a gesture detector that update the same state. Links in the
 * page are handed to other apps.
 */
package it.zenreno.ibancheckdigit;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.MenuItemCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.sysinfo.AlignmentHelper;
import app.ui.theme.ThemeHelper;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigation.NavigationView;

import it.zenreno.ibancheckdigit.ui.UpdateAppUtils;

public class HelpActivity extends AppCompatActivity implements View.OnTouchListener, NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, NavigationBarView.OnItemSelectedListener {
    private static Context helpContext;
    private static Activity helpactivity;
    /**
     * webView and webSet are assigned only in onCreate; setZoomindex and the pinch listener use
     * them without null checks.
     */
    private static WebView webView;
    private static WebSettings webSet;
    /**
     * Both start values are replaced in onCreate: zoomdefaultindex by the WebView's text zoom plus
     * the size resource, and zoomindex by the stored or default zoom.
     */
    private static int zoomdefaultindex = 100;
    private static int zoomindex = 150;
    private ActionBarDrawerToggle actionBarDrawerToggle = null;

    /**
     * Held at ten times the zoom percent so that pinch factors can multiply it, e.g. zoom 150
     * gives 1500; multiplying by mScaleIndex converts it back.
     */
    private float mScaleFactor = 3.5f;
    private final float mScaleIndex = 1f / 10;
    private ScaleGestureDetector mScaleDetector;

    private Toolbar mainToolbar;
    private GestureDetector gestureDetector;
    MenuItem zoomIndexMenuItem;

    /**
     * Scrolling by minus the current offsets lands on 0,0; e.g. from scroll 0,800 it scrolls by
     * 0,-800. Without the scroll view, the WebView pages up to its top instead.
     */
    private void goToTop() {
        NestedScrollView nestedScrollView = findViewById(R.id.nestedScrollView);
        if (nestedScrollView != null) {
            nestedScrollView.smoothScrollBy(0 - nestedScrollView.getScrollX(), 0 - nestedScrollView.getScrollY());
        } else if (webView != null) {
            webView.pageUp(true);
        }
    }

    /**
     * Returns -1 for a null context or when no zoom has been saved; onCreate treats any value not
     * above 0 as unset.
     */
    private int getPreferenceZoomIndex(Context context) {
        int zoomindex = -1;
        if (context != null) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            zoomindex = settings.getInt(context.getString(R.string.zoom_level_key), -1);
        }
        return zoomindex;
    }

    private void setPreferenceZoomIndex(Context context, int zoomindex) {
        if (context != null) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(context.getString(R.string.zoom_level_key), zoomindex);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            editor.apply();
        }
    }

    /**
     * Does nothing until onCreateOptionsMenu has stored the zoom item. The size span covers all
     * but the last character, so for 150% only the digits take the text_size1dp size, given in
     * pixels since dip is false.
     */
    private void setZoomItems() {
        if (zoomIndexMenuItem != null && helpactivity != null) {
            String s = zoomindex + "%";
            SpannableString ss1 = new SpannableString(s);
            int dp = (int) helpactivity.getResources().getDimension(R.dimen.text_size1dp);
            ss1.setSpan(new AbsoluteSizeSpan(dp, false), 0, ss1.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // A support menu item takes a description and tooltip on any API level; a plain
            // MenuItem gets them only from API 26 (O).
            MenuItemCompat.setContentDescription(zoomIndexMenuItem, s);

            MenuItemCompat.setTooltipText(zoomIndexMenuItem, s);
            zoomIndexMenuItem.setTitle(ss1);
        }
    }

    /**
     * The menu icon and the three buttons are updated independently; the buttons are shown with
     * VISIBLE or removed from layout with GONE.
     */
    private void setFABItems(boolean Enabled, MenuItem item, Context helpcontext) {
        if (item != null && helpcontext != null) {
            if (Enabled) {
                item.setIcon(R.drawable.ic_fab_24dp);
            } else {
                item.setIcon(R.drawable.ic_noffab_24dp);
            }
        }

        FloatingActionButton fabinc = findViewById(R.id.fabinc);
        FloatingActionButton fabdec = findViewById(R.id.fabdec);
        FloatingActionButton fabreset = findViewById(R.id.fabreset);
        if (fabinc != null && fabdec != null && fabreset != null) {
            int visible = View.GONE;
            if (Enabled) {
                visible = View.VISIBLE;
            }
            fabinc.setVisibility(visible);
            fabdec.setVisibility(visible);
            fabreset.setVisibility(visible);
        }
    }

    /**
     * Shared path for button and double-tap zoom changes: it saves the preference, updates the
     * static zoom and the scale factor so a later pinch starts from it, applies the text zoom and
     * refreshes the menu title.
     */
    private void setZoomindex(Context context, int zindex) {
        setPreferenceZoomIndex(context, zindex);
        zoomindex = zindex;
        MyDebug.Log_d("____zoomindex____", String.valueOf(zoomindex));
        mScaleFactor = zoomindex / mScaleIndex;
        webSet.setTextZoom(zoomindex);
        webView.computeScroll();
        setZoomItems();
    }

    @Override
    public void onBackPressed() {
        MyDebug.Log_d("___HelpActivity_onBackPressed___", "onBackPressed");
        DrawerLayout navigationDrawerLayout = findViewById(R.id.drawer);
        // An open drawer is closed first, so back leaves the screen only when no drawer is open.
        if (navigationDrawerLayout != null && navigationDrawerLayout.isOpen()) {
            navigationDrawerLayout.close();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        int whichView = view.getId();
        switch (whichView) {
            case R.id.fabinc:
                // Steps of 5 keep zoom within 35 to 305, the same range the pinch clamp uses; e.g.
                // 300 goes to 305, after which increase does nothing, and 40 goes down to 35.
                if (zoomindex <= 300) {
                    setZoomindex(helpContext, zoomindex + 5);
                }
                break;
            case R.id.fabdec:
                if (zoomindex >= 40) {
                    setZoomindex(helpContext, zoomindex - 5);
                }
                break;
            case R.id.fabreset:
                setZoomindex(helpContext, zoomdefaultindex);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (actionBarDrawerToggle != null) {
            actionBarDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyDebug.Log_d("___HelpActivity_savedInstanceState___", "Bundle = " + savedInstanceState);

        // Screens narrower than 390 dp get the theme variant with compact menus; the theme is set
        // before the content view is inflated.
        if (Utils.GetDeviceDPWidth(this) >= 390) {
            SettingsUtils.SetActivityTheme(this);
        } else {
            SettingsUtils.SetActivityThemeCompactMenus(this);
        }

        // These statics are read by the static accessors and by the setZoomindex calls from the
        // buttons and double tap.
        helpactivity = this;
        helpContext = this;

        ThemeHelper.setThemedContentView(this, R.layout.activity_help_edge, R.layout.activity_help);

        ThemeHelper.applyEdgeToEdgeLayout(this, R.id.coordinatorlayout,
                R.id.navigation,
                R.id.contentLayout);

        mainToolbar = findViewById(R.id.toolbar);
        if (mainToolbar != null) {
            setSupportActionBar(mainToolbar);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.help_title));
        }

        DrawerLayout navigationDrawerLayout = findViewById(R.id.drawer);
        NavigationView navigationView = findViewById(R.id.navigation);
        if (navigationDrawerLayout != null && navigationView != null) {
            // The toggle links the toolbar's home button to the drawer; it is synced again in
            // onPostCreate and on configuration changes.
            actionBarDrawerToggle = new ActionBarDrawerToggle(this, navigationDrawerLayout, mainToolbar, R.string.drawer_open, R.string.drawer_close);
            navigationDrawerLayout.addDrawerListener(actionBarDrawerToggle);
            actionBarDrawerToggle.syncState();
            navigationView.setNavigationItemSelectedListener(this);
        }

        NavigationBarView navigationBottomView = findViewById(R.id.navigationBottomView);
        if (navigationBottomView != null) {
            navigationBottomView.setOnItemSelectedListener(this);
            ThemeHelper.setBottomNavLabelMode(navigationBottomView, this);
        }

        // Hide-on-scroll applies only when the linear layout carries CoordinatorLayout.LayoutParams.
        // Tablets and phones both get material's hide-bottom-view behavior.
        if (SettingsUtils.getPreferenceHideToolbarScrolling(this)) {
            LinearLayout linearLayout = findViewById(R.id.linearlayout);
            if (linearLayout != null) {
                ViewGroup.LayoutParams layoutParamsView = linearLayout.getLayoutParams();
                MyDebug.Log_d("___layoutParamsView___", String.valueOf(layoutParamsView));
                if (layoutParamsView instanceof CoordinatorLayout.LayoutParams) {
                    final CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) layoutParamsView;
                    MyDebug.Log_d("___layoutParams___", String.valueOf(layoutParams));
                    // Set CoordinatorLayout hide behavior
                    if (getResources().getBoolean(R.bool.isTablet)) {
                        HideBottomViewOnScrollBehavior<View> behavior = new HideBottomViewOnScrollBehavior<>();
                        layoutParams.setBehavior(behavior);
                    } else {
                        HideBottomViewOnScrollBehavior<View> behavior = new HideBottomViewOnScrollBehavior<>();
                        layoutParams.setBehavior(behavior);
                    }
                }
            }
        }

        SwipeRefreshLayout swipeLayout = findViewById(R.id.swiperefresh);
        if (swipeLayout != null) {
            // Pull-to-refresh is turned off, so the layout wraps the content without reacting to
            // swipes.
            swipeLayout.setEnabled(false);
            swipeLayout.setRefreshing(false);
        }

        FloatingActionButton fabinc = findViewById(R.id.fabinc);
        FloatingActionButton fabdec = findViewById(R.id.fabdec);
        FloatingActionButton fabreset = findViewById(R.id.fabreset);

        if (fabinc != null && fabdec != null && fabreset != null) {
            // Set Tooltip text values
            AlignmentHelper.setTooltipText(fabinc, getString(R.string.Menu_Increase));
            AlignmentHelper.setTooltipText(fabdec, getString(R.string.Menu_Decrease));
            AlignmentHelper.setTooltipText(fabreset, getString(R.string.Menu_Reset));

            // The preference is a percent of opacity; e.g. 60 gives alpha 0.6, and any value
            // outside 0 to 100 falls back to 0.6.
            int FABTransparencyPCT = AlignmentHelper.getPreferenceInterval(this);
            if (FABTransparencyPCT >= 0 && FABTransparencyPCT <= 100) {
                float FABAlpha = ((float) FABTransparencyPCT / 100);
                fabinc.setAlpha(FABAlpha);
                fabdec.setAlpha(FABAlpha);
                fabreset.setAlpha(FABAlpha);
            } else {
                fabinc.setAlpha(0.6f);
                fabdec.setAlpha(0.6f);
                fabreset.setAlpha(0.6f);
            }
            fabinc.setOnClickListener(this);
            fabdec.setOnClickListener(this);
            fabreset.setOnClickListener(this);
        }

        webView = findViewById(R.id.webviewHelp);
        // Without the WebView the rest of setup is skipped, including both gesture detectors.
        if (webView == null) return;
        webSet = webView.getSettings();

        int size = getResources().getInteger(R.integer.size);
        MyDebug.Log_d("____size____", String.valueOf(size));
        // E.g. a WebView text zoom of 100 and a size of 20 give a default of 120.
        zoomdefaultindex = webSet.getTextZoom() + size;

        final int storedzoomindex = getPreferenceZoomIndex(helpContext);
        // A stored zoom wins. Otherwise the default is used, and the WebView is changed only when
        // size is positive, since with size 0 the default already equals its current text zoom.
        if (storedzoomindex > 0) {
            zoomindex = storedzoomindex;
            webSet.setTextZoom(zoomindex);
        } else {
            zoomindex = zoomdefaultindex;
            if (size > 0) {
                webSet.setTextZoom(zoomindex);
            }
        }
        mScaleFactor = zoomindex / mScaleIndex;
        // Page content runs with no JavaScript, no file or content-provider access and no network
        // loads.
        webSet.setJavaScriptEnabled(false);
        webSet.setUseWideViewPort(false);
        webSet.setAllowContentAccess(false);
        webSet.setAllowFileAccess(false);
        webSet.setBlockNetworkLoads(true);
        webSet.setGeolocationEnabled(false);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setScrollbarFadingEnabled(false);
        // Passing true also clears the disk cache, not just the in-memory one.
        webView.clearCache(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // Prevent hyperlink in WebView from using built-in browser
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                MyDebug.Log_d("__onPageFinished__", view + " - " + url);
                super.onPageFinished(view, url);
                // Each finished load brings the view back to its top.
                scrollToTop(HelpActivity.this);
            }

            @Override
            @Deprecated
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                MyDebug.Log_d("__shouldOverrideUrlLoading url__", view + " - " + url);
                // The link opens in another app through an ACTION_VIEW intent; returning true
                // stops the WebView from loading it itself.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);
                return true;
            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    MyDebug.Log_d("__shouldOverrideUrlLoading request__", view + " - " + request.getUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getContext().startActivity(intent);
                }
                return true;
            }

        });
        String htmlString = getString(R.string.helpHTML);
        htmlString = ThemeHelper.expandFormatTags(this, htmlString, new Object[][]{null});
        // The base URL lets relative references in the HTML resolve to the app's drawable
        // resources.
        webView.loadDataWithBaseURL("file:///android_res/drawable/", htmlString, "text/html", "utf-8", null);

        // Add listeners
        webView.setOnTouchListener(this);

        mScaleDetector = new ScaleGestureDetector(helpactivity, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is multiplied by each pinch step and clamped to 350..3050, that is,
                // zoom 35 to 305; e.g. 1000 with a step of 1.2 becomes 1200 and zoom 120. The text
                // zoom and preference are then set directly rather than through setZoomindex, so
                // the factor keeps its unrounded value.
                mScaleFactor *= detector.getScaleFactor();
                mScaleFactor = Math.max(35 / mScaleIndex, Math.min(mScaleFactor, 305 / mScaleIndex));
                setZoomIndex((int) (mScaleIndex * mScaleFactor));
                webSet.setTextZoom(zoomindex);
                setPreferenceZoomIndexFor(HelpActivity.this, getApplicationContext(), zoomindex);
                refreshZoomItems(HelpActivity.this);
                return true;
            }
        });

        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap resets the zoom to the default through setZoomindex, which also
                // saves it.
                setZoomIndexFor(HelpActivity.this, helpContext, zoomdefaultindex);
                return true;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.main, menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            int itemId = item.getItemId();
            if (itemId == R.id.action_fab) {
                final boolean isVisible = AlignmentHelper.getPreferenceBoolean(this);
                setFABItems(isVisible, item, this);
            } else if (itemId == R.id.action_zoomindex) {
                // The zoom item is kept in a field so that later zoom changes can retitle it.
                zoomIndexMenuItem = item;
                setZoomItems();
            }
            MyDebug.Log_d("_____MENU ITEM________", i + " ---- " + item);
        }
        Utils.setMenuIconsColor(mainToolbar, menu, true);
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.nav_iban:
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_prefs:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.nav_quit:
                // Quit returns without closing the drawer; ExitActivity then finishes this task.
                ExitActivity.exit(this);
                return true;
            case R.id.nav_tutorial:
                Utils.runTutorial(this);
                break;
            case R.id.nav_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            // nav_zoom is this screen's own entry, so it is ignored and the drawer stays open.
            case R.id.nav_zoom:
                return true;
        }

        final DrawerLayout drawer = findViewById(R.id.drawer);
        if (drawer != null) {
            drawer.close();
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            if (id == R.id.action_fab) {
                // Toggles the saved button preference, then reads it back and updates the icon and
                // buttons only when the stored value equals the new one.
                final boolean isVisible = !AlignmentHelper.getPreferenceBoolean(this);
                AlignmentHelper.setBooleanPreference(this, isVisible);
                if (AlignmentHelper.getPreferenceBoolean(this) == isVisible) {
                    setFABItems(isVisible, item, this);
                }
                return true;
            } else if (id == R.id.action_scrolltop) {
                goToTop();
                MyDebug.Log_d("___onOptionsItemSelected___", "id = " + id + " -> webView = " + webView);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both detectors see every WebView touch; returning false lets the WebView still scroll
        // and follow links.
        mScaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches outside the WebView reach only the scale detector and are always reported as
        // consumed.
        mScaleDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (actionBarDrawerToggle != null) {
            actionBarDrawerToggle.syncState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on each resume with nav_zoom, the entry onNavigationItemSelected treats as this
        // screen, and with the ids of both navigation views.
        UpdateAppUtils.setNavBarsChecked(this, R.id.nav_zoom, R.id.navigation, R.id.navigationBottomView);
    }

    /**
     * These static accessors let the anonymous listeners and other code reach the instance's
     * private members and the static zoom state.
     */
    public static float getScaleFactor(HelpActivity helpActivity) {
        return helpActivity.mScaleFactor;
    }

    public static void setScaleFactor(HelpActivity helpActivity, float scaleFactor) {
        helpActivity.mScaleFactor = scaleFactor;
    }

    public static void scrollToTop(HelpActivity helpActivity) {
        helpActivity.goToTop();
    }

    /**
     * Saves with whatever context is passed; the pinch listener passes the application context.
     */
    public static void setPreferenceZoomIndexFor(HelpActivity helpActivity, Context applicationContext, int zoomIndex) {
        helpActivity.setPreferenceZoomIndex(applicationContext, zoomIndex);
    }

    public static void refreshZoomItems(HelpActivity helpActivity) {
        helpActivity.setZoomItems();
    }

    public static void setZoomIndexFor(HelpActivity helpActivity, Context helpContext, int zoomDefaultIndex) {
        helpActivity.setZoomindex(helpContext, zoomDefaultIndex);
    }

    public static Context getHelpContext() {
        return helpContext;
    }

    public static WebSettings getWebSettings() {
        return webSet;
    }

    public static int getDefaultZoomIndex() {
        return zoomdefaultindex;
    }

    public static int getZoomIndex() {
        return zoomindex;
    }

    /**
     * Sets only the static value; the WebView, preference and menu title are not updated.
     */
    public static void setZoomIndex(int zoomIndex) {
        HelpActivity.zoomindex = zoomIndex;
    }
}
