/*
 * Tests the colour picker behind the dark-theme navigation-bar colour preference on the
 * system-bars settings page. Each test drives the picker with touches on the hue, saturation and
 * blue-slider views and with text typed into the channel fields, then reads the stored colour
 * through ThemeHelper. The activity and page are created on the first openPicker call and reused
 * by later calls in the same test, so a test can reopen the picker and check what was kept. The
 * last test calls PreferenceColorPicker.resolveColor directly.
 */
package it.zenreno.ibancheckdigit;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import androidx.preference.PreferenceFragmentCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.ui.theme.ThemeHelper;
import it.zenreno.libs.supportutils.preferencecolorpicker.PreferenceColorPicker;

/** The colour picker dialog of the system-bars page (dark-theme navigation-bar colour). */
@RunWith(RobolectricTestRunner.class)
public class ColorPickerTest {

    private SettingsActivity activity;
    private PreferenceFragmentCompat page;

    /**
     * JUnit makes a new test instance for each test, so each test gets a fresh activity on its
     * first call. Every call clicks the preference again and returns the newly shown dialog.
     */
    private Dialog openPicker() {
        if (activity == null) {
            activity = Robolectric.buildActivity(SettingsActivity.class).setup().visible().get();
            page = SysbarsSettingsTest.openSysbarsPage(activity);
        }
        page.findPreference(activity.getString(R.string.pref_statusandnavbardarkfillviewnavbarcolor)).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Focus is moved to nextField after the text is set. The refusal test reads the field only
     * after this move, which is when the entered value is checked.
     */
    private static void type(Dialog picker, int field, String text, int nextField) {
        picker.findViewById(field).requestFocus();
        ((EditText) picker.findViewById(field)).setText(text);
        picker.findViewById(nextField).requestFocus();
    }

    private static void click(Dialog picker, int button) {
        picker.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pickedColourIsStoredOnOkAndCancelKeepsIt() {
        Dialog picker = openPicker();
        View hue = picker.findViewById(R.id.colorpicker_hue);
        View blue = picker.findViewById(R.id.colorpicker_blue_slider);
        SysbarsSettingsTest.touch(hue, 1, hue.getHeight() * 2 / 3f);                          // hue 120: green
        SysbarsSettingsTest.touch(picker.findViewById(R.id.colorpicker_saturation), 10000, 0); // full saturation and value
        SysbarsSettingsTest.touch(blue, blue.getWidth() - 1, blue.getHeight() / 2f);           // blue slider at its end
        // The typed red value replaces the red channel the touches produced. Green comes from hue
        // 120 at full saturation and value, and blue from the slider's end, so OK stores rgb(128,
        // 255, 255).
        type(picker, R.id.colorpicker_red_text, "128", R.id.colorpicker_green_text);
        click(picker, R.id.colorpicker_ok);
        assertEquals(Color.rgb(128, 255, 255), ThemeHelper.getNavigationBarColorDark(activity));

        picker = openPicker();
        // Reopening shows the stored colour, so the red field again reads 128.
        assertEquals("128", ((EditText) picker.findViewById(R.id.colorpicker_red_text)).getText().toString());
        // The saturation is changed and then cancelled, so the colour stored earlier must not
        // change.
        SysbarsSettingsTest.touch(picker.findViewById(R.id.colorpicker_saturation), 0, 10000);
        click(picker, R.id.colorpicker_cancel);
        assertEquals(Color.rgb(128, 255, 255), ThemeHelper.getNavigationBarColorDark(activity));
    }

    @Test
    public void clearedOrOutOfRangeChannelFieldIsRefused() {
        Dialog picker = openPicker();
        type(picker, R.id.colorpicker_green_text, "", R.id.colorpicker_blue_text);
        // An emptied field is refused and shows 0.
        assertEquals("0", ((EditText) picker.findViewById(R.id.colorpicker_green_text)).getText().toString());
        type(picker, R.id.colorpicker_red_text, "300", R.id.colorpicker_green_text);
        // 300 is outside 0 to 255, so it is refused and the field shows 0.
        assertEquals("0", ((EditText) picker.findViewById(R.id.colorpicker_red_text)).getText().toString());
        click(picker, R.id.colorpicker_ok);
        // Black after OK means every channel is 0 at this point.
        assertEquals(Color.BLACK, ThemeHelper.getNavigationBarColorDark(activity));
    }

    @Test
    public void onlySixOrEightDigitHexColoursAreRead() {
        // Six digits get full alpha (0xFF), and eight digits keep their own alpha (0x80 here). A
        // three-digit form and non-hex digits both give 0.
        assertEquals(0xFFFF0000, PreferenceColorPicker.resolveColor("#FF0000", null, 0));
        assertEquals(0x80FF0000, PreferenceColorPicker.resolveColor("#80FF0000", null, 0));
        assertEquals(0, PreferenceColorPicker.resolveColor("#F00", null, 0));
        assertEquals(0, PreferenceColorPicker.resolveColor("#GG0000", null, 0));
    }
}
