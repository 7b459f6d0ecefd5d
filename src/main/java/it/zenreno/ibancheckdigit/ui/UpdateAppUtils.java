/*
 * Stores the state of periodic app-update checks in the "update_check_file" preferences, decides
 * when a new check is due, and shows that state as badges on the navigation drawer, the navigation
 * rail and an about button. checkAppUpdatedRelease reads the configured period and network rules,
 * compares the current time with the next scheduled time, and may start
 * UpdateAppClass.updateAppProcedure depending on the last stored status. The next scheduled time
 * is kept in the static checkUpdateNextSchedule and is loaded from preferences only while it is 0.
 * Settings handlers clear that file, reset the status and post a fresh check through a Handler.
 * Writing a status through setLastCheckUpdateStatus repaints the about badges of the drawer and
 * rail last passed to the two updateAbout methods, which are kept in weak references.
 */
package it.zenreno.ibancheckdigit.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigation.NavigationView;

import it.zenreno.ibancheckdigit.MyDebug;
import it.zenreno.ibancheckdigit.R;
import it.zenreno.ibancheckdigit.SettingsUtils;
import it.zenreno.ibancheckdigit.UpdateAppClass;
import it.zenreno.ibancheckdigit.Utils;

import app.ui.theme.ThemeHelper;

import java.lang.ref.WeakReference;
import java.util.Calendar;

@SuppressWarnings("WeakerAccess")
public final class UpdateAppUtils {

    /**
     * Keys inside the UPDATE_CHECK_FILE preferences file. clearWeatherNextSchedule wipes every key
     * at once, not only the schedule keys.
     */
    public static final String FLAG_UPDATE_LASTCHECKSTATUS = "UpdateLastCheckStatus";
    public static final String FLAG_UPDATE_LASTCHECKVERSIONCODE = "UpdateLastCheckVersionCode";
    public static final String FLAG_UPDATE_LASTIMMEDIATEINSTALLING = "UpdateLastImmediateInstalling";
    public static final String FLAG_UPDATE_CHECKUPDATE_NEXT_SCHEDULE_LONG = "UpdateCheckUpdateNextScheduleLong";
    public static final String FLAG_UPDATE_CHECKUPDATE_NEXT_SCHEDULE_STR = "UpdateCheckUpdateNextScheduleString";
    public static final String UPDATE_CHECK_FILE = "update_check_file";
    /**
     * Status codes stored under FLAG_UPDATE_LASTCHECKSTATUS. getLastCheckUpdateStatus maps any
     * stored value outside 0..4 back to UPDATE_CHECKED_NOTDONE.
     */
    public static final int UPDATE_CHECKED_NOTDONE = 0;
    public static final int UPDATE_CHECKED_DONE_NOTAVAILABLE = 1;
    public static final int UPDATE_CHECKED_DONE_AVAILABLE = 2;
    public static final int UPDATE_CHECKED_DONE_NONETWORK = 3;
    public static final int UPDATE_CHECKED_DONE_NOREASON = 4;
    /**
     * In-memory copy of the next check time, in epoch milliseconds. 0 means not loaded yet, so the
     * next checkAppUpdatedRelease call reads it from preferences. A value of 0 that is still 0
     * after that read makes the check due at once, because now >= 0.
     */
    public static long checkUpdateNextSchedule = 0;
    /** Weak, so a cached view does not keep its finished activity alive. */
    private static WeakReference<NavigationView> lastNavigationView = new WeakReference<>(null);
    /**
     * Rail counterpart of lastNavigationView. It is replaced whenever
     * updateAboutItemOnFixedNavigationBar gets a non-null rail.
     */
    private static WeakReference<NavigationBarView> lastNavigationRailView = new WeakReference<>(null);

    /**
     * Throws even if it is called through reflection, so the class only ever serves its static
     * members.
     */
    private UpdateAppUtils() {
        throw new RuntimeException("Utility Class");
    }

    /**
     * Runs on the caller's thread and does not itself move the schedule forward. Until
     * setWeatherNextSchedule stores a later time, every call after the due time starts another
     * check.
     */
    public static void checkAppUpdatedRelease(final Activity activity) {
        if (activity == null) return;
        try {
            int checkUpdatePeriod = SettingsUtils.getPreferenceCheckUpdatePeriod(activity);
            // A period of 0 means automatic checks are switched off. Nothing is read or started
            // then.
            if (checkUpdatePeriod == 0) return;
            if (!Utils.checkOnlyWifiEthernetEnabled(activity)) return;
            // The schedule is read lazily. After clearWeatherNextSchedule, both the field and the
            // stored value are 0, so the check is due on the next call.
            if (checkUpdateNextSchedule == 0) {
                checkUpdateNextSchedule = getWeatherNextSchedule(activity);
            }
            MyDebug.Log_d("__checkUpdateNextSchedule__", "checkUpdateNextSchedule = " + Utils.getTimefromlong(checkUpdateNextSchedule));
            long now = Calendar.getInstance().getTimeInMillis();
            MyDebug.Log_d("__now_weatherNextSchedule__", Utils.getTimefromlong(now) + " - " + Utils.getTimefromlong(checkUpdateNextSchedule));
            // Example: with a schedule of 10:00 and a current time of 10:05, the check runs. At
            // 09:59 the method returns without doing anything.
            if (now >= checkUpdateNextSchedule) {
                MyDebug.Log_d("__now >= weatherNextSchedule__", Utils.getTimefromlong(now) + " - " + Utils.getTimefromlong(checkUpdateNextSchedule));
                int lastStatus = getLastCheckUpdateStatus(activity);
                switch (lastStatus) {
                    case UPDATE_CHECKED_NOTDONE:
                    case UPDATE_CHECKED_DONE_NOTAVAILABLE:
                    case UPDATE_CHECKED_DONE_AVAILABLE:
                    case UPDATE_CHECKED_DONE_NOREASON:
                        UpdateAppClass.updateAppProcedure(activity, true);
                        break;
                    // The last attempt had no network, so the check is retried only if a
                    // connection is available now. Otherwise it waits for a later call.
                    case UPDATE_CHECKED_DONE_NONETWORK:
                        if (Utils.checkNetworkConnection(activity))
                            UpdateAppClass.updateAppProcedure(activity, true);
                        break;
                    // Unreachable in practice, because getLastCheckUpdateStatus already limits the
                    // value to 0..4.
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            MyDebug.Log_d("___checkAppUpdatedRelease___", e.toString());
        }
    }

    /**
     * Clears the whole preferences file: status, version code, immediate-install flag and both
     * schedule keys. It also resets the in-memory copy, so the next check finds 0 and runs at
     * once.
     */
    public static void clearWeatherNextSchedule(final Activity activity) {
        if (activity == null) return;
        try {
            SharedPreferences.Editor editor = activity.getSharedPreferences(UPDATE_CHECK_FILE, Activity.MODE_PRIVATE).edit();
            editor.clear();
            editor.apply();
            checkUpdateNextSchedule = 0;
        } catch (Exception e) {
            MyDebug.Log_d("___clearWeatherNextSchedule___", e.toString());
        }
    }

    /**
     * Handler() binds to the calling thread's Looper, so the check runs later on that same thread,
     * after the current message ends, not on a background thread. On a thread without a Looper,
     * the constructor throws and the exception is only logged.
     */
    public static void forceCheckAppUpdatedRelease(final Activity activity) {
        // RUN IT ASYNC
        if (activity == null) return;
        try {
            Handler h = new Handler();
            h.post(new Runnable() {
                @Override
                public void run() {
                    checkAppUpdatedRelease(activity);
                }
            });
        } catch (Exception e) {
            MyDebug.Log_d("___forceCheckAppUpdatedRelease___", e.toString());
        }
    }

    /**
     * Returns UPDATE_CHECKED_NOTDONE for a null context, a missing key or a read error. Example: a
     * stored 7 falls outside 0..4 and is returned as 0.
     */
    public static int getLastCheckUpdateStatus(Context context) {
        int res = UPDATE_CHECKED_NOTDONE;
        if (context == null) return res;
        try {
            res = context.getSharedPreferences(UPDATE_CHECK_FILE, Activity.MODE_PRIVATE).getInt(FLAG_UPDATE_LASTCHECKSTATUS, UPDATE_CHECKED_NOTDONE);
            if (res < 0 || res > 4) res = UPDATE_CHECKED_NOTDONE;
        } catch (Exception e) {
            MyDebug.Log_d("___getLastCheckUpdateStatus___", e.toString());
        }
        return res;
    }

    /**
     * Returns 0 when the key is absent, the context is null or the read fails.
     */
    public static int getLastCheckUpdateVersionCode(Context context) {
        int res = 0;
        if (context == null) return res;
        try {
            res = context.getSharedPreferences(UPDATE_CHECK_FILE, Activity.MODE_PRIVATE).getInt(FLAG_UPDATE_LASTCHECKVERSIONCODE, 0);
        } catch (Exception e) {
            MyDebug.Log_d("___getLastCheckUpdateVersionCode___", e.toString());
        }
        return res;
    }

    /**
     * Returns false when the flag was never written or has been cleared.
     */
    public static boolean getLastImmediateInstalling(Context context) {
        boolean res = false;
        if (context == null) return res;
        try {
            res = context.getSharedPreferences(UPDATE_CHECK_FILE, Activity.MODE_PRIVATE).getBoolean(FLAG_UPDATE_LASTIMMEDIATEINSTALLING, false);
        } catch (Exception e) {
            MyDebug.Log_d("___getLastImmediateInstalling___", e.toString());
        }
        return res;
    }

    /**
     * Returns the raw stored time, which is 0 if none was set or after clearWeatherNextSchedule.
     * The log line is written only for debug builds running on an emulator.
     */
    public static long getWeatherNextSchedule(Activity activity) {
        long res = 0;
        if (activity == null) return res;
        try {
            res = activity.getSharedPreferences(UPDATE_CHECK_FILE, Activity.MODE_PRIVATE).getLong(FLAG_UPDATE_CHECKUPDATE_NEXT_SCHEDULE_LONG, 0);
            if (MyDebug.getCurrentDebugState() && Utils.isRunningUnderEmulator()) {
                MyDebug.Log_d("___getWeatherNextSchedule___", "Next schedule is : " + Utils.getTimefromlong(res));
            }
        } catch (Exception e) {
            MyDebug.Log_d("___getWeatherNextSchedule___", e.toString());
        }
        return res;
    }

    /**
     * The new period is saved and the state file cleared before the checks below, so any forced
     * check reads the new period and a due schedule. Two separate try blocks let the transition
     * handling run even if saving fails.
     */
    public static void manageSettingsCheckUpdatePeriod(Activity activity, int oldCheckUpdatePeriod, int newCheckUpdatePeriod) {
        if (activity == null)
            return;
        try {
            SettingsUtils.setPreferenceCheckUpdatePeriod(activity, newCheckUpdatePeriod);
            clearWeatherNextSchedule(activity);
        } catch (Exception e) {
            MyDebug.Log_d("___manageSettingsCheckUpdatePeriod1___", e.toString());
        }
        try {
            // Example: going from 0 (off) to 2 posts a check. The schedule was just cleared to 0,
            // so it runs as soon as the Handler delivers it. Going from off to off does nothing
            // more here.
            if (oldCheckUpdatePeriod == 0 && newCheckUpdatePeriod > 0) {
                forceCheckAppUpdatedRelease(activity);
            } else if (oldCheckUpdatePeriod > 0 && newCheckUpdatePeriod == 0) {
                // Turning checks off resets the status. Through setLastCheckUpdateStatus, this
                // also hides any about badge that was showing.
                setLastCheckUpdateStatus(activity, UPDATE_CHECKED_NOTDONE);
            } else if (oldCheckUpdatePeriod > 0 && newCheckUpdatePeriod > 0) {
                setLastCheckUpdateStatus(activity, UPDATE_CHECKED_NOTDONE);
                forceCheckAppUpdatedRelease(activity);
            }
        } catch (Exception e) {
            MyDebug.Log_d("___manageSettingsCheckUpdatePeriod2___", e.toString());
        }
    }

    /**
     * Acts only if checks are enabled and the last attempt had no network or never happened. A
     * finished check keeps its schedule and status.
     */
    public static void manageSettingsUseAllNetworks(Activity activity) {
        if (activity == null)
            return;
        try {
            int checkUpdatePeriod = SettingsUtils.getPreferenceCheckUpdatePeriod(activity);
            if (checkUpdatePeriod > 0) {
                int lastCheckUpdateStatus = getLastCheckUpdateStatus(activity);
                if (lastCheckUpdateStatus == UPDATE_CHECKED_DONE_NONETWORK ||
                        lastCheckUpdateStatus == UPDATE_CHECKED_NOTDONE) {
                    clearWeatherNextSchedule(activity);
                    setLastCheckUpdateStatus(activity, UPDATE_CHECKED_NOTDONE);
                    forceCheckAppUpdatedRelease(activity);
                }
            }
        } catch (Exception e) {
            MyDebug.Log_d("___manageSettingsCheckUpdatePeriod1___", e.toString());
        }
    }

    /**
     * Adds an update badge to an about button, drawn over the given frame. The badge is shaped and
     * shown only for UPDATE_CHECKED_DONE_AVAILABLE. A new BadgeDrawable is created on each call.
     */
    public static void setAboutWindowUpdateBadge(Activity activity, Button item,
                                                  FrameLayout frameLayout) {
        // GET BADGE TO DO UPDATES
        if (activity == null) return;
        if (item == null) return;
        if (frameLayout == null) return;
        try {
            BadgeDrawable badgeDrawable = BadgeDrawable.create(activity);
            int status = getLastCheckUpdateStatus(activity);
            if (status == UPDATE_CHECKED_DONE_AVAILABLE) {
                // Fixed 15-pixel offsets from the top-end corner apply both with and without a
                // number on the badge.
                badgeDrawable.setMaxCharacterCount(5);
                badgeDrawable.setBadgeGravity(Gravity.TOP | Gravity.END);
                badgeDrawable.setVerticalOffsetWithoutText(15);
                badgeDrawable.setVerticalOffsetWithText(15);
                badgeDrawable.setHorizontalOffsetWithoutText(-15);
                badgeDrawable.setHorizontalOffsetWithText(-15);
                badgeDrawable.setVisible(true, true);
            } else {
                // The badge is attached below in both cases; it is hidden unless an update is
                // available. The frame sets its foreground visible again once it is shown, so the
                // badge is also made transparent.
                badgeDrawable.setVisible(false, true);
                badgeDrawable.setAlpha(0);
            }

            MyDebug.Log_d("__button__", "button = " + item);
            // getDrawingRect gives the button's local bounds, which are empty before its first
            // layout. That is why the layout listener below places the badge again.
            Rect rect = new Rect();
            item.getDrawingRect(rect);
            badgeDrawable.setBounds(rect);
            badgeDrawable.updateBadgeCoordinates(item, frameLayout);
            // Called from onCreate, the button has no size yet: the badge is placed again on
            // every layout of the button.
            item.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> badgeDrawable.updateBadgeCoordinates(v, frameLayout));
            // If getCustomBadgeParent() returns a view the badge becomes its foreground; otherwise
            // it goes onto the button's overlay.
            if (badgeDrawable.getCustomBadgeParent() != null) {
                badgeDrawable.getCustomBadgeParent().setForeground(badgeDrawable);
            } else {
                item.getOverlay().add(badgeDrawable);
            }
        } catch (Exception e) {
            MyDebug.Log_d("___setAboutWindowUpdateBadge___", e.toString());
        }
    }

    /**
     * Runs only in debug state. It shows a fixed test number (10) on the rail's home item and
     * places it by the badge position setting. Label mode 2 allows 4 characters instead of 5.
     */
    private static void setBadgeForFixedNavBarHomeButton(NavigationBarView navigationRailView, Activity activity) {
        try {
            if (MyDebug.getCurrentDebugState()) {
                BadgeDrawable testbadge = navigationRailView.getOrCreateBadge(R.id.nav_home);
                if (ThemeHelper.getLabelModeIndex(activity) == 2) {
                    testbadge.setMaxCharacterCount(4);
                } else {
                    testbadge.setMaxCharacterCount(5);
                }
                testbadge.setVisible(true, true);
                int max_tmp = 10;
                // Math.max keeps the shown number non-negative whatever value max_tmp holds.
                max_tmp = Math.max(0, max_tmp);
                // The badge is redrawn only when the value changes, so repeated calls do no
                // extra work.
                testbadge.setNumber(max_tmp);

                // SET THE LOCATION OF BADGE
                int currentBadgePositionIndex = ThemeHelper.getBadgePositionIndex(activity);
                int badgeLocation = Gravity.TOP | Gravity.END;
                // Badge position index picks the badge corner: 1 top-start, 2 bottom-end, 3
                // bottom-start, any other top-end. The about badge uses the same mapping, so keep
                // the two alike.
                switch (currentBadgePositionIndex) {
                    case 1:
                        badgeLocation = Gravity.TOP | Gravity.START;
                        break;
                    case 2:
                        badgeLocation = Gravity.BOTTOM | Gravity.END;
                        break;
                    case 3:
                        badgeLocation = Gravity.BOTTOM | Gravity.START;
                        break;
                    default:
                        badgeLocation = Gravity.TOP | Gravity.END;
                        break;
                }
                testbadge.setBadgeGravity(badgeLocation);
            }
        } catch (Exception e) {
            MyDebug.Log_d_tr("___setBadgeForNavigationView1___", e.toString(), e);
        }
    }

    /**
     * Home and about rail badges are set only in custom night mode. The forced update check is
     * posted in every case, even when the view is missing.
     */
    private static void setBadgeForFixedNavView(final Activity activity, int navigationViewId) {
        if (ThemeHelper.isCustomNightMode(activity)) {
            NavigationBarView navigationRailView = activity.findViewById(navigationViewId);
            if (navigationRailView != null) {
                setBadgeForFixedNavBarHomeButton(navigationRailView, activity);
                updateAboutItemOnFixedNavigationBar(activity, navigationRailView);
            }
        }
        forceCheckAppUpdatedRelease(activity);
    }

    /**
     * Debug-only drawer badge. It inflates the home badge layout, writes a bold "1000" on its
     * button and sets that layout as the home item's action view.
     */
    private static void setBadgeForNavigationBarHomeButton(NavigationView navigationView, Activity activity) {
        try {
            if (MyDebug.getCurrentDebugState()) {
                // Inflating with a null parent means the layout's root layout parameters are not
                // applied. The menu item then owns the inflated frame as its action view.
                final FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.home_main_badge, null);
                MyDebug.Log_d("___setBadgeForNavigationView1___", "FrameLayout = " + frameLayout);
                if (frameLayout != null) {
                    // MAKES THE BADGE TITLE BOLD
                    Button badgeTitle = (Button) frameLayout.findViewById(R.id.home_menu_badge);
                    if (badgeTitle != null) {
                        String title = String.valueOf(1000);
                        badgeTitle.setText(title);
                        badgeTitle.setTypeface(null, Typeface.BOLD);
                    }

                    // HOME MENU BADGE
                    MenuItem settingsHolder = navigationView.getMenu().findItem(R.id.nav_home);
                    if (settingsHolder != null) {
                        settingsHolder.setActionView(frameLayout);
                    }
                }
            }
        } catch (Exception e) {
            MyDebug.Log_d_tr("___setBadgeForNavigationView1___", e.toString(), e);
        }
    }

    /**
     * Drawer badges are drawn only when the show-badges preference is on. As on the rail, an
     * update check is posted either way.
     */
    private static void setBadgeForNavigationView(NavigationView navigationView, Activity activity, int itemId) {
        if (activity == null) return;
        if (navigationView == null) return;
        if (SettingsUtils.getPreferenceShowBadgesNavigationBar(activity)) {
            setBadgeForNavigationBarHomeButton(navigationView, activity);
            updateAboutItemOnDynamicNavigationBar(activity, navigationView);
        }
        forceCheckAppUpdatedRelease(activity);
    }

    /**
     * apply() writes to disk later, but the in-memory value changes at once. The two refresh calls
     * that follow therefore already read the new status.
     */
    public static void setLastCheckUpdateStatus(Activity activity, int value) {
        if (activity == null) return;
        try {
            SharedPreferences.Editor editor = activity.getSharedPreferences(UPDATE_CHECK_FILE, Activity.MODE_PRIVATE).edit();
            editor.putInt(FLAG_UPDATE_LASTCHECKSTATUS, value);
            editor.apply();
            // The cached views may be null or already collected. Each update method then falls
            // back to its own cache and returns if that is empty too.
            updateAboutItemOnFixedNavigationBar(activity, lastNavigationRailView.get());
            updateAboutItemOnDynamicNavigationBar(activity, lastNavigationView.get());
        } catch (Exception e) {
            MyDebug.Log_d("___setLastCheckUpdateStatus___", e.toString());
        }
    }

    /**
     * Stores the version code under its key. A null activity is ignored and write errors are only
     * logged.
     */
    public static void setLastCheckUpdateVersionCode(Activity activity, int value) {
        if (activity == null) return;
        try {
            SharedPreferences.Editor editor = activity.getSharedPreferences(UPDATE_CHECK_FILE, Activity.MODE_PRIVATE).edit();
            editor.putInt(FLAG_UPDATE_LASTCHECKVERSIONCODE, value);
            editor.apply();
        } catch (Exception e) {
            MyDebug.Log_d("___setLastCheckUpdateVersionCode___", e.toString());
        }
    }

    /**
     * Stores the immediate-install flag. It stays until overwritten or until
     * clearWeatherNextSchedule wipes the file.
     */
    public static void setLastImmediateInstalling(Activity activity, boolean value) {
        if (activity == null) return;
        try {
            SharedPreferences.Editor editor = activity.getSharedPreferences(UPDATE_CHECK_FILE, Activity.MODE_PRIVATE).edit();
            editor.putBoolean(FLAG_UPDATE_LASTIMMEDIATEINSTALLING, value);
            editor.apply();
        } catch (Exception e) {
            MyDebug.Log_d("___setLastImmediateInstalling___", e.toString());
        }
    }

    /**
     * Updates the drawer first, then the rail. Each looks up its view by id and does nothing if
     * that view is not in the current layout, so a screen may have only one of the two.
     */
    public static void setNavBarsChecked(Activity activity, int navigationBarItemId, int navigationBarId, int navigationRailId) {
        setNavigationBarChecked(activity, navigationBarItemId, navigationBarId);
        setNavigationRailChecked(activity, navigationBarItemId, navigationRailId);
    }

    /**
     * Sets badges and posts an update check, then moves the checked mark from the drawer's
     * previous item to itemId. Finally it recolours the app icon and name in the first header
     * view.
     */
    private static void setNavigationBarChecked(Activity activity, int itemId, int navigationViewId) {
        NavigationView mNvigationView = activity.findViewById(navigationViewId);
        if (mNvigationView != null) {
            setBadgeForNavigationView(mNvigationView, activity, itemId);
            MenuItem oldCheckedItem = mNvigationView.getCheckedItem();
            if (oldCheckedItem != null) {
                int oldItemId = oldCheckedItem.getItemId();
                MenuItem oldItem = mNvigationView.getMenu().findItem(oldItemId);
                // The previous item is unchecked explicitly before the new one is checked, so only
                // one item shows as selected.
                oldItem.setChecked(false);
            }
            MenuItem newItem = mNvigationView.getMenu().findItem(itemId);
            newItem.setChecked(true);

            // SET NAVIGATION VIEW HEADER
            View headerView = mNvigationView.getHeaderView(0);
            if (headerView != null) {
                ImageView imgAppLauncherIcon = headerView.findViewById(R.id.current_app_drawerheader_icon);
                TextView textAppName = headerView.findViewById(R.id.current_app_drawerheader_app_name);
                Utils.setDynamicColorAppIcon(imgAppLauncherIcon, textAppName, activity,
                        R.dimen.nav_header_icon, 0);
            }
        }
    }

    /**
     * Unlike the drawer path, this looks up the rail again inside setBadgeForFixedNavView. It
     * checks the item only if the rail's menu contains itemId.
     */
    private static void setNavigationRailChecked(Activity activity, int itemId, int navigationViewId) {
        NavigationBarView mNvigationView = activity.findViewById(navigationViewId);
        if (mNvigationView != null) {
            setBadgeForFixedNavView(activity, navigationViewId);
            MenuItem newItem = mNvigationView.getMenu().findItem(itemId);
            if (newItem != null) newItem.setChecked(true);
        }
    }

    /**
     * Period 1 schedules the next check 24 hours ahead and period 2 168 hours ahead. Example: a
     * check at Monday 10:00 with period 2 becomes due the following Monday at 10:00. Any other
     * period, including 0, stores 0, which checkAppUpdatedRelease treats as already due.
     */
    public static void setWeatherNextSchedule(Activity activity) {
        // SET THE NEXT CHECK IN THE SHARED PREFERENCES AND THE RELATIVE VARIABLE NOT PERSISTENT
        if (activity == null) return;
        try {
            int checkUpdatePeriod = SettingsUtils.getPreferenceCheckUpdatePeriod(activity);
            long nextCheckUpdateScheduleTime = 0;
            Calendar now = Calendar.getInstance();
            // On debug builds running on an emulator, any positive period becomes a 2-minute
            // interval, so the cycle can be watched quickly.
            if (MyDebug.getCurrentDebugState() && Utils.isRunningUnderEmulator()) {
                if (checkUpdatePeriod > 0) {
                    now.add(Calendar.MINUTE, 2);
                    nextCheckUpdateScheduleTime = now.getTimeInMillis();
                }
            } else {
                if (checkUpdatePeriod == 1) {
                    // Daily
                    now.add(Calendar.HOUR_OF_DAY, 24);
                    nextCheckUpdateScheduleTime = now.getTimeInMillis();
                } else if (checkUpdatePeriod == 2) {
                    // Weekly
                    now.add(Calendar.HOUR_OF_DAY, 24 * 7);
                    nextCheckUpdateScheduleTime = now.getTimeInMillis();
                }
            }
            SharedPreferences.Editor editor = activity.getSharedPreferences(UPDATE_CHECK_FILE, Activity.MODE_PRIVATE).edit();
            editor.putLong(FLAG_UPDATE_CHECKUPDATE_NEXT_SCHEDULE_LONG, nextCheckUpdateScheduleTime);
            // The formatted copy is only written. getWeatherNextSchedule reads back just the long
            // value.
            editor.putString(FLAG_UPDATE_CHECKUPDATE_NEXT_SCHEDULE_STR, Utils.getTimefromlong(nextCheckUpdateScheduleTime));
            editor.apply();
            // Updating the static copy here keeps checkAppUpdatedRelease from using the stale time
            // it loaded earlier.
            checkUpdateNextSchedule = nextCheckUpdateScheduleTime;
            if (MyDebug.getCurrentDebugState() && Utils.isRunningUnderEmulator()) {
                MyDebug.Log_d("___setWeatherNextSchedule___", "Next schedule is : " + Utils.getTimefromlong(nextCheckUpdateScheduleTime));
            }
        } catch (Exception e) {
            MyDebug.Log_d("___setWeatherNextSchedule___", e.toString());
        }
    }

    /**
     * A non-null view replaces the cached one. A null view, as passed from
     * setLastCheckUpdateStatus, falls back to the cache. Nothing happens when the show-badges
     * preference is off.
     */
    public static void updateAboutItemOnDynamicNavigationBar(Activity activity, NavigationView navigationView) {
        // UPDATE DYNAMIC NAVIGATION BAR
        if (activity == null) return;
        if (SettingsUtils.getPreferenceShowBadgesNavigationBar(activity)) {
            if (navigationView == null) navigationView = lastNavigationView.get();
            else lastNavigationView = new WeakReference<>(navigationView);
            if (navigationView == null) return;
            try {
                MenuItem settingsHolder = navigationView.getMenu().findItem(R.id.nav_about);
                // A fresh badge layout is inflated on each call, even when it ends up unused
                // because no update is available.
                FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.about_page_main_badge, null);
                if (settingsHolder != null && frameLayout != null) {
                    int status = getLastCheckUpdateStatus(activity);
                    if (status == UPDATE_CHECKED_DONE_AVAILABLE) {
                        // SHOW BADGE MARK
                        settingsHolder.setActionView(frameLayout);
                    } else {
                        // HIDE BADGE MARK
                        settingsHolder.setActionView(null);
                    }
                }
            } catch (Exception e) {
                MyDebug.Log_d("___setBadgeForNavigationView3___", e.toString());
            }
        }
    }

    /**
     * Acts only when the navigation rail is enabled and custom night mode is on. Otherwise the
     * rail badge is left as it is. It caches a non-null rail the same way the drawer method caches
     * its view.
     */
    public static void updateAboutItemOnFixedNavigationBar(Activity activity, NavigationBarView navigationRailView) {
        if (activity == null) return;
        if (ThemeHelper.isNavigationRailEnabled(activity) && ThemeHelper.isCustomNightMode(activity)) {
            if (navigationRailView == null) navigationRailView = lastNavigationRailView.get();
            else lastNavigationRailView = new WeakReference<>(navigationRailView);
            if (navigationRailView == null) return;

            try {
                // getOrCreateBadge adds a badge to the about item on first use. Later calls reuse
                // that badge and only toggle its visibility and gravity.
                BadgeDrawable aboutButtonBadge = navigationRailView.getOrCreateBadge(R.id.nav_about);
                int status = getLastCheckUpdateStatus(activity);
                if (status == UPDATE_CHECKED_DONE_AVAILABLE) {
                    // SHOW RUNTIME BADGE
                    aboutButtonBadge.setVisible(true, true);
                    // SET THE LOCATION OF BADGE
                    int currentBadgePositionIndex = ThemeHelper.getBadgePositionIndex(activity);
                    int badgeLocation = Gravity.TOP | Gravity.END;
                    // Uses the same position mapping as the home badge: 1 top-start, 2 bottom-end,
                    // 3 bottom-start, any other top-end.
                    switch (currentBadgePositionIndex) {
                        case 1:
                            badgeLocation = Gravity.TOP | Gravity.START;
                            break;
                        case 2:
                            badgeLocation = Gravity.BOTTOM | Gravity.END;
                            break;
                        case 3:
                            badgeLocation = Gravity.BOTTOM | Gravity.START;
                            break;
                        default:
                            badgeLocation = Gravity.TOP | Gravity.END;
                            break;
                    }
                    aboutButtonBadge.setBadgeGravity(badgeLocation);
                } else {
                    // REMOVE RUNTIME BADGE
                    aboutButtonBadge.setVisible(false, true);
                }
            } catch (Exception e) {
                MyDebug.Log_d("___updateBadgeCount3___", e.toString());
            }
        }
    }
}
