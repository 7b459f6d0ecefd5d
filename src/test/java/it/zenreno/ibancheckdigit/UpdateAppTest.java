package it.zenreno.ibancheckdigit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;

import it.zenreno.ibancheckdigit.ui.UpdateAppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * In-app update through UpdateAppClass / UpdateAppUtils, with the Play library's FakeAppUpdateManager
 * handed out by UpdateAppClass.createAppUpdateManager while -Dibancheckdigit.fakeAppUpdate=true.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateAppTest {

    private static final long DAY = 24L * 60 * 60 * 1000;

    @Before
    public void useFakeStore() throws Exception {
        System.setProperty(UpdateAppClass.FAKE_APP_UPDATE_PROPERTY, "true");
        setFake(null);   // the fake lives per process: a fresh one for each test's application
        UpdateAppUtils.checkUpdateNextSchedule = 0;
    }

    @After
    public void clearProperty() {
        System.clearProperty(UpdateAppClass.FAKE_APP_UPDATE_PROPERTY);
    }

    // Job 1: the About screen's check-for-update button with the fake store.
    @Test
    public void checkNowShowsTheStoreAnswerOrStartsTheFlexibleFlow() {
        AboutActivity about = about();
        FakeAppUpdateManager fake = fake(about);
        checkNow(about);
        assertTrue(snackbars(about).contains(about.getString(R.string.update_snackbar_disponibile)));

        fake.setUpdateAvailable(99);
        checkNow(about);
        waitFor(fake::isConfirmationDialogVisible);   // flexible flow, as flexible is allowed and not forced
        assertFalse(fake.isImmediateFlowVisible());

        fake.userAcceptsUpdate();
        checkNow(about);
        assertTrue(snackbars(about).contains(about.getString(R.string.update_snackbar_in_progress)));
    }

    @Test
    public void immediateFlowWhenThePreferenceForcesItOrFlexibleIsNotAllowed() throws Exception {
        AboutActivity about = about();
        FakeAppUpdateManager fake = fake(about);
        fake.setUpdateAvailable(99);
        SettingsUtils.setPreferenceForceImmediateUpdate(about, true);
        checkNow(about);
        waitFor(fake::isImmediateFlowVisible);
        assertTrue(UpdateAppUtils.getLastImmediateInstalling(about));

        setFake(null);
        fake = fake(about);
        fake.setUpdateAvailable(99, AppUpdateType.IMMEDIATE);
        SettingsUtils.setPreferenceForceImmediateUpdate(about, false);
        checkNow(about);
        waitFor(fake::isImmediateFlowVisible);
        assertFalse(fake.isConfirmationDialogVisible());
    }

    @Test
    public void checkNowWithoutNetworkOrWithTheRealStoreShowsItsSnackbar() {
        AboutActivity about = about();
        ConnectivityManager cm = about.getSystemService(ConnectivityManager.class);
        android.net.NetworkInfo active = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        checkNow(about);
        assertTrue(snackbars(about).contains(about.getString(R.string.update_snackbar_no_rete)));

        shadowOf(cm).setActiveNetworkInfo(active);
        System.clearProperty(UpdateAppClass.FAKE_APP_UPDATE_PROPERTY);   // no Play Store here
        checkNow(about);
        assertTrue(snackbars(about).contains(about.getString(R.string.update_snackbar_verify)));
    }

    // Job 2: the install listener reports the flexible progress.
    @Test
    public void flexibleDownloadOffersRestartAndInstalledUnregistersTheListener() {
        AboutActivity about = about();
        FakeAppUpdateManager fake = startFlexibleDownload(about);
        fake.downloadCompletes();
        idle();
        assertTrue(snackbars(about).contains(about.getString(R.string.m_update_downloaded)));
        clickSnackbarAction(about, R.string.m_update_restart);
        assertTrue(fake.isInstallSplashScreenVisible());   // completeUpdate reached the store

        fake.installCompletes();
        // a flow started behind the app's back: a listener still registered would show the retry snackbar
        fake.setUpdateAvailable(100);
        fake.startUpdateFlowForResult(fake.getAppUpdateInfo().getResult(), AppUpdateType.FLEXIBLE, (Activity) about, 1);
        fake.userAcceptsUpdate();
        fake.downloadFails();
        idle();
        assertFalse(snackbars(about).contains(about.getString(R.string.update_failed_text)));
    }

    @Test
    public void failedDownloadOffersARetryThatChecksAgain() {
        AboutActivity about = about();
        FakeAppUpdateManager fake = startFlexibleDownload(about);
        fake.downloadFails();
        idle();
        assertTrue(snackbars(about).contains(about.getString(R.string.update_failed_text)));
        clickSnackbarAction(about, R.string.m_update_retry);
        waitFor(fake::isConfirmationDialogVisible);
    }

    // Job 3: on resume a downloaded flexible update asks for the restart again.
    @Test
    public void resumeShowsTheRestartSnackbarForADownloadedUpdate() {
        AboutActivity about = about();
        startFlexibleDownload(about).downloadCompletes();
        AboutActivity again = about();
        assertTrue(snackbars(again).contains(again.getString(R.string.m_update_downloaded)));
    }

    @Test
    public void resumeStartsAnImmediateUpdateInProgressAgain() throws Exception {
        // The library's fake offers no flow for an update in progress; the store does, so it is answered here.
        Context app = RuntimeEnvironment.getApplication();
        PendingIntent pi = PendingIntent.getBroadcast(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        AppUpdateInfo inProgress = AppUpdateInfo.zzb(app.getPackageName(), 99, 3, 2, null, 0, 0, 0, 0, 0,
                pi, null, pi, null, new HashMap<>());
        FakeAppUpdateManager store = new FakeAppUpdateManager(app) {
            @Override
            public Task<AppUpdateInfo> getAppUpdateInfo() {
                return Tasks.forResult(inProgress);
            }
        };
        setFake(store);
        about();
        waitFor(store::isImmediateFlowVisible);
    }

    // Job 4: each screen's resume posts the scheduled check when it is due.
    @Test
    public void resumeRunsTheDueCheckAndStoresItsOutcome() {
        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
        AboutActivity about = controller.get();
        fake(about).setUpdateAvailable(99);
        SettingsUtils.setPreferenceCheckUpdatePeriod(about, 1);
        onWifi(about, NetworkCapabilities.TRANSPORT_WIFI);
        long before = System.currentTimeMillis();
        controller.pause().resume();
        idle();
        assertEquals(UpdateAppUtils.UPDATE_CHECKED_DONE_AVAILABLE, UpdateAppUtils.getLastCheckUpdateStatus(about));
        assertEquals(99, UpdateAppUtils.getLastCheckUpdateVersionCode(about));
        long next = UpdateAppUtils.getWeatherNextSchedule(about);
        assertTrue(next >= before + DAY && next <= System.currentTimeMillis() + DAY);
        assertNotNull(updatePrefs(about).getString(UpdateAppUtils.FLAG_UPDATE_CHECKUPDATE_NEXT_SCHEDULE_STR, null));

        // not due yet: the next resume leaves the stored outcome alone
        fake(about).setUpdateNotAvailable();
        controller.pause().resume();
        idle();
        assertEquals(UpdateAppUtils.UPDATE_CHECKED_DONE_AVAILABLE, UpdateAppUtils.getLastCheckUpdateStatus(about));
    }

    @Test
    public void scheduledCheckWaitsForWifiUnlessAllNetworksAreAllowed() {
        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
        AboutActivity about = controller.get();
        SettingsUtils.setPreferenceCheckUpdatePeriod(about, 2);
        onWifi(about, NetworkCapabilities.TRANSPORT_CELLULAR);
        controller.pause().resume();
        idle();
        assertEquals(UpdateAppUtils.UPDATE_CHECKED_NOTDONE, UpdateAppUtils.getLastCheckUpdateStatus(about));

        SettingsUtils.setPreferenceCheckUpdateUseAllNetworks(about, true);
        controller.pause().resume();
        idle();
        assertEquals(UpdateAppUtils.UPDATE_CHECKED_DONE_NOTAVAILABLE, UpdateAppUtils.getLastCheckUpdateStatus(about));
        long next = UpdateAppUtils.getWeatherNextSchedule(about);
        assertTrue(next > System.currentTimeMillis() + 6 * DAY && next <= System.currentTimeMillis() + 7 * DAY);

        // period 0: no check at all
        SettingsUtils.setPreferenceCheckUpdatePeriod(about, 0);
        UpdateAppUtils.clearWeatherNextSchedule(about);
        controller.pause().resume();
        idle();
        assertEquals(UpdateAppUtils.UPDATE_CHECKED_NOTDONE, UpdateAppUtils.getLastCheckUpdateStatus(about));
    }

    @Test
    public void settingsPeriodChangeClearsAndReschedulesTheCheck() {
        FragmentActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        fake(settings).setUpdateAvailable(99);
        onWifi(settings, NetworkCapabilities.TRANSPORT_ETHERNET);
        updatePrefs(settings).edit().putLong(UpdateAppUtils.FLAG_UPDATE_CHECKUPDATE_NEXT_SCHEDULE_LONG,
                System.currentTimeMillis() + 5 * DAY).commit();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager()
                .findFragmentById(R.id.settings_content_view);
        ListPreference period = fragment.findPreference("pref_check_update_period");
        assertTrue(period.callChangeListener("1"));
        idle();
        assertEquals(1, SettingsUtils.getPreferenceCheckUpdatePeriod(settings));
        assertEquals(UpdateAppUtils.UPDATE_CHECKED_DONE_AVAILABLE, UpdateAppUtils.getLastCheckUpdateStatus(settings));
        assertTrue(UpdateAppUtils.getWeatherNextSchedule(settings) <= System.currentTimeMillis() + DAY);
    }

    // Job 5: an available update puts the badge on the about button and the about items.
    @Test
    public void availableUpdateBadgesTheAboutButtonAndItems() {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.ids_preference_shownavigationbarbadges), true)
                .putBoolean(app.getString(R.string.ids_preference_navigationrail_enabled), true)
                .putBoolean(app.getString(R.string.ids_preference_navigationrail_forced), true)
                .putBoolean(app.getString(R.string.ids_preference_custom_night), true).commit();
        app.getSharedPreferences(UpdateAppUtils.UPDATE_CHECK_FILE, Context.MODE_PRIVATE).edit()
                .putInt(UpdateAppUtils.FLAG_UPDATE_LASTCHECKSTATUS, UpdateAppUtils.UPDATE_CHECKED_DONE_AVAILABLE).commit();
        AboutActivity about = about();
        Drawable badge = ((FrameLayout) about.findViewById(R.id.frame_layout)).getForeground();
        assertTrue(badge instanceof BadgeDrawable && badge.isVisible() && badge.getAlpha() > 0);
        NavigationView drawer = about.findViewById(R.id.nav_view);
        assertNotNull(drawer.getMenu().findItem(R.id.nav_about).getActionView());
        NavigationBarView rail = about.findViewById(R.id.bottom_navigation);
        assertTrue(rail.getBadge(R.id.nav_about).isVisible());

        // a later check without an update takes the badges off the bars at once
        UpdateAppUtils.setLastCheckUpdateStatus(about, UpdateAppUtils.UPDATE_CHECKED_DONE_NOTAVAILABLE);
        assertNull(drawer.getMenu().findItem(R.id.nav_about).getActionView());
        assertFalse(rail.getBadge(R.id.nav_about).isVisible());
        // and the next about screen draws none on its button
        assertEquals(0, ((FrameLayout) about().findViewById(R.id.frame_layout)).getForeground().getAlpha());

        // the main screen's drawer badges its about item too
        UpdateAppUtils.setLastCheckUpdateStatus(about, UpdateAppUtils.UPDATE_CHECKED_DONE_AVAILABLE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView mainDrawer = main.findViewById(R.id.navigation_view);
        assertNotNull(mainDrawer.getMenu().findItem(R.id.nav_about).getActionView());
    }

    private static FakeAppUpdateManager startFlexibleDownload(AboutActivity about) {
        FakeAppUpdateManager fake = fake(about);
        fake.setUpdateAvailable(99);
        checkNow(about);
        waitFor(fake::isConfirmationDialogVisible);
        fake.userAcceptsUpdate();
        fake.downloadStarts();
        return fake;
    }

    private static AboutActivity about() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        idle();
        return about;
    }

    private static FakeAppUpdateManager fake(Activity activity) {
        return (FakeAppUpdateManager) UpdateAppClass.createAppUpdateManager(activity);
    }

    private static void setFake(FakeAppUpdateManager fake) throws Exception {
        Field field = UpdateAppClass.class.getDeclaredField("fakeAppUpdateManager");
        field.setAccessible(true);
        field.set(null, fake);
    }

    private static void checkNow(Activity activity) {
        activity.findViewById(R.id.buttonCheckUpdate).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** The update flows are started on a thread of their own. */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void onWifi(Activity activity, int transport) {
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(transport);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    private static SharedPreferences updatePrefs(Context context) {
        return context.getSharedPreferences(UpdateAppUtils.UPDATE_CHECK_FILE, Context.MODE_PRIVATE);
    }

    private static List<String> snackbars(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (View text : find(activity, com.google.android.material.R.id.snackbar_text)) {
            texts.add(((TextView) text).getText().toString());
        }
        return texts;
    }

    private static void clickSnackbarAction(Activity activity, int label) {
        for (View action : find(activity, com.google.android.material.R.id.snackbar_action)) {
            if (((TextView) action).getText().toString().equals(activity.getString(label))) {
                action.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no snackbar action " + activity.getString(label));
    }

    private static List<View> find(Activity activity, int id) {
        List<View> found = new ArrayList<>();
        find(activity.getWindow().getDecorView(), id, found);
        return found;
    }

    private static void find(View view, int id, List<View> found) {
        if (view.getId() == id) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), id, found);
        }
    }
}
