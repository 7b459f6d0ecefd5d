/*
 * Robolectric tests that each preference on the main settings page stores its value and, where it
 * should, restarts the screen. Lists are driven through pick, switches through flip, the
 * breakpoint through its edit dialog, and the link buttons through the intents they start. Stored
 * values are read back through the SettingsUtils and ThemeHelper getters, and a restart is checked
 * by assertRestarted as a finishing screen plus a new SettingsActivity start. pref and pick are
 * also used by the other settings test classes.
 */
package it.zenreno.ibancheckdigit;

import static it.zenreno.ibancheckdigit.SettingsActivityTest.assertStarted;
import static it.zenreno.ibancheckdigit.SettingsActivityTest.page;
import static it.zenreno.ibancheckdigit.SettingsActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import app.ui.theme.ThemeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job b: each preference of the main settings page changes what the code says it changes. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPreferencesTest {

    /**
     * The cast holds only while the current page is a preference fragment; a key that is not on
     * the page gives null, and the caller's click then fails.
     */
    static Preference pref(SettingsActivity activity, String key) {
        return ((PreferenceFragmentCompat) page(activity)).findPreference(key);
    }

    /** Opens the list's dialog and picks an item, as a user does. */
    static void pick(SettingsActivity activity, String key, int index) {
        // Clicking a list preference opens its choice dialog, and the looper must run before that
        // dialog can be fetched.
        pref(activity, key).performClick();
        ShadowLooper.idleMainLooper();
        // Clicks the row at index on the dialog's list view; the idle that follows lets the change
        // listener store the value and start any restart.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(index);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Consumes the next started intent, so it can be called only once for each restart.
     */
    static void assertRestarted(SettingsActivity activity) {
        assertTrue(activity.isFinishing());
        assertStarted(activity, SettingsActivity.class);
    }

    @Test
    public void themeRestartsSettingsAndMainScreenInIt() {
        SettingsActivity activity = start();
        // Index 1 stores theme 1, which both the restarted settings screen and a new main screen
        // then resolve to AppTheme_Light.
        pick(activity, "pref_theme_string", 1);
        assertEquals(1, SettingsUtils.getPreferenceTheme(activity));
        assertRestarted(activity);
        assertEquals(R.style.AppTheme_Light, (int) shadowOf(start()).callGetThemeResId());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(R.style.AppTheme_Light, (int) shadowOf(main).callGetThemeResId());
    }

    @Test
    public void olderDarkThemeSwitchPicksTheDarkOrTheLightTheme() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // With no integer theme stored, the older boolean still decides the theme: true gives the
        // dark style and false the light one.
        prefs.edit().putBoolean(context.getString(R.string.ids_preference_darktheme), true).commit();
        assertEquals(R.style.AppTheme_Dark, (int) shadowOf(start()).callGetThemeResId());
        prefs.edit().putBoolean(context.getString(R.string.ids_preference_darktheme), false).commit();
        assertEquals(R.style.AppTheme_Light, (int) shadowOf(start()).callGetThemeResId());
    }

    /** Starts the screen and flips the switch stored under the key. */
    private static SettingsActivity flip(int key) {
        SettingsActivity activity = start();
        pref(activity, activity.getString(key)).performClick();
        return activity;
    }

    @Test
    public void switchesStoreTheirSettingAndRestart() {
        SettingsActivity activity = flip(R.string.pref_dynamiccolors_boolean);
        assertTrue(SettingsUtils.getPreferenceThemeDynamicColors(activity));
        assertRestarted(activity);
        activity = flip(R.string.pref_app_fullscreen_boolean);
        assertTrue(SettingsUtils.getPreferenceUseFullScreenMode(activity));
        assertRestarted(activity);
        activity = flip(R.string.pref_show_badges_nav_bar_boolean);
        assertTrue(SettingsUtils.getPreferenceShowBadgesNavigationBar(activity));
        assertRestarted(activity);
        activity = flip(R.string.pref_hide_toolbar_scrolling_boolean);
        assertTrue(SettingsUtils.getPreferenceHideToolbarScrolling(activity));
        assertRestarted(activity);
        activity = flip(R.string.pref_navigationbarmode_fixed_generaltoggle_boolean);
        assertTrue(ThemeHelper.isNavigationRailEnabled(activity));
        assertRestarted(activity);
        activity = flip(R.string.pref_navigationbarmode_fixed_asforcedefaultmode_boolean);
        assertTrue(ThemeHelper.isNavigationRailForced(activity));
        // Forcing the rail leaves the breakpoint preference disabled; this is checked on the same
        // screen before its restart is asserted.
        assertFalse(pref(activity, "pref_navbarfixedbreakingpoint_string").isEnabled());
        assertRestarted(activity);
        // This last switch is checked only for its stored value, with no restart assertion.
        activity = flip(R.string.pref_check_update_use_all_networks_boolean);
        assertTrue(SettingsUtils.getPreferenceCheckUpdateUseAllNetworks(activity));
    }

    @Test
    public void listsStoreTheirIndex() {
        SettingsActivity activity = start();
        // The update period is checked only for its stored index, while the label-mode list also
        // restarts the screen.
        pick(activity, "pref_check_update_period", 2);
        assertEquals(2, SettingsUtils.getPreferenceCheckUpdatePeriod(activity));

        pick(activity, "pref_navbarbarfixed_labelmode", 2);
        assertEquals(2, ThemeHelper.getLabelModeIndex(activity));
        assertRestarted(activity);

        activity = start();
        // The restarted page shows the list value as the string "2", while the ThemeHelper getter
        // returns the int 2.
        assertEquals("2", ((androidx.preference.ListPreference) pref(activity, "pref_navbarbarfixed_labelmode")).getValue());
        pick(activity, "pref_navbarbarfixed_badgeposition", 3);
        assertEquals(3, ThemeHelper.getBadgePositionIndex(activity));
        assertRestarted(activity);
    }

    @Test
    public void appLanguageSetsTheAppLocales() {
        SettingsActivity activity = start();
        // Index 1 sets the app locales to "en", and index 0 clears them, leaving an empty list.
        pick(activity, "button_app_currentapplanguage_preapi33", 1);
        assertEquals("en", AppCompatDelegate.getApplicationLocales().toLanguageTags());
        activity = start();
        pick(activity, "button_app_currentapplanguage_preapi33", 0);
        assertTrue(AppCompatDelegate.getApplicationLocales().isEmpty());
    }

    @Test
    public void breakpointRefusesEmptyAndNonNumericText() {
        SettingsActivity activity = start();
        String intKey = activity.getString(R.string.pref_navigationbarmode_breakingpoint_integer);
        // The three inputs are empty text, text with a letter, and a number beyond int's
        // 2147483647. Each must leave the breakpoint at 800 and the screen running.
        for (String text : new String[] {"", "12a", "99999999999"}) {
            enterBreakpoint(activity, text);
            assertEquals(800, ThemeHelper.getNavigationRailBreakpoint(activity));
            assertFalse(activity.isFinishing());
        }
        enterBreakpoint(activity, "300");
        // A valid value is stored as an int under its own integer key, apart from the key of the
        // text preference that was edited.
        assertEquals(300, androidx.preference.PreferenceManager.getDefaultSharedPreferences(activity).getInt(intKey, 0));
        assertRestarted(activity);
        // with the fixed navigation rail on, a screen at least that wide shows it
        flip(R.string.pref_navigationbarmode_fixed_generaltoggle_boolean);
        assertTrue(start().findViewById(R.id.bottom_navigation_view) != null);
    }

    /**
     * Opens the breakpoint's edit dialog, types into its android.R.id.edit field and presses OK,
     * the way a user would.
     */
    private static void enterBreakpoint(SettingsActivity activity, String text) {
        pref(activity, "pref_navbarfixedbreakingpoint_string").performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void sortByNameReordersTheMainScreenList() {
        // Turns on sorting by country name, then starts the main screen from the drawer's home
        // item.
        SettingsActivity activity = flip(R.string.ids_preference_sortmainlistbycountryname);
        assertTrue(SettingsUtils.getPreferenceSortMainListByCountryName(activity));
        ((com.google.android.material.navigation.NavigationView) activity.findViewById(R.id.navigation_view))
                .getMenu().performIdentifierAction(R.id.nav_home, 0);
        Intent home = shadowOf(activity).getNextStartedActivity();
        // The main screen is built from the recorded intent, so it receives whatever that intent
        // carries.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        Spinner spinner = main.findViewById(R.id.spinner);
        // by name: Albania (AL) before Andorra (AD), which the code order reverses
        assertTrue(indexOf(spinner, "AL - Albania") < indexOf(spinner, "AD - Andorra"));
    }

    /**
     * Compares each adapter item with equals against the label, and throws an AssertionError if
     * none matches, so a missing entry fails the test by name.
     */
    private static int indexOf(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (item.equals(spinner.getAdapter().getItem(i))) return i;
        }
        throw new AssertionError(item + " not in the list");
    }

    @Test
    public void appDetailsSupportPageAndTutorial() {
        SettingsActivity activity = start();
        pref(activity, "button_app_settings_details").performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The details screen is aimed at this app through a package: Uri built from the package
        // name.
        assertEquals(Uri.fromParts("package", activity.getPackageName(), null), details.getData());

        pref(activity, "button_app_settings_support_page").performClick();
        Intent support = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, support.getAction());
        // The support page opens as ACTION_VIEW on the URL kept in the support_page string.
        assertEquals(activity.getString(R.string.support_page), support.getDataString());

        pref(activity, "button_app_settings_tutorial").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
