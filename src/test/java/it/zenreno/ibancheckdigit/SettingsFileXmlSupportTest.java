/*
 * Robolectric tests of settings export and import through the system document picker. pickFile
 * clicks an export or import preference, checks that the intent-for-result asks for text/xml with
 * the expected action, and answers it with a file Uri from a JUnit temporary folder. Export is
 * checked on the XML it writes. Import is checked on a file exported after the preferences were
 * cleared, and then on a file with a foreign root element and on a file holding a non-numeric
 * theme, both of which must leave the stored values as they are and keep the screen alive.
 */
package it.zenreno.ibancheckdigit;

import static it.zenreno.ibancheckdigit.SettingsActivityTest.start;
import static it.zenreno.ibancheckdigit.SettingsPreferencesTest.pref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.preference.PreferenceManager;

import app.ui.theme.ThemeHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job f: export of the settings to the file the system picker returns, and import of it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFileXmlSupportTest {

    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards, so files never carry
     * over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Clicks the preference and answers the file picker it starts with the given file. */
    private static void pickFile(SettingsActivity activity, String key, String action, File file) {
        pref(activity, key).performClick();
        // Consumes the pending request for a result; the test fails with a null pointer here if
        // the preference started nothing.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, picker.intent.getAction());
        assertEquals("text/xml", picker.intent.getType());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void exportThenImportRestoresTheSettings() throws Exception {
        SettingsActivity activity = start();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Three values from three separate stores are set, so the round trip covers SettingsUtils
        // and ThemeHelper alike.
        SettingsUtils.SetPreferenceTheme(activity, 3);
        SettingsUtils.setPreferenceSortMainListByCountryName(activity, true);
        ThemeHelper.setBadgePositionIndex(activity, 2);

        File file = folder.newFile("settings.xml");
        pickFile(activity, "button_exportsettings", Intent.ACTION_CREATE_DOCUMENT, file);
        assertEquals(activity.getString(R.string.toast_export_settings_ok), ShadowToast.getTextOfLatestToast());
        String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(xml, xml.startsWith("<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>"));
        // (?s) lets .* span newlines. The header element must come right after the root element
        // and hold eight digits, an underscore and six digits.
        assertTrue(xml, xml.matches("(?s).*<it.zenreno.ibancheckdigit_XMLFormatSettingsFile>\\s+<appsettingsheader>\\d{8}_\\d{6}<.*"));
        assertTrue(xml, xml.contains("<idspreferencetheme>3</idspreferencetheme>"));
        assertTrue(xml, xml.contains("<idspreferencesortmainlistbycountryname>true</idspreferencesortmainlistbycountryname>"));

        // Clearing the preferences ensures that the values asserted after import can only have
        // come from the file.
        prefs.edit().clear().commit();
        // The main screen is built so that import can be seen to recreate it along with the
        // settings screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity = start();
        pickFile(activity, "button_importsettings", Intent.ACTION_OPEN_DOCUMENT, file);
        assertEquals(3, SettingsUtils.getPreferenceTheme(activity));
        assertTrue(SettingsUtils.getPreferenceSortMainListByCountryName(activity));
        assertEquals(2, ThemeHelper.getBadgePositionIndex(activity));
        // both screens are recreated
        assertTrue(activity.isDestroyed());
        assertTrue(main.isDestroyed());
    }

    @Test
    public void importRefusesAFileOfAnotherFormatOrWithABadValue() throws Exception {
        SettingsActivity activity = start();
        File other = folder.newFile("other.xml");
        // This file's root element differs from the one export writes, and its header is not in
        // the digit form, so the file is refused as another format.
        Files.write(other.toPath(), "<?xml version='1.0' ?>\n<settings>\n  <appsettingsheader>x</appsettingsheader>\n</settings>\n"
                .getBytes(StandardCharsets.UTF_8));
        pickFile(activity, "button_importsettings", Intent.ACTION_OPEN_DOCUMENT, other);
        assertEquals(activity.getString(R.string.toast_import_settings_fail2), ShadowToast.getTextOfLatestToast());
        // A refused import leaves the settings screen alive, with no recreation.
        assertFalse(activity.isDestroyed());

        // the right header, but a theme that is no number: the import stops there, nothing is stored, the failure is told
        ShadowToast.reset();
        File bad = folder.newFile("bad.xml");
        Files.write(bad.toPath(), ("<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>\n"
                + "<it.zenreno.ibancheckdigit_XMLFormatSettingsFile>\n  <appsettingsheader>20260101_120000</appsettingsheader>\n"
                + "  <idspreferencetheme>dark</idspreferencetheme>\n  <idspreferencefullscreenmode>true</idspreferencefullscreenmode>\n"
                + "</it.zenreno.ibancheckdigit_XMLFormatSettingsFile>\n").getBytes(StandardCharsets.UTF_8));
        pickFile(activity, "button_importsettings", Intent.ACTION_OPEN_DOCUMENT, bad);
        // The theme keeps 2, the value the earlier tests also read, and full screen stays false
        // even though the file says true; the full-screen element comes after the bad theme
        // element, so a value after the failure is never stored.
        assertEquals(2, SettingsUtils.getPreferenceTheme(activity));
        assertFalse(SettingsUtils.getPreferenceUseFullScreenMode(activity));
        assertEquals(activity.getString(R.string.toast_import_settings_fail2), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isDestroyed());
    }
}
