/*
 * Robolectric tests that drive AboutActivity through its real views and check what a user would
 * see: the intents it starts, the dialogs it shows and the HTML those dialogs load. The helpers
 * all follow the same pattern. Each one acts on a view, idles the main looper so that posted work
 * runs, and then reads the next started intent or the latest dialog. Two shadow classes let the
 * device-report test run with camera data that is either listable or unreadable. Each test builds
 * its own activities, but preferences and sticky broadcasts written through the application
 * context apply to every activity built later in that test.
 */
package it.zenreno.ibancheckdigit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigation.NavigationView;

import it.zenreno.ibancheckdigit.ui.UpdateAppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/** The About screen as a user meets it: opened from the other screens, its buttons, links, dialogs and navigation. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /**
     * setup() takes the activity through create, start and resume. Idling the looper then runs
     * anything posted during startup, so the assertions see the finished screen.
     */
    private static AboutActivity start() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return about;
    }

    /**
     * Returns the intent the click started, or null if it started none. getNextStartedActivity
     * also removes that intent from Robolectric's queue, so each call only sees intents started
     * after the previous read.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Reads the HTML the dialog's WebView was last given through loadDataWithBaseURL, which is how
     * these dialogs show their text.
     */
    private static String dialogHtml(Dialog dialog) {
        WebView webView = dialog.findViewById(R.id.webview);
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    /**
     * alertTitle is AppCompat's title view, so this helper only works for AppCompat alert dialogs.
     */
    private static String dialogTitle(Dialog dialog) {
        return String.valueOf(((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText());
    }

    /**
     * performIdentifierAction runs the menu item as if it were tapped. The id of the navigation
     * view is passed in because it differs between screens: navigation_view, navigation or
     * nav_view.
     */
    private static Intent selectDrawerItem(Activity activity, int navViewId, int itemId) {
        ((NavigationView) activity.findViewById(navViewId)).getMenu().performIdentifierAction(itemId, 0);
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    // (a)
    @Test
    public void opensFromMainAndOtherDrawersWithVersionsAndTogglingOsRows() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The Main, Help and Settings screens each start the About screen from their drawer's
        // nav_about item.
        assertEquals(AboutActivity.class.getName(), selectDrawerItem(main, R.id.navigation_view, R.id.nav_about).getComponent().getClassName());
        Activity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals(AboutActivity.class.getName(), selectDrawerItem(help, R.id.navigation, R.id.nav_about).getComponent().getClassName());
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Intent intent = selectDrawerItem(settings, R.id.navigation_view, R.id.nav_about);
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());

        // The activity is built from the intent that Settings started, so the screen is tested
        // exactly as it would be reached.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("About", String.valueOf(about.getSupportActionBar().getTitle()));
        assertEquals(about.getString(R.string.app_name), String.valueOf(about.getSupportActionBar().getSubtitle()));
        // These rows are compared with fixed strings, so a change of version, build date, store or
        // SDK levels in the build must be mirrored here.
        assertEquals("1.16", text(about, R.id.textViewApplicationversion));
        assertEquals("Apr 28, 2025", text(about, R.id.textViewApplicationbuiddate));
        assertEquals("Google Store", text(about, R.id.textViewstore));
        assertEquals("19 (KitKat)", text(about, R.id.textViewCompiledwithosversion));
        assertEquals("34 (Android 14)", text(about, R.id.textViewTargetosversion));
        // Only the prefix is fixed, so the rest of the compiler text may vary between build
        // machines.
        assertTrue(text(about, R.id.textViewcompilerversion).startsWith("Java 17"));

        View row = about.findViewById(R.id.tableRow_androidosversion);
        // The OS-version rows start hidden. Each click on the clickable table flips them, so two
        // clicks return them to GONE.
        assertEquals(View.GONE, row.getVisibility());
        about.findViewById(R.id.tableLatyout_clickable).performClick();
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals(View.VISIBLE, about.findViewById(R.id.tableRow_compiledwithosversion).getVisibility());
        about.findViewById(R.id.tableLatyout_clickable).performClick();
        assertEquals(View.GONE, row.getVisibility());
    }

    private static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    // (b)
    @Test
    public void websiteFullVariantContactAndLinkButtonsStartTheirIntents() {
        AboutActivity about = start();
        Intent web = click(about, R.id.buttonVisitwebsite);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // Both link buttons send ACTION_VIEW with the URI parsed from their string resource.
        assertEquals(Uri.parse(about.getString(R.string.mywebsite_href_link)), web.getData());
        assertEquals(Uri.parse(about.getString(R.string.fullvariant_href_link)), click(about, R.id.buttonFullVariant).getData());
        Intent mail = click(about, R.id.buttonContactus);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        // the tile of this same app is removed; the others open their link in a new task
        assertNull(about.findViewById(R.id.linkButtonIbanCheckDigit));
        Intent link = click(about, R.id.linkStoreMoreApps);
        assertEquals("http://" + about.getString(R.string.link_moreapps_href), link.getDataString());
        // The flags are compared exactly, so the intent must carry NEW_TASK and CLEAR_TASK and no
        // other flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, link.getFlags());
        // The text link and the image link of the same tile open the same URI.
        assertEquals(link.getData(), click(about, R.id.linkImageMoreApps).getData());
    }

    @Test
    public void aLinkNoActivityCanOpenShowsActivityNotFound() {
        AboutActivity about = start();
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent no
        // activity can resolve. Nothing is recorded as started, and the screen's toast becomes
        // observable instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(click(about, R.id.linkStoreMoreApps));
        assertEquals(about.getString(R.string.app_activitynotfound_str), ShadowToast.getTextOfLatestToast());
    }

    // (c)
    @Test
    public void releaseLicencesThanksAndPortalShowTheirTextsInTheHtmlDialog() {
        AboutActivity about = start();
        // Each row holds the button to click, a string that must appear inside the dialog's HTML,
        // and the string expected as the dialog's title.
        int[][] buttons = {
                {R.id.buttonAppRelease, R.string.app_changelog_linkrelease, R.string.app_changelog_linkreleasedescription},
                {R.id.buttonAppLicenses, R.string.app_changelog_linkpremium, R.string.app_changelog_linklicensesdescription},
                {R.id.buttonAppThanks, R.string.app_changelog_linkfree, R.string.app_changelog_linkfreedescription},
                {R.id.buttonSoftportal, R.string.app_changelog_linksoftportal, R.string.softportal_href_description}};
        for (int[] b : buttons) {
            click(about, b[0]);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(about.getString(b[2]), dialogTitle(dialog));
            assertTrue(dialogHtml(dialog).contains(about.getString(b[1])));
            // Each dialog is closed before the next click, so only the dialog of the current
            // button is showing when it is checked.
            dialog.dismiss();
        }
    }

    /** Robolectric's CameraCharacteristics cannot list its keys (ClassCastException); a device's can. */
    @Implements(CameraCharacteristics.class)
    public static class ShadowListedCameraCharacteristics extends ShadowCameraCharacteristics {
        /**
         * Returning an empty list lets code that walks the key list carry on with nothing, instead
         * of failing inside Robolectric.
         */
        @Implementation
        protected List<CameraCharacteristics.Key<?>> getKeys() {
            return Collections.emptyList();
        }
    }

    // (d)
    @Test
    @Config(shadows = ShadowListedCameraCharacteristics.class)
    public void appIconShowsDeviceInfoAndItsButtonTheFullReport() {
        Context app = RuntimeEnvironment.getApplication();
        // A sticky ACTION_BATTERY_CHANGED is what registerReceiver with a null receiver returns.
        // Level 45 of scale 100 should appear as "45 %", and BATTERY_PLUGGED_USB as the USB
        // charging source.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        ShadowCameraManager cameras = shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE));
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        // One camera with id "0", facing back and with a flash, so the report should show a Back
        // Camera section with flash available.
        cameras.addCamera("0", back);
        // The energy counter is in nanowatt-hours, so 1,500,000,000 nWh is expected as 1500 mWh.
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE)).setIntProperty(BatteryManager.BATTERY_PROPERTY_ENERGY_COUNTER, 1500000000);
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        // A minimum delay of 20000 µs is expected with a grouping separator, as "20,000 µs".
        shadowOf(proximity).setMinDelay(20000);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(proximity);

        AboutActivity about = start();
        click(about, R.id.imageViewapp);
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(about.getString(R.string.device_information), dialogTitle(info));
        // Only checks that the info message is not empty; its content is checked in the full
        // report below.
        assertFalse(String.valueOf(((TextView) info.findViewById(android.R.id.message)).getText()).isEmpty());

        // The positive button closes the info dialog and opens the full HTML report, checked next.
        info.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(info.isShowing());
        Dialog report = ShadowDialog.getLatestDialog();
        assertTrue(report.isShowing());
        String html = dialogHtml(report);
        for (String part : new String[]{">Battery<", "<b>Level</b> : 45 %", "<b>Charging source</b> : USB",
                ">Camera<", ">Back Camera<", "<b>Flash Available</b> : Yes", ">CPU<", "<b>Cores</b> : ",
                ">Display<", "<b>Screen Resolution</b> : ", ">Sensors<", "<i>\"Proximity\"</i>",
                "<b>Remaining energy</b> : 1500 mWh", "<b>Min Delay</b> : 20,000 µs"}) {
            // Passing the fragment as the failure message shows which section of the report is
            // missing.
            assertTrue(part, html.contains(part));
        }
    }

    /** A CameraManager whose camera list cannot be read (CameraAccessException): CameraHelper gives null. */
    @Implements(CameraManager.class)
    public static class ShadowUnreadableCameraManager extends ShadowCameraManager {
        @Implementation
        protected String[] getCameraIdList() throws android.hardware.camera2.CameraAccessException {
            // CAMERA_ERROR is one of the reasons CameraAccessException accepts; any of them makes
            // the camera list unreadable.
            throw new android.hardware.camera2.CameraAccessException(android.hardware.camera2.CameraAccessException.CAMERA_ERROR);
        }
    }

    @Test
    @Config(shadows = ShadowUnreadableCameraManager.class)
    public void anUnreadableCameraListGivesNoCameraRows() {
        String html = reportOf(start());
        // This takes the text between the Camera and CPU headings, so it relies on Camera coming
        // before CPU in the report. If either heading were absent, indexOf would give -1 and
        // substring would throw.
        String camera = html.substring(html.indexOf(">Camera<"), html.indexOf(">CPU<"));
        // No bold label in that slice means no camera row was written.
        assertFalse(camera, camera.contains("<b>"));
        // The report still goes on to build the later sections after the camera failure.
        assertTrue(html.contains(">Sensors<"));
    }

    private static String reportOf(AboutActivity about) {
        // Same path as the device-info test: tap the app icon, press the positive button, idle,
        // then read the newest dialog's HTML.
        click(about, R.id.imageViewapp);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return dialogHtml(ShadowDialog.getLatestDialog());
    }

    // (e)
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void checkUpdateButtonShowsItsBadgeAtItsEndOnlyWhenAnUpdateIsAvailable() {
        // visible() attaches and lays out the views, so frame_layout has a real size to draw into.
        // NATIVE graphics mode makes the Canvas produce real pixels.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().visible().get();
        Button button = about.findViewById(R.id.buttonCheckUpdate);
        assertTrue(button.isEnabled());
        assertTrue(button.hasOnClickListeners());
        // With no update status stored, no pixel in either half has the badge colour.
        assertArrayEquals(new int[]{0, 0}, badgePixels(about));

        // The status is stored and a new activity is built, so the badge is set up from that
        // status during setup.
        UpdateAppUtils.setLastCheckUpdateStatus(about, UpdateAppUtils.UPDATE_CHECKED_DONE_AVAILABLE);
        int[] pixels = badgePixels(Robolectric.buildActivity(AboutActivity.class).setup().visible().get());
        // All badge pixels fall in the end half, none in the start half.
        assertEquals(0, pixels[0]);
        assertTrue(pixels[1] > 0);
    }

    /** Pixels of the badge colour drawn in the start half and in the end half of frame_layout. */
    private static int[] badgePixels(AboutActivity about) {
        ShadowLooper.idleMainLooper();
        FrameLayout frame = about.findViewById(R.id.frame_layout);
        // The badge is the foreground of frame_layout. Pixels are counted only when they exactly
        // match its background colour.
        int color = ((BadgeDrawable) frame.getForeground()).getBackgroundColor();
        Bitmap bitmap = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(bitmap));
        int[] count = new int[2];
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // 2 * x / width puts each column into half 0 or half 1. For a width of 200, x = 99
                // gives 0, x = 100 gives 1, and x = 199 still gives 1.
                if (bitmap.getPixel(x, y) == color) count[2 * x / bitmap.getWidth()]++;
            }
        }
        return count;
    }

    // (f)
    @Test
    public void drawerItemsStartTheOtherScreensAndBackClosesTheDrawerFirst() {
        AboutActivity about = start();
        assertEquals(MainActivity.class.getName(), selectDrawerItem(about, R.id.nav_view, R.id.nav_home).getComponent().getClassName());
        assertEquals(SettingsActivity.class.getName(), selectDrawerItem(about, R.id.nav_view, R.id.nav_settings).getComponent().getClassName());
        assertEquals(HelpActivity.class.getName(), selectDrawerItem(about, R.id.nav_view, R.id.nav_help).getComponent().getClassName());
        // The tutorial item starts no activity; it shows a dialog titled with tutorial_title
        // instead.
        assertNull(selectDrawerItem(about, R.id.nav_view, R.id.nav_tutorial));
        assertEquals(about.getString(R.string.tutorial_title), dialogTitle(ShadowDialog.getLatestDialog()));
        assertEquals(ExitActivity.class.getName(), selectDrawerItem(about, R.id.nav_view, R.id.nav_exit).getComponent().getClassName());

        DrawerLayout drawer = about.findViewById(R.id.drawer_layout);
        // A one-element array lets the anonymous listener write the latest state while the
        // variable itself stays effectively final.
        int[] drawerState = {-1};
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                drawerState[0] = newState;
            }
        });
        // Opening without animation makes the drawer fully open at once, before the Home item is
        // sent.
        drawer.openDrawer(GravityCompat.START, false);
        about.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // With the drawer open, Home only starts closing it and does not finish the activity.
        assertEquals(DrawerLayout.STATE_SETTLING, drawerState[0]);   // the open drawer starts closing
        assertFalse(about.isFinishing());
        // Once the drawer is closed, back leaves the screen.
        drawer.closeDrawer(GravityCompat.START, false);
        about.onBackPressed();
        assertTrue(about.isFinishing());
    }

    @Test
    public void theRailOfTheWideLayoutHasTheSameItems() {
        Context app = RuntimeEnvironment.getApplication();
        // Both rail preferences are written before the activity starts, so its layout includes
        // bottom_navigation. commit() writes synchronously, so the activity reads the new values.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.ids_preference_navigationrail_enabled), true)
                .putBoolean(app.getString(R.string.ids_preference_navigationrail_forced), true).commit();
        AboutActivity about = start();
        NavigationBarView rail = about.findViewById(R.id.bottom_navigation);
        assertNotNull(rail);
        // Selecting an item on the rail starts the same screen as the matching drawer item.
        rail.setSelectedItemId(R.id.nav_help);
        ShadowLooper.idleMainLooper();
        assertEquals(HelpActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }
}
