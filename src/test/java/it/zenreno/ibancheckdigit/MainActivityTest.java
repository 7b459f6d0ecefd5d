/*
 * Drives MainActivity under Robolectric through launch, the country spinner, the main button,
 * field errors, the options menu, the drawer and bottom bar, back handling and the first-run
 * tutorial. setUp marks the tutorial as seen so no dialog gets in the way. launch builds and idles
 * a fresh activity into the activity field that every view helper reads. choose picks a spinner
 * entry by its code and idles so the selection listener runs. check types text, taps the main
 * button and returns the error shown on the field. Results are compared with resource strings
 * rendered through Utils.getSpannedHTMLCode, the visible text of the HTML.
 */
package it.zenreno.ibancheckdigit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;

import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The main screen as a user drives it: start, choose a country, check or compute, menus, drawer and bar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MainActivityTest {

    private Context context;
    /**
     * Set by launch or by a test that builds its own controller; the view helpers read from it, so
     * one of these must run first.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The tutorial has been seen; firstStartShowsTheTutorialOnce clears this.
        context.getSharedPreferences("first_run", 0).edit().putBoolean("first_run_tutorial", true).commit();
    }

    private MainActivity launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Takes varargs because messages carry zero, one or two arguments, such as the code found in
     * the IBAN and the chosen country's code.
     */
    private String html(int resId, Object... args) {
        return Utils.getSpannedHTMLCode(context.getString(resId, args)).toString();
    }

    private Spinner spinner() {
        return activity.findViewById(R.id.spinner);
    }

    private TextInputLayout inputLayout() {
        return activity.findViewById(R.id.outlined_text_input_layout);
    }

    private TextInputEditText field() {
        return activity.findViewById(R.id.outlined_text);
    }

    private String output() {
        return ((TextView) activity.findViewById(R.id.textOutput)).getText().toString();
    }

    private String lengthLabel() {
        return ((TextView) activity.findViewById(R.id.idCurrentMaxLen)).getText().toString();
    }

    /**
     * Entries read "CODE - Name", so matching "GB - " at the start never hits a country name. If
     * no entry matches, the selection is left as it was.
     */
    private void choose(String code) {
        Spinner spinner = spinner();
        for (int i = 0; i < spinner.getCount(); i++) {
            if (((String) spinner.getItemAtPosition(i)).startsWith(code + " - ")) {
                spinner.setSelection(i);
                break;
            }
        }
        // Idling lets the spinner report the new selection, which updates the length, helper text
        // and saved index.
        ShadowLooper.idleMainLooper();
    }

    /** Types the text and taps the main button; returns the error shown on the field, or null. */
    private String check(String iban) {
        field().setText(iban);
        activity.findViewById(R.id.main_button).performClick();
        // The error is read from the TextInputLayout, which shows it under the field.
        CharSequence error = inputLayout().getError();
        return error == null ? null : error.toString();
    }

    private void assertSelection(int start, int end) {
        assertEquals(start, field().getSelectionStart());
        assertEquals(end, field().getSelectionEnd());
    }

    @Test
    public void startShowsToolbarDrawerBarAndTheSavedCountrySortedByCode() {
        launch();
        assertEquals(context.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
        assertEquals(context.getString(R.string.mainmenu_appbar_sub_name), activity.getSupportActionBar().getSubtitle());
        assertTrue(activity.findViewById(R.id.navigation_view) instanceof NavigationView);
        assertTrue(activity.findViewById(R.id.navigation) instanceof NavigationBarView);
        Spinner spinner = spinner();
        // 86 entries sorted by code, from AD to XK.
        assertEquals(86, spinner.getCount());
        assertEquals("AD - Andorra", spinner.getItemAtPosition(0));
        assertEquals("XK - Kosovo", spinner.getItemAtPosition(85));
        // Nothing saved: index 0 of the array, Italy.
        assertTrue(((String) spinner.getSelectedItem()).startsWith("IT - "));
        // Both the length label and the field's counter follow the selected country; Italy allows
        // 27 characters.
        assertEquals(context.getString(R.string.ibcdc_maxiban_len_IT), lengthLabel());
        assertEquals(27, inputLayout().getCounterMaxLength());
    }

    @Test
    public void sortByNameKeepsTheSavedCountryAndItsLengthTextFromTheFirstFrame() {
        // Germany is index 3 of the array; sorted by name it stands elsewhere in the list.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.ids_preference_sortmainlistbycountryname), true)
                .putInt(context.getString(R.string.ids_preference_advanced_ibancountry), 3).commit();
        // Only create has run, so the assertion below sees the state before start, resume and any
        // layout.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        activity = controller.get();
        // Before any layout (the spinner has not reported its selection yet).
        assertEquals(context.getString(R.string.ibcdc_maxiban_len_DE), lengthLabel());
        // Runs the remaining lifecycle steps, then idles so the spinner's selection callback
        // fires.
        controller.start().postCreate(null).resume().visible();
        ShadowLooper.idleMainLooper();
        // Sorted by name, the list starts with Albania instead of Andorra.
        assertEquals("AL - Albania", spinner().getItemAtPosition(0));
        assertTrue(((String) spinner().getSelectedItem()).startsWith("DE - "));
        assertEquals(context.getString(R.string.ibcdc_maxiban_len_DE), lengthLabel());
        assertEquals(22, inputLayout().getCounterMaxLength());
    }

    @Test
    public void choosingACountrySetsLengthHelperLabelAndSavesTheArrayIndex() {
        launch();
        choose("GB");
        assertEquals(22, inputLayout().getCounterMaxLength());
        assertEquals(context.getString(R.string.required_fields, "22"), inputLayout().getHelperText().toString());
        assertEquals(context.getString(R.string.ibcdc_maxiban_len_GB), lengthLabel());
        // The saved 4 is the entry's index in the unsorted array, not its place in the list shown.
        assertEquals(4, PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(context.getString(R.string.ids_preference_advanced_ibancountry), -1));
    }

    @Test
    public void validIbanAndChangedDigit() {
        launch();
        choose("GB");
        // null means no error on the field; the result goes to the output view instead.
        assertNull(check("GB82WEST12345698765432"));
        assertEquals(html(R.string.iban_result_valid, "82"), output());
        // The last digit changed from 2 to 3 makes the IBAN invalid, reported with the check
        // digits as typed.
        check("GB82WEST12345698765433");
        assertEquals(html(R.string.iban_result_invalid, "82"), output());
    }

    @Test
    public void eachInputErrorShowsOnTheFieldWithItsSegmentSelected() {
        launch();
        choose("GB");
        // 21 characters, one short of the 22 the chosen country needs.
        assertEquals(html(R.string.ibcdc_short_iban, 22), check("GB82WEST1234569876543"));
        // The IBAN starts with DE while GB is chosen; both codes appear in the error, and the
        // country code 0..2 is selected.
        assertEquals(html(R.string.ibcdc_matching_country_in_iban_failed, "DE", "GB"), check("DE82WEST12345698765432"));
        assertSelection(0, 2);
        assertEquals(html(R.string.ibcdc_not_digit_check_digit_position, "AB"), check("GBABWEST12345698765432"));
        assertSelection(2, 4);
        // A '?' outside the check digits is an error; the '?' at index 6 is selected and the
        // output stays empty.
        assertEquals(html(R.string.ibcdc_question_mark_in_iban), check("GB82WE?T12345698765432"));
        assertSelection(6, 7);
        assertEquals("", output());
    }

    @Test
    public void checksRunInOrderLengthCountryCheckDigitsQuestionMark() {
        launch();
        choose("GB");
        // Each input breaks the later rules too; only the first rule's error shows.
        assertEquals(html(R.string.ibcdc_short_iban, 22), check("DEAB?"));
        assertEquals(html(R.string.ibcdc_matching_country_in_iban_failed, "DE", "GB"), check("DEABWES?12345698765432"));
        assertEquals(html(R.string.ibcdc_not_digit_check_digit_position, "AB"), check("GBABWES?12345698765432"));
    }

    @Test
    public void questionMarksComputeTheCheckDigitsAndTheNextCheckValidatesAgain() {
        launch();
        choose("GB");
        // A '?' in both check-digit places asks for the digits to be computed, so no error is set.
        assertNull(check("GB??WEST12345698765432"));
        assertEquals(html(R.string.iban_checkdigitresult, "82"), output());
        // Create mode must not stick to the next check.
        check("GB82WEST12345698765432");
        assertEquals(html(R.string.iban_result_valid, "82"), output());
    }

    @Test
    public void endIconClearsFieldAndResultAndTouchOrEditClearsTheError() {
        launch();
        choose("GB");
        check("GB82WEST12345698765432");
        // Clicking the material layout's end icon clears both the field and the output.
        inputLayout().findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        assertEquals("", field().getText().toString());
        assertEquals("", output());

        // "GB82" is too short, so an error is set before each of the two ways of clearing it.
        assertNotNull(check("GB82"));
        long now = SystemClock.uptimeMillis();
        // A single down event on the field is enough to clear the error.
        field().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertNull(inputLayout().getError());

        assertNotNull(check("GB82"));
        // Editing the text clears the error as well.
        field().append("W");
        assertNull(inputLayout().getError());
    }

    @Test
    public void optionsMenu() {
        launch();
        // The advanced item opens a dialog whose web view holds an HTML page; the test checks a
        // phrase in the loaded data.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_advanced));
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView webView = dialog.findViewById(R.id.webview);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("How the check works"));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_about));
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_settings));
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Exit finishes this screen; drawerAndBottomBarItems checks the intent it starts.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_exit));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerAndBottomBarItems() {
        launch();
        NavigationView drawer = activity.findViewById(R.id.navigation_view);
        // ids and screens are parallel arrays; the drawer reuses the menu_settings id for its
        // settings item.
        int[] ids = {R.id.nav_about, R.id.nav_drawer_help, R.id.menu_settings};
        Class<?>[] screens = {AboutActivity.class, HelpActivity.class, SettingsActivity.class};
        for (int i = 0; i < ids.length; i++) {
            drawer.getMenu().performIdentifierAction(ids[i], 0);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        drawer.getMenu().performIdentifierAction(R.id.nav_drawer_starttutorial, 0);
        ShadowLooper.idleMainLooper();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(html(R.string.tutorial_text), message.getText().toString());

        // The bottom bar's items go through the same handler.
        activity.findViewById(R.id.navigation).findViewById(R.id.menu_exit).performClick();
        Intent exit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        // The exit intent carries FLAG_ACTIVITY_CLEAR_TASK.
        assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // ExitActivity holds this activity as its caller; ExitActivityTest shows the process is
        // killed only once the caller is gone.
        assertEquals(activity, ExitActivity.getCallerActivity());
    }

    @Test
    public void backClosesAnOpenDrawerFirst() {
        launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer is open before back is pressed.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // The drawer slides out; a frame drawn after the slide's time settles it.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        ShadowLooper.idleMainLooper();
        assertFalse(drawer.isOpen());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstStartShowsTheTutorialOnce() {
        // Clearing the first_run file makes this launch count as a first start.
        context.getSharedPreferences("first_run", 0).edit().clear().commit();
        launch();
        Dialog tutorial = ShadowDialog.getLatestDialog();
        assertNotNull(tutorial);
        // The flag is already stored while the tutorial is showing, so later launches skip it.
        assertTrue(context.getSharedPreferences("first_run", 0).getBoolean("first_run_tutorial", false));
        tutorial.dismiss();
        // Resetting Robolectric's record of dialogs means a null afterwards proves the second
        // launch showed none.
        ShadowDialog.reset();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
