/*
 * Drives the help screen under Robolectric as a user would: opening it from other screens'
 * drawers, zooming with buttons, pinch and double tap, toggling the zoom buttons, scrolling to the
 * top, navigating, and hiding bars on scroll. Small helpers share the application context and its
 * default shared preferences. putBoolean seeds a setting, storedZoom reads the saved zoom back,
 * and launch builds, shows and idles the activity so posted work has run before any assertion.
 * Settings must be written before launch, since the activity reads them while starting. The
 * toolbar and touch helpers feed input to the views and read back the zoom label and the web
 * view's text zoom that the tests compare.
 */
package it.zenreno.ibancheckdigit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The help screen as the app joins it: help page, zoom, scroll to top, navigation. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class HelpActivityTest {

    /**
     * Used both to resolve preference keys from string resources and to reach the default shared
     * preferences the activity reads.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes with commit, so the value is stored before the next launch reads it; the key is a
     * string resource resolved through the context.
     */
    private void putBoolean(int keyId, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(context.getString(keyId), value).commit();
    }

    /**
     * Returns -1 when no zoom is stored, so a test can tell a stored 100 apart from nothing
     * stored.
     */
    private int storedZoom() {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(context.getString(R.string.zoom_level_key), -1);
    }

    /**
     * setup runs create, start, postCreate and resume; visible attaches the window so views are
     * laid out; idling runs whatever the activity posted while starting. A null intent opens the
     * screen with no extras.
     */
    private HelpActivity launch(Intent intent) {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static MenuItem toolbarItem(Activity activity, int id) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    /**
     * performIdentifierAction dispatches the item as a tap would; idling afterwards lets posted
     * updates such as a relabel or icon change land before the caller asserts.
     */
    private static void clickToolbarItem(Activity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        ShadowLooper.idleMainLooper();
    }

    /**
     * The current zoom is shown as the title of the action_zoomindex item, for example "110%".
     */
    private static String zoomLabel(Activity activity) {
        return toolbarItem(activity, R.id.action_zoomindex).getTitle().toString();
    }

    /**
     * The text zoom is a percentage where 100 is normal size; the tests compare it with the stored
     * value.
     */
    private static int textZoom(Activity activity) {
        return ((WebView) activity.findViewById(R.id.webviewHelp)).getSettings().getTextZoom();
    }

    /**
     * Each pass runs the view's click listener once, so times counts zoom steps.
     */
    private static void click(Activity activity, int id, int times) {
        for (int i = 0; i < times; i++) {
            activity.findViewById(id).performClick();
        }
    }

    /** A touch event with one pointer per (x, y) pair. */
    private static MotionEvent touch(long downTime, long time, int action, float... xy) {
        // Each (x, y) pair gives one pointer; four floats give two pointers, and an odd trailing
        // value is dropped by the integer division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow the array index, so pointer index 1 in POINTER_DOWN and
            // POINTER_UP always means the second finger.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            // Non-zero pressure and size make each pointer an ordinary finger contact.
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // After the pointer arrays come metaState 0, buttonState 0, x and y precision 1, deviceId
        // 0, edgeFlags 0, the touchscreen source and flags 0.
        return MotionEvent.obtain(downTime, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /** Two fingers on the help page spread from 2 * from px apart to 2 * to px (the pinch starts at from). */
    private static void pinch(Activity activity, float from, float to) {
        View web = activity.findViewById(R.id.webviewHelp);
        long t = SystemClock.uptimeMillis();
        // Puts pointer index 1 into the action bits, so the POINTER_DOWN and POINTER_UP events
        // name the second finger.
        int pointer1 = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // Both fingers sit on y = 800, mirrored around x = 600. For from = 400 they land at 300
        // and 900 (600 apart), move to 200 and 1000 (800 apart), then spread by the second move to
        // 2 * to.
        web.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, 600 - from + 100, 800));
        web.dispatchTouchEvent(touch(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | pointer1, 600 - from + 100, 800, 600 + from - 100, 800));
        web.dispatchTouchEvent(touch(t, t + 20, MotionEvent.ACTION_MOVE, 600 - from, 800, 600 + from, 800));
        web.dispatchTouchEvent(touch(t, t + 30, MotionEvent.ACTION_MOVE, 600 - to, 800, 600 + to, 800));
        web.dispatchTouchEvent(touch(t, t + 40, MotionEvent.ACTION_POINTER_UP | pointer1, 600 - to, 800, 600 + to, 800));
        // The second finger lifts first, then the final UP carries the single remaining pointer
        // and ends the gesture.
        web.dispatchTouchEvent(touch(t, t + 50, MotionEvent.ACTION_UP, 600 - to, 800));
    }

    /** Picks the drawer item of the given screen and returns the intent it started. */
    private static Intent pickDrawerItem(Class<? extends Activity> screen, int drawerId, int itemId) {
        // Each call builds a fresh screen. getNextStartedActivity returns the recorded intent
        // without launching anything, or null when nothing was started.
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        ((NavigationView) activity.findViewById(drawerId)).getMenu().performIdentifierAction(itemId, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    // (a) The drawers of the main, about and settings screens open the help screen, whose web
    // view holds the help page with its format tags expanded.
    @Test
    public void opensFromTheDrawersWithExpandedHelpPage() {
        // Each screen names its drawer and help item with its own ids, so each lookup passes both
        // explicitly.
        assertEquals(HelpActivity.class.getName(), pickDrawerItem(AboutActivity.class, R.id.nav_view, R.id.nav_help).getComponent().getClassName());
        assertEquals(HelpActivity.class.getName(), pickDrawerItem(SettingsActivity.class, R.id.navigation_view, R.id.nav_help).getComponent().getClassName());
        Intent intent = pickDrawerItem(MainActivity.class, R.id.navigation_view, R.id.nav_drawer_help);
        assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());

        // Opens help with the very intent the main screen's drawer produced.
        HelpActivity help = launch(intent);
        WebView web = help.findViewById(R.id.webviewHelp);
        // Robolectric records the last loadDataWithBaseURL call; its data is the page HTML after
        // tag expansion.
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.startsWith("<h2>" + help.getString(R.string.app_name) + "</h2>"));
        // No "{@" left means every tag in the page was matched and filled.
        assertFalse(page, page.contains("{@"));
        // With this base URL, relative image paths in the page resolve against the app's drawable
        // resources.
        assertEquals("file:///android_res/drawable/", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
        assertEquals(help.getString(R.string.help_title), help.getSupportActionBar().getTitle().toString());
    }

    // (b) Zoom buttons: +5, -5, reset; each stores the value, zooms the text and relabels the item.
    @Test
    public void zoomButtonsStepByFiveStoreAndReset() {
        // Sets the key that fabMenuItemTogglesButtonsAndIcon shows holding the zoom buttons' shown
        // state, so the screen opens with them shown.
        putBoolean(R.string.internal_preference_is_dark_theme_key, true);
        HelpActivity help = launch(null);
        assertEquals("100%", zoomLabel(help));

        // Two steps of +5 from the default: 100 → 105 → 110.
        click(help, R.id.fabinc, 2);
        assertEquals(110, storedZoom());
        assertEquals(110, textZoom(help));
        assertEquals("110%", zoomLabel(help));

        // One step of -5: 110 → 105.
        click(help, R.id.fabdec, 1);
        assertEquals(105, storedZoom());
        assertEquals("105%", zoomLabel(help));

        // Reset returns to 100 however many steps came before.
        click(help, R.id.fabreset, 1);
        assertEquals(100, storedZoom());
        assertEquals(100, textZoom(help));
    }

    // The buttons stop at the code's bounds, 305 % and 35 %, the same range the pinch allows.
    @Test
    public void zoomButtonsStopAtTheirBounds() {
        HelpActivity help = launch(null);
        // Sixty +5 steps from 100 would reach 400 but stop at 305. From 305, sixty -5 steps would
        // reach 5 but stop at 35. Both bounds lie on the 5-step grid from 100.
        click(help, R.id.fabinc, 60);
        assertEquals(305, storedZoom());
        assertEquals("305%", zoomLabel(help));
        click(help, R.id.fabdec, 60);
        assertEquals(35, storedZoom());
        assertEquals(35, textZoom(help));
    }

    // A stored zoom wins over the default when the screen opens again.
    @Test
    public void storedZoomIsRestoredOnStart() {
        // Stored before launch, so the screen must pick it up while starting.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(context.getString(R.string.zoom_level_key), 150).commit();
        HelpActivity help = launch(null);
        assertEquals(150, textZoom(help));
        assertEquals("150%", zoomLabel(help));
    }

    // (b) Pinch zooms within 35..305 % and stores it; a double tap restores the default.
    @Test
    public void pinchClampsAndDoubleTapResets() {
        HelpActivity help = launch(null);
        // The spread goes from 800 px to 1200 px, a factor of 1.5, taking the zoom from 100 to
        // 150.
        pinch(help, 400, 600);
        assertEquals(150, textZoom(help));
        assertEquals(150, storedZoom());
        assertEquals("150%", zoomLabel(help));

        // A factor of 4 from 150 would give 600 and is held at 305; then 4000 → 300, a factor of
        // 0.075, falls to the lower bound 35.
        pinch(help, 400, 1600);
        assertEquals(305, storedZoom());
        pinch(help, 4000, 300);
        assertEquals(35, storedZoom());

        View web = help.findViewById(R.id.webviewHelp);
        // Two 50 ms taps at one point, the second starting 150 ms after the first, form a double
        // tap for the gesture detector.
        long t = SystemClock.uptimeMillis();
        web.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, 500, 500));
        web.dispatchTouchEvent(touch(t, t + 50, MotionEvent.ACTION_UP, 500, 500));
        web.dispatchTouchEvent(touch(t + 150, t + 150, MotionEvent.ACTION_DOWN, 500, 500));
        web.dispatchTouchEvent(touch(t + 150, t + 200, MotionEvent.ACTION_UP, 500, 500));
        // The double tap restores 100, the value shown at first start.
        assertEquals(100, storedZoom());
        assertEquals(100, textZoom(help));
    }

    // (b) The menu item shows and hides the zoom buttons, stores the choice, and its icon follows.
    @Test
    public void fabMenuItemTogglesButtonsAndIcon() {
        // With nothing stored, the buttons start hidden and the item shows the "off" icon.
        HelpActivity help = launch(null);
        View fabinc = help.findViewById(R.id.fabinc);
        assertEquals(View.GONE, fabinc.getVisibility());
        // getCreatedFromResId tells which drawable resource the item's icon was loaded from.
        assertEquals(R.drawable.ic_noffab_24dp, shadowOf(toolbarItem(help, R.id.action_fab).getIcon()).getCreatedFromResId());

        clickToolbarItem(help, R.id.action_fab);
        assertEquals(View.VISIBLE, fabinc.getVisibility());
        assertEquals(View.VISIBLE, help.findViewById(R.id.fabreset).getVisibility());
        assertEquals(R.drawable.ic_fab_24dp, shadowOf(toolbarItem(help, R.id.action_fab).getIcon()).getCreatedFromResId());
        // Showing the buttons stores true under this key, which the activity reads on its next
        // start.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.internal_preference_is_dark_theme_key), false));

        // A second tap reverses both the visibility and the icon.
        clickToolbarItem(help, R.id.action_fab);
        assertEquals(View.GONE, fabinc.getVisibility());
        assertEquals(R.drawable.ic_noffab_24dp, shadowOf(toolbarItem(help, R.id.action_fab).getIcon()).getCreatedFromResId());
    }

    // (c) Go to top scrolls the page back to its start.
    @Test
    public void scrollTopItemReturnsToTheTop() {
        HelpActivity help = launch(null);
        NestedScrollView scroll = help.findViewById(R.id.nestedScrollView);
        // Robolectric's web view renders no page and keeps a 0 x 0 frame: a long page stands in for it.
        scroll.removeAllViews();
        View page = new View(help);
        page.setMinimumHeight(20000);
        scroll.addView(page);
        // Idling lets a layout pass measure the 20000 px child; without it the view could not
        // scroll to 3000.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        scroll.scrollTo(0, 3000);
        assertEquals(3000, scroll.getScrollY());

        clickToolbarItem(help, R.id.action_scrolltop);
        // Go to top may scroll smoothly, so one second of clock is idled and computeScroll applies
        // the scroller's final position.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        scroll.computeScroll();
        assertEquals(0, scroll.getScrollY());
    }

    // (d) Drawer items start their screens; the help item is this screen and is checked.
    @Test
    public void drawerItemsStartTheirScreens() {
        HelpActivity help = launch(null);
        // On this screen the drawer's id is navigation, unlike the main, about and settings
        // screens.
        NavigationView drawer = help.findViewById(R.id.navigation);
        // The help screen's own entry, nav_zoom, is checked from the start.
        assertEquals(R.id.nav_zoom, drawer.getCheckedItem().getItemId());
        // items and screens are parallel: item i must start screen i.
        int[] items = {R.id.nav_iban, R.id.nav_prefs, R.id.nav_about, R.id.nav_quit};
        Class<?>[] screens = {MainActivity.class, SettingsActivity.class, AboutActivity.class, ExitActivity.class};
        for (int i = 0; i < items.length; i++) {
            drawer.getMenu().performIdentifierAction(items[i], 0);
            Intent started = shadowOf(help).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        // The tutorial item opens a dialog instead of a screen.
        drawer.getMenu().performIdentifierAction(R.id.nav_tutorial, 0);
        AlertDialog tutorial = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(tutorial.isShowing());
        // Picking the screen's own entry starts nothing, so no intent is recorded.
        drawer.getMenu().performIdentifierAction(R.id.nav_zoom, 0);
        assertNull(shadowOf(help).getNextStartedActivity());
    }

    // (d) The navigation rail of the wide layout works like the drawer.
    @Test
    public void bottomBarItemsStartTheirScreens() {
        // Both rail preferences are set before launch; with them the layout contains
        // navigationBottomView.
        putBoolean(R.string.ids_preference_navigationrail_enabled, true);
        putBoolean(R.string.ids_preference_navigationrail_forced, true);
        HelpActivity help = launch(null);
        NavigationBarView bar = help.findViewById(R.id.navigationBottomView);
        assertNotNull(bar);
        // The bar's selected item matches the drawer's checked entry, nav_zoom.
        assertEquals(R.id.nav_zoom, bar.getSelectedItemId());
        bar.getMenu().performIdentifierAction(R.id.nav_prefs, 0);
        assertEquals(SettingsActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
        bar.getMenu().performIdentifierAction(R.id.nav_iban, 0);
        assertEquals(MainActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
    }

    // (d) Back closes an open drawer first, then leaves the screen; Up does the same as back.
    @Test
    public void backClosesDrawerThenFinishesAndUpFinishes() {
        HelpActivity help = launch(null);
        DrawerLayout drawer = help.findViewById(R.id.drawer);
        // Opened without animation, so the drawer is fully open at once.
        drawer.openDrawer(GravityCompat.START, false);
        help.onBackPressed();
        // Closing animates: one second of clock, then computeScroll applies the final position,
        // and a last idle runs posted callbacks so isOpen reads false.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        drawer.computeScroll();
        ShadowLooper.idleMainLooper();
        assertFalse(drawer.isOpen());
        assertFalse(help.isFinishing());
        // With no drawer open, back finishes the screen.
        help.onBackPressed();
        assertTrue(help.isFinishing());

        HelpActivity other = launch(null);
        // android.R.id.home is the id of the Up button in the action bar.
        shadowOf(other).clickMenuItem(android.R.id.home);
        assertTrue(other.isFinishing());
    }

    // (d) With "hide toolbar on scroll" on, the toolbar keeps its scroll flags and the app bar
    // and the zoom buttons' bar slide away when the page scrolls down and come back when it
    // scrolls up; with it off, the flags are cleared and the bar has no behaviour.
    @Test
    public void toolbarAndZoomBarHideOnScrollOnlyWhenPreferenceIsOn() {
        // With the preferences at their defaults, the toolbar has no scroll flags and the zoom bar
        // no behaviour.
        HelpActivity plain = launch(null);
        assertEquals(0, ((AppBarLayout.LayoutParams) plain.findViewById(R.id.toolbar).getLayoutParams()).getScrollFlags());
        assertNull(((CoordinatorLayout.LayoutParams) plain.findViewById(R.id.linearlayout).getLayoutParams()).getBehavior());

        putBoolean(R.string.ids_preference_hidetoolbar_scrolling, true);
        // Also stores the zoom buttons as shown, so their bar is on screen to slide away.
        putBoolean(R.string.internal_preference_is_dark_theme_key, true);
        HelpActivity help = launch(null);
        assertEquals(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS,
                ((AppBarLayout.LayoutParams) help.findViewById(R.id.toolbar).getLayoutParams()).getScrollFlags());
        View appBar = help.findViewById(R.id.contentLayout);
        View bar = help.findViewById(R.id.linearlayout);
        assertTrue(((CoordinatorLayout.LayoutParams) bar.getLayoutParams()).getBehavior() instanceof HideBottomViewOnScrollBehavior);
        NestedScrollView scroll = help.findViewById(R.id.nestedScrollView);
        // Fakes a touch drag by hand: start a nested scroll, then a 50 px pre-scroll and scroll
        // downwards, which the coordinator layout passes to the app bar and the bar's behaviour.
        scroll.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH);
        scroll.dispatchNestedPreScroll(0, 50, new int[2], null, ViewCompat.TYPE_TOUCH);
        scroll.dispatchNestedScroll(0, 50, 0, 0, null, ViewCompat.TYPE_TOUCH);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The app bar has moved above the top edge, and the bar is moved down by at least its own
        // height, out of view.
        assertTrue(appBar.getTop() < 0);
        assertTrue(bar.getTranslationY() >= bar.getHeight());
        // The same 50 px upwards; ENTER_ALWAYS lets the toolbar return on any upward scroll, not
        // only at the page's top.
        scroll.dispatchNestedPreScroll(0, -50, new int[2], null, ViewCompat.TYPE_TOUCH);
        scroll.dispatchNestedScroll(0, -50, 0, 0, null, ViewCompat.TYPE_TOUCH);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Both are back in place after the upward scroll.
        assertEquals(0, appBar.getTop());
        assertEquals(0f, bar.getTranslationY(), 0f);
    }
}
