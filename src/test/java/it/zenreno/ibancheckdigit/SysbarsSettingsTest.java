/*
 * Robolectric tests of the system-bars settings page. Each test opens the page through its link on
 * the main page, changes settings through list dialogs, switches or the colour picker, and checks
 * the stored value through ThemeHelper and its effect on the activity's window. The static helpers
 * (open the page, tap a list row, tap a view, read the status-bar appearance) are package-visible
 * and are also used by SupportPreferenceDialogsTest.
 */
package it.zenreno.ibancheckdigit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.ui.theme.ThemeHelper;

/** The system-bars page: opened from its link on the main settings page, its values stored and applied to the bars. */
@RunWith(RobolectricTestRunner.class)
public class SysbarsSettingsTest {

    /** Starts the settings screen and clicks the system-bars link of the main page. */
    static PreferenceFragmentCompat openSysbarsPage(SettingsActivity activity) {
        PreferenceFragmentCompat main = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(R.id.settings_content_view);
        main.findPreference("pref_sysbars_page").performClick();
        // The page switch is a posted fragment transaction. Only after idling does the container
        // hold the system-bars page, which is why the fragment is looked up again here.
        ShadowLooper.idleMainLooper();
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settings_content_view);
    }

    static void chooseListItem(PreferenceFragmentCompat page, String key, int item) {
        page.findPreference(key).performClick();
        // performClick has just opened the list dialog, so the latest dialog is that one.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // getChildAt counts the rows that are laid out, so item must be a visible row. The
        // position and the id are both passed as item.
        list.performItemClick(list.getChildAt(item), item, item);
        ShadowLooper.idleMainLooper();
    }

    /**
     * A down and an up at the same point and time make a single tap at (x, y).
     */
    static void touch(View view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
    }

    static boolean lightStatusBarIcons(Window window) {
        // True when the window asks for a light status-bar appearance.
        return new WindowInsetsControllerCompat(window, window.getDecorView()).isAppearanceLightStatusBars();
    }

    @Test
    public void barModesContrastEdgeSwitchAndColourAreStoredAndApplied() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().visible().get();
        PreferenceFragmentCompat page = openSysbarsPage(activity);
        assertTrue(page instanceof SettingsFragmentMainSysbars);
        assertEquals(activity.getString(R.string.settings_sysbars_title), activity.getSupportActionBar().getTitle());

        Window window = activity.getWindow();
        // In day mode the lists whose keys end in "white" govern the bars, and ThemeHelper's
        // getters named Dark read them. Item 2 of the status-bar list stores mode 2, which gives a
        // light status-bar appearance.
        chooseListItem(page, "flag_uselight_systemtopbar_white", 2);
        // Item 1 of the contrast list stores 1, and the window then does not enforce
        // navigation-bar contrast.
        chooseListItem(page, "flag_enforcecontrast_systemnavbar_white", 1);
        assertEquals(2, ThemeHelper.getStatusBarModeDark(activity));
        assertEquals(1, ThemeHelper.getNavigationBarContrastDark(activity));
        assertTrue(lightStatusBarIcons(window));
        assertFalse(window.isNavigationBarContrastEnforced());

        // own status-bar colour: its switch, then pure red from the picker (top right of the square, hue 0)
        page.findPreference(activity.getString(R.string.pref_setedgewhiteenforcefilltop)).performClick();
        // The colour preference opens its picker dialog once the switch above has been turned on.
        page.findPreference(activity.getString(R.string.pref_statusandnavbarlightfillviewcolor)).performClick();
        ShadowLooper.idleMainLooper();
        Dialog picker = ShadowDialog.getLatestDialog();
        touch(picker.findViewById(R.id.colorpicker_saturation), 10000, 0);
        picker.findViewById(R.id.colorpicker_ok).performClick();
        ShadowLooper.idleMainLooper();
        // The chosen colour is both stored and applied at once to the window's status bar.
        assertEquals(Color.RED, ThemeHelper.getStatusBarColorLight(activity));
        assertEquals(Color.RED, window.getStatusBarColor());
    }

    @Test
    @Config(qualifiers = "night")
    public void inNightModeTheDarkThemeListsGovernTheBars() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().visible().get();
        PreferenceFragmentCompat page = openSysbarsPage(activity);
        chooseListItem(page, "flag_uselight_systemtopbar_white", 2);
        assertFalse(lightStatusBarIcons(activity.getWindow()));
        chooseListItem(page, "flag_uselight_systemtopbar_dark", 2);
        assertTrue(lightStatusBarIcons(activity.getWindow()));
    }

    @Test
    public void edgeSwitchesAreHiddenWhereEdgeToEdgeIsEnforced() {
        // This is set before the activity is built, so the page is created under a target SDK of
        // 35. All four edge switches must then be hidden.
        RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 35;
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().visible().get();
        PreferenceFragmentCompat page = openSysbarsPage(activity);
        for (int key : new int[]{R.string.pref_setedgewhiteenforced, R.string.pref_setedgewhiteenforcefilltop,
                R.string.pref_setedgedarkenforced, R.string.pref_setedgedarkenforcefilltop}) {
            assertFalse(page.findPreference(activity.getString(key)).isVisible());
        }
    }
}
