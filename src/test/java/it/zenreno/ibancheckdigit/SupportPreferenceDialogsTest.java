/*
 * Robolectric tests that open the settings screen, click a preference, and drive its dialog
 * through the real views. Each test checks two things: the value the preference holds, and the
 * number ThemeHelper reads back from the stored settings. The list test reuses the static helpers
 * of SysbarsSettingsTest to reach the system-bars page and tap a row, so changes to those helpers
 * affect both classes.
 */
package it.zenreno.ibancheckdigit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.ui.theme.ThemeHelper;

/** The dialogs of the supportutils preferences that the settings pages use (edit text, single-choice list). */
@RunWith(RobolectricTestRunner.class)
public class SupportPreferenceDialogsTest {

    @Test
    public void editTextDialogShowsTheValueAndOkStoresTheNewOne() {
        // setup() followed by visible() attaches the activity to a window, so the dialogs that
        // performClick opens can actually show.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().visible().get();
        PreferenceFragmentCompat main = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(R.id.settings_content_view);
        EditTextPreference breakpoint = main.findPreference("pref_navbarfixedbreakingpoint_string");
        breakpoint.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText edit = dialog.findViewById(android.R.id.edit);
        // The field is filled with the stored value, here "800".
        assertEquals("800", edit.getText().toString());
        // The message is looked up in the edit field's parent, and its text is expected to mention
        // the current value as well.
        TextView message = ((View) edit.getParent()).findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("800"));

        edit.setText("1000");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any posted work before the stored text and ThemeHelper's
        // number are asserted.
        ShadowLooper.idleMainLooper();
        assertEquals("1000", breakpoint.getText());
        // ThemeHelper reads the stored text back as a number, so "1000" gives 1000.
        assertEquals(1000, ThemeHelper.getNavigationRailBreakpoint(activity));
    }

    @Test
    public void listDialogStoresTheTappedItemAndItsButtonOnlyCloses() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().visible().get();
        PreferenceFragmentCompat page = SysbarsSettingsTest.openSysbarsPage(activity);
        ListPreference list = page.findPreference("flag_uselight_systemnavbar_dark");
        list.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // This list has three entries.
        assertEquals(3, dialog.getListView().getCount());
        // Pressing this button only closes the dialog: the value stays "0".
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals("0", list.getValue());

        // Tapping row 1 stores that row's entry value, "1". ThemeHelper then reads it as mode 1.
        SysbarsSettingsTest.chooseListItem(page, "flag_uselight_systemnavbar_dark", 1);
        assertEquals("1", list.getValue());
        assertEquals(1, ThemeHelper.getNavigationBarModeLight(activity));
    }
}
