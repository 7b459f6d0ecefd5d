/*
 * Robolectric tests of the settings screen: how it is reached from the main screen, its drawer and
 * toolbar entries, the help dialog, back and up between the main page and the system-bars
 * sub-page, the navigation rail that the fixed navigation-bar switches turn on, and the reset-all
 * dialog. The static helpers start, page, assertStarted, settle and toolbarButton are shared with
 * the other settings test classes, which import them. After each action the tests idle the main
 * looper, so that posted work such as fragment transactions and dialog shows has run before
 * anything is asserted.
 */
package it.zenreno.ibancheckdigit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigation.NavigationView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs a (screen, navigation, help, back and up) and e (reset all) of the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Builds the activity through create, start and resume, then idles the looper, so the caller
     * gets a screen whose settings page fragment is already attached.
     */
    static SettingsActivity start() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Tells the main page from a sub-page by the fragment now held in the settings container; it
     * returns null if that container is empty.
     */
    static Fragment page(SettingsActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.settings_content_view);
    }

    /**
     * Takes the next started intent off the shadow's queue, so each call consumes one start and a
     * second call for the same start fails with "nothing started". Classes are compared by their
     * fully qualified name.
     */
    static void assertStarted(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started, expected " + expected.getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void opensFromMainScreenAndNavigates() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen's options menu and its drawer both carry menu_settings; each path must
        // start the settings screen.
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        assertStarted(main, SettingsActivity.class);
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.menu_settings, 0);
        assertStarted(main, SettingsActivity.class);

        // Robolectric does not launch the recorded intents, so the settings screen is built on its
        // own here.
        SettingsActivity activity = start();
        assertTrue(page(activity) instanceof SettingsFragmentMain);
        assertEquals(activity.getString(R.string.title_activity_settings), activity.getSupportActionBar().getTitle());

        // drawer items
        NavigationView drawer = activity.findViewById(R.id.navigation_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_home, 0);
        assertStarted(activity, MainActivity.class);
        drawer.getMenu().performIdentifierAction(R.id.nav_help, 0);
        assertStarted(activity, HelpActivity.class);
        drawer.getMenu().performIdentifierAction(R.id.nav_about, 0);
        assertStarted(activity, AboutActivity.class);
        drawer.getMenu().performIdentifierAction(R.id.nav_tutorial, 0);
        // The tutorial entry shows a dialog instead of starting an activity, so the looper must
        // run before the latest dialog is read.
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.tutorial_title),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        drawer.getMenu().performIdentifierAction(R.id.nav_exit, 0);
        assertStarted(activity, ExitActivity.class);

        // toolbar help: the settings help text in the HTML dialog
        shadowOf(activity).clickMenuItem(R.id.nav_help);
        ShadowLooper.idleMainLooper();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        WebView web = help.findViewById(R.id.webview);
        // The WebView content is checked through the data last passed to loadDataWithBaseURL.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Export settings"));
        help.dismiss();

        // the toolbar button opens the drawer on the main page; back closes it
        DrawerLayout drawerLayout = activity.findViewById(R.id.drawer_layout);
        // On the main page the toolbar's navigation button is the drawer toggle; settle then runs
        // the slide animation so the open state is reached.
        toolbarButton(activity).performClick();
        settle(activity);
        assertTrue(drawerLayout.isOpen());
        // With the drawer open, back only closes it and leaves the screen running.
        activity.onBackPressed();
        settle(activity);
        assertFalse(drawerLayout.isOpen());

        // the sub-page link, then up and back return to the main page; back there leaves
        SettingsPreferencesTest.pref(activity, "pref_sysbars_page").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(page(activity) instanceof SettingsFragmentMainSysbars);
        // On the sub-page the same toolbar button is the up arrow; it must bring back both the
        // main page and its title.
        toolbarButton(activity).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(page(activity) instanceof SettingsFragmentMain);
        assertEquals(activity.getString(R.string.title_activity_settings), activity.getSupportActionBar().getTitle());
        SettingsPreferencesTest.pref(activity, "pref_sysbars_page").performClick();
        ShadowLooper.idleMainLooper();
        // Back from the sub-page pops to the main page without finishing; only a second back on
        // the main page finishes the screen.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(page(activity) instanceof SettingsFragmentMain);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Draws the frames of the drawer's slide, as the screen would. */
    static void settle(Activity activity) {
        // The canvas has the size of the decor view, so each draw covers the whole window.
        View screen = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // Twenty steps of 50 ms advance the looper clock by one second, drawing one frame after
        // each step.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            screen.draw(canvas);
        }
    }

    /** The toolbar's navigation button: the drawer toggle, or the up arrow on a sub-page. */
    static View toolbarButton(SettingsActivity activity) {
        // Takes the first ImageButton child of the toolbar; if there is none, the AssertionError
        // fails the calling test.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) return toolbar.getChildAt(i);
        }
        throw new AssertionError("no navigation button");
    }

    /**
     * Both switches are committed before the screen is built, so onCreate already reads them and
     * inflates the rail layout; commit writes synchronously, unlike apply.
     */
    @Test
    public void navigationRailItemsWork() {
        // both fixed navigation-bar switches on: the tablet layout with the rail
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(RuntimeEnvironment.getApplication().getString(R.string.pref_navigationbarmode_fixed_generaltoggle_boolean), true)
                .putBoolean(RuntimeEnvironment.getApplication().getString(R.string.pref_navigationbarmode_fixed_asforcedefaultmode_boolean), true)
                .commit();
        SettingsActivity activity = start();
        NavigationBarView rail = activity.findViewById(R.id.bottom_navigation_view);
        assertNotNull(rail);
        // The settings item of the rail starts checked, marking the current screen.
        assertTrue(rail.getMenu().findItem(R.id.nav_settings).isChecked());
        // Selecting a rail item calls its listener, which starts the matching activity, just as a
        // tap would.
        rail.setSelectedItemId(R.id.nav_about);
        assertStarted(activity, AboutActivity.class);
        rail.setSelectedItemId(R.id.nav_home);
        assertStarted(activity, MainActivity.class);

        // the label mode of the settings page applies to the rail
        SettingsPreferencesTest.pick(activity, "pref_navbarbarfixed_labelmode", 2);
        rail = start().findViewById(R.id.bottom_navigation_view);
        assertEquals(NavigationBarView.LABEL_VISIBILITY_UNLABELED, rail.getLabelVisibilityMode());
    }

    @Test
    public void resetAllAsksThenClearsAndRestarts() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Theme 1 and full screen are stored before any screen exists, so the reset has values to
        // clear and the cancel has values to keep.
        prefs.edit().putInt(RuntimeEnvironment.getApplication().getString(R.string.ids_preference_theme), 1)
                .putBoolean(RuntimeEnvironment.getApplication().getString(R.string.ids_preference_fullscreenmode), true).commit();
        // The main screen is built so that the reset can be seen to destroy it as well.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingsActivity activity = start();

        // The floating action button does not reset anything itself; it only opens the
        // confirmation dialog.
        activity.findViewById(R.id.fab).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // cancel keeps everything
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The theme is still 1 after cancel, so the negative button stored nothing.
        assertEquals(1, SettingsUtils.getPreferenceTheme(activity));

        activity.findViewById(R.id.fab).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // the restarted page stores its lists again, from the defaults
        assertFalse(prefs.getAll().toString(), SettingsUtils.getPreferenceUseFullScreenMode(activity));
        // After the reset the theme reads 2 and full screen reads false, while the settings screen
        // finishes, the main screen is destroyed and a toast reports completion.
        assertEquals(2, SettingsUtils.getPreferenceTheme(activity));
        assertTrue(activity.isFinishing());
        assertTrue(main.isDestroyed());
        assertEquals(activity.getString(R.string.reset_all_completed), ShadowToast.getTextOfLatestToast());
    }
}
