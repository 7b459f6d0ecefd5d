/*
 * Keeps the app's user settings in the default SharedPreferences and turns some of them into the
 * look of an activity at startup. Activities call SetActivityTheme or
 * SetActivityThemeCompactMenus, which read the stored theme index, full-screen flag and
 * dynamic-colour flag and apply them. The getters and setters read and write single keys, and the
 * setters drop null activities. settingsWritetoXmlFile and settingsReadFromXmlFile copy the same
 * set of keys to and from XML in the same order. After an import, the affected activities are
 * recreated so the new values take effect.
 */
package it.zenreno.ibancheckdigit;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import app.sysinfo.AlignmentHelper;
import app.ui.theme.ThemeHelper;

import com.google.android.material.color.DynamicColors;
import prefs.PrefsHelper;
import debug.Debug;

import org.w3c.dom.Document;
import org.xmlpull.v1.XmlSerializer;

/**
 * Every member is static and receives its Context or Activity on each call, and the class holds no
 * fields, so all state lives in SharedPreferences.
 */
public final class SettingsUtils {

    private SettingsUtils() {
        // Throwing here stops instances from being made, even through reflection.
        throw new RuntimeException("Utility Class");
    }

    /**
     * Wipes every key in the default preferences file, so each getter here falls back to its
     * default afterwards. For example, getPreferenceTheme then finds neither theme key and returns
     * 2.
     */
    public static void ResetAllOptions(final Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.clear();
        // apply writes to disk in the background, but the in-memory preferences are cleared at
        // once, so reads made right after this call already see the defaults.
        editor.apply();
    }

    public static void SetActivityTheme(final Activity activity) {
        // Uses the full-size theme variants; compare SetActivityThemeCompactMenus, which picks the
        // compact ones.
        SetBaseActivityTheme(activity, false);
    }

    public static void SetActivityThemeCompactMenus(final Activity activity) {
        SetBaseActivityTheme(activity, true);
    }

    /**
     * Maps the stored theme index to one of ten styles, five themes each with a normal and a
     * compact variant. It then applies full-screen mode and dynamic colours. Setting an activity
     * theme only affects views inflated afterwards, so callers run this before their content view
     * is created.
     */
    private static void SetBaseActivityTheme(final Activity activity, final boolean compactMenus) {
        if (activity == null) return;

        // getPreferenceTheme only returns 0 to 4, so every result lands in one of the five cases
        // below.
        int themeIdx = getPreferenceTheme(activity);
        switch (themeIdx) {
            case 0:
                if (compactMenus) {
                    activity.setTheme(R.style.AppTheme_Dark_Compact);
                }
                else {
                    activity.setTheme(R.style.AppTheme_Dark);
                }
                break;
            case 1:
                if (compactMenus) {
                    activity.setTheme(R.style.AppTheme_Light_Compact);
                }
                else {
                    activity.setTheme(R.style.AppTheme_Light);
                }
                break;
            case 2:
                if (compactMenus) {
                    activity.setTheme(R.style.AppTheme_DarkSlateGray_Compact);
                }
                else {
                    activity.setTheme(R.style.AppTheme_DarkSlateGray);
                }
                break;
            case 3:
                if (compactMenus) {
                    activity.setTheme(R.style.AppTheme_SlateBlue_Compact);
                }
                else {
                    activity.setTheme(R.style.AppTheme_SlateBlue);
                }
                break;
            case 4:
                if (compactMenus) {
                    activity.setTheme(R.style.AppTheme_Yellow_Compact);
                }
                else {
                    activity.setTheme(R.style.AppTheme_Yellow);
                }
                break;
            default:
                break;
        }

        // Full-screen mode hides both the status and navigation bars through the compat insets
        // controller; when the setting is off the bars are left as the theme sets them.
        if(getPreferenceUseFullScreenMode(activity)) {
            final Window window = activity.getWindow();
            final View decorView = activity.getWindow().getDecorView();
            // The compat controller picks the implementation for the device's API level.
            final WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(window, decorView);

            final int debugLevel = Debug.level;
            // With BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE, a swipe from the screen edge shows the
            // hidden bars for a moment, and they hide again on their own.
            insetsController.hide(WindowInsetsCompat.Type.systemBars());
            insetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        }

        // This runs after setTheme because the dynamic-colour overlay is layered onto the
        // activity's current theme. Calling setTheme later would replace the theme the overlay was
        // applied to.
        setDynamicColors(activity);
    }

    /**
     * The index is stored exactly as given, with no range check. A value outside 0 to 4 is only
     * normalised when getPreferenceTheme reads it back, where it becomes 2.
     */
    public static void SetPreferenceTheme(final Activity activity, final int themeIdx) {
        if (activity == null) return;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor edit = settings.edit();
        edit.putInt(activity.getString(R.string.ids_preference_theme), themeIdx);
        edit.apply();
    }

    /**
     * Returns the stored index into the check-update values array, or 0 when the context is null,
     * the build condition below holds, the stored value is out of range, or reading fails.
     */
    public static int getPreferenceCheckUpdatePeriod(final Context context) {
        if (context == null) return 0;

        // On builds where Utils.isPremiumVariant is false and the device is below Lollipop, the
        // stored period is ignored and 0 is returned.
        if (!Utils.isPremiumVariant() && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return 0;

        try {
            final Resources res = context.getResources();
            // The highest valid index is the array length minus one. For example, with four
            // entries maxValue is 3, so stored values 0 to 3 pass and 4 or -1 come back as 0.
            final int maxValue = res.getStringArray(R.array.ids_check_updates_values).length - 1;

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            int intValue = preferences.getInt(context.getString(R.string.ids_preference_checkupdate_period), 0);
            if (intValue < 0 || intValue > maxValue) {
                intValue = 0;
            }
            return intValue;
        }
        catch (Exception e) {
            MyDebug.Log_d("___getPreferenceCheckUpdatePeriod___", e.toString());
        }
        return 0;
    }

    /**
     * Unlike the setters, this and the other plain getters below have no null guard, so the
     * context must be non-null. A missing key yields false.
     */
    public static boolean getPreferenceCheckUpdateUseAllNetworks(final Context context) {
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean(context.getString(R.string.ids_preference_checkupdate_usallnetworks), false);
    }

    public static boolean getPreferenceForceImmediateUpdate(final Context context) {
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean(context.getString(R.string.ids_preference_force_immediate_values), false);
    }

    public static boolean getPreferenceHideToolbarScrolling(final Context context) {
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean(context.getString(R.string.ids_preference_hidetoolbar_scrolling), false);
    }

    public static boolean getPreferenceShowBadgesNavigationBar(final Context context) {
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean(context.getString(R.string.ids_preference_shownavigationbarbadges), false);
    }

    public static boolean getPreferenceSortMainListByCountryName(final Context context) {
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean(context.getString(R.string.ids_preference_sortmainlistbycountryname), false);
    }

    /**
     * Clamps the stored country position into 0 to itemsCount - 1. For example, with 10 items a
     * stored 12 gives 9 and a stored -3 gives 0. With itemsCount 0 the first clamp gives 0 and the
     * second turns it into -1.
     */
    public static int getPreferenceSpinnerSelection(final Context context, final int itemsCount) {
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        int position = settings.getInt(context.getString(R.string.ids_preference_advanced_ibancountry), 0);
        // The lower clamp runs first, so when itemsCount is 0 or less the upper clamp decides the
        // result.
        if (position < 0) {
            position = 0;
        }
        if (position > (itemsCount - 1)) {
            position = itemsCount - 1;
        }
        return position;
    }

    public static int getPreferenceTheme(final Context context) {
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // -1 is the marker for "never stored" and does not count as a valid index. In that case
        // the older boolean dark-theme key decides: a stored true gives 0 (Dark) and a stored false
        // gives 1 (Light). If neither key exists, the result is 2.
        int themeIdx = settings.getInt(context.getString(R.string.ids_preference_theme), -1);
        if (themeIdx == -1) {
            if (settings.contains(context.getString(R.string.ids_preference_darktheme))) {
                return settings.getBoolean(context.getString(R.string.ids_preference_darktheme), true) ? 0 : 1;
            }
            else {
                return 2;
            }
        }

        // A stored index other than -1 that lies outside 0 to 4 falls back to 2. For example, a
        // stored 7 reads back as 2.
        if (themeIdx < 0 || themeIdx > 4) {
            themeIdx = 2;
        }

        return themeIdx;
    }

    /**
     * Holds only the user's choice; setDynamicColors also checks whether the device supports
     * dynamic colour before using it.
     */
    public static boolean getPreferenceThemeDynamicColors(final Context context) {
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean(context.getString(R.string.ids_preference_theme_dynamic_colors), false);
    }

    public static boolean getPreferenceUseFullScreenMode(final Context context) {
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean(context.getString(R.string.ids_preference_fullscreenmode), false);
    }

    /**
     * Applies dynamic colours only when the user setting is on and DynamicColors reports support;
     * otherwise the theme set earlier is left as it is.
     */
    public static void setDynamicColors(final Activity activity) {
        if (activity == null) return;
        if (getPreferenceThemeDynamicColors(activity) && DynamicColors.isDynamicColorAvailable()) {
            // Applies the theme's dynamic-color overlay to the activity theme and, once the decor
            // view exists, to the decor view's theme too.
            DynamicColors.applyToActivityIfAvailable(activity);
        }
    }

    /**
     * Out-of-range input is stored as 0, not rejected. For example, with a four-entry values
     * array, 9 is saved as 0 and 2 is saved as 2. Errors are logged and nothing is written.
     */
    public static void setPreferenceCheckUpdatePeriod(final Context context, final int intValue) {
        if (context == null) return;

        try {
            final Resources res = context.getResources();
            // The same bound as in getPreferenceCheckUpdatePeriod, so a value that passes here
            // also passes when it is read back.
            final int maxValue = res.getStringArray(R.array.ids_check_updates_values).length - 1;

            int prefValue = intValue;
            if (prefValue < 0 || prefValue > maxValue) {
                prefValue = 0;
            }

            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putInt(context.getString(R.string.ids_preference_checkupdate_period), prefValue);
            edit.apply();
        }
        catch (Exception e) {
            MyDebug.Log_d("___setPreferenceCheckUpdatePeriod___", e.toString());
        }
    }

    /**
     * Like the other Activity-taking setters below, this does nothing for a null activity and
     * saves with apply, which updates memory at once and disk later.
     */
    public static void setPreferenceCheckUpdateUseAllNetworks(final Activity activity, final boolean valueToSet) {
        if (activity == null) return;
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(activity.getString(R.string.ids_preference_checkupdate_usallnetworks), valueToSet);
        edit.apply();
    }

    public static void setPreferenceForceImmediateUpdate(final Activity activity, final boolean valueToSet) {
        if (activity == null) return;
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(activity.getString(R.string.ids_preference_force_immediate_values), valueToSet);
        edit.apply();
    }

    public static void setPreferenceHideToolbarScrolling(final Activity activity, final boolean valueToSet) {
        if (activity == null) return;
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
        final SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean(activity.getString(R.string.ids_preference_hidetoolbar_scrolling), valueToSet);
        edit.apply();
    }

    public static void setPreferenceShowBadgesNavigationBar(final Activity activity, final boolean valueToSet) {
        if (activity == null) return;
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
        final SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean(activity.getString(R.string.ids_preference_shownavigationbarbadges), valueToSet);
        edit.apply();
    }

    public static void setPreferenceSortMainListByCountryName(final Activity activity, final boolean valueToSet) {
        if (activity == null) return;
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
        final SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean(activity.getString(R.string.ids_preference_sortmainlistbycountryname), valueToSet);
        edit.apply();
    }

    /**
     * Stores the position without clamping, because clamping needs the item count and happens in
     * getPreferenceSpinnerSelection. commit writes synchronously and blocks until the value is on
     * disk.
     */
    public static void setPreferenceSpinnerSelection(final Context context, final int position) {
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor edit = settings.edit();
        edit.putInt(context.getString(R.string.ids_preference_advanced_ibancountry), position);
        edit.commit();
    }

    public static void setPreferenceThemeDynamicColors(final Activity activity, final boolean valueToSet) {
        if (activity == null) return;
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
        final SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean(activity.getString(R.string.ids_preference_theme_dynamic_colors), valueToSet);
        edit.apply();
    }

    public static void setPreferenceUseFullScreenMode(final Activity activity, final boolean valueToSet) {
        if (activity == null) return;
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
        final SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean(activity.getString(R.string.ids_preference_fullscreenmode), valueToSet);
        edit.apply();
    }

    /**
     * Imports settings from a parsed XML document. Each setting follows the same three steps: read
     * the current value, pass it with the tag name to an XML lookup, and store what the lookup
     * returns. The activities are then recreated. The tag names and their order match
     * settingsWritetoXmlFile, so a key added to one method needs the same handling in the other.
     */
    public static void settingsReadFromXmlFile(final FragmentActivity activity, final Document document) {
        if (activity == null || document == null) return;

        int intValue;
        boolean booleanValue;

        intValue = getPreferenceTheme(activity);
        intValue = SettingsFileXmlSupport.getXMLint(document, activity.getString(R.string.ids_preference_theme), intValue);
        // The imported index is saved without a range check. getPreferenceTheme turns anything
        // outside 0 to 4 into 2 when it is read.
        SettingsUtils.SetPreferenceTheme(activity, intValue);

        // The dynamic-colour value is only imported where the device supports it. Elsewhere it is
        // forced to false, whatever the file or the current setting says.
        if (DynamicColors.isDynamicColorAvailable()) {
            booleanValue = getPreferenceThemeDynamicColors(activity);
            booleanValue = SettingsFileXmlSupport.getXMLbool(document, activity.getString(R.string.ids_preference_theme_dynamic_colors), booleanValue);
            SettingsUtils.setPreferenceThemeDynamicColors(activity, booleanValue);
        }
        else {
            SettingsUtils.setPreferenceThemeDynamicColors(activity, false);
        }

        booleanValue = getPreferenceUseFullScreenMode(activity);
        booleanValue = SettingsFileXmlSupport.getXMLbool(document, activity.getString(R.string.ids_preference_fullscreenmode), booleanValue);
        SettingsUtils.setPreferenceUseFullScreenMode(activity, booleanValue);

        booleanValue = SettingsUtils.getPreferenceShowBadgesNavigationBar(activity);
        booleanValue = SettingsFileXmlSupport.getXMLbool(document, activity.getString(R.string.ids_preference_shownavigationbarbadges), booleanValue);
        SettingsUtils.setPreferenceShowBadgesNavigationBar(activity, booleanValue);

        booleanValue = SettingsUtils.getPreferenceHideToolbarScrolling(activity);
        booleanValue = SettingsFileXmlSupport.getXMLbool(document, activity.getString(R.string.ids_preference_hidetoolbar_scrolling), booleanValue);
        SettingsUtils.setPreferenceHideToolbarScrolling(activity, booleanValue);

        booleanValue = ThemeHelper.isNavigationRailEnabled(activity);
        booleanValue = AlignmentHelper.getXmlBoolean(document, activity.getString(R.string.ids_preference_navigationrail_enabled), booleanValue);
        // These keys are written through a PrefsHelper editor rather than one of the setters in
        // this class. Each editor is saved with apply before the next key is handled.
        SharedPreferences.Editor editor = PrefsHelper.getEditor(activity, Context.MODE_PRIVATE);
        editor.putBoolean(activity.getString(R.string.ids_preference_navigationrail_enabled), booleanValue);
        editor.apply();

        booleanValue = ThemeHelper.isNavigationRailForced(activity);
        booleanValue = AlignmentHelper.getXmlBoolean(document, activity.getString(R.string.ids_preference_navigationrail_forced), booleanValue);
        editor = PrefsHelper.getEditor(activity, Context.MODE_PRIVATE);
        editor.putBoolean(activity.getString(R.string.ids_preference_navigationrail_forced), booleanValue);
        editor.apply();

        intValue = ThemeHelper.getNavigationRailBreakpoint(activity);
        intValue = AlignmentHelper.getXmlInt(document, activity.getString(R.string.ids_preference_navigationrail_breakpoint), intValue);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor2 = preferences.edit();
        editor2.putInt(activity.getString(R.string.ids_preference_navigationrail_breakpoint), intValue);
        // This value is saved with commit, so it is on disk before the method goes on, unlike the
        // apply calls around it.
        editor2.commit();

        intValue = ThemeHelper.getLabelModeIndex(activity);
        intValue = AlignmentHelper.getXmlInt(document, activity.getString(R.string.ids_preference_theme_index), intValue);
        ThemeHelper.setLabelModeIndex(activity, intValue);

        booleanValue = ThemeHelper.isCustomNightMode(activity);
        booleanValue = AlignmentHelper.getXmlBoolean(document, activity.getString(R.string.ids_preference_custom_night), booleanValue);
        editor = PrefsHelper.getEditor(activity, Context.MODE_PRIVATE);
        editor.putBoolean(activity.getString(R.string.ids_preference_custom_night), booleanValue);
        editor.apply();

        intValue = ThemeHelper.getBadgePositionIndex(activity);
        intValue = AlignmentHelper.getXmlInt(document, activity.getString(R.string.ids_preference_font_size), intValue);
        ThemeHelper.setBadgePositionIndex(activity, intValue);

        booleanValue = SettingsUtils.getPreferenceSortMainListByCountryName(activity);
        booleanValue = SettingsFileXmlSupport.getXMLbool(document, activity.getString(R.string.ids_preference_sortmainlistbycountryname), booleanValue);
        SettingsUtils.setPreferenceSortMainListByCountryName(activity, booleanValue);

        booleanValue = AlignmentHelper.getPreferenceBooleanTrue(activity);
        booleanValue = SettingsFileXmlSupport.getXMLbool(document, activity.getString(R.string.ids_preference_show_tabs), booleanValue);
        editor = PrefsHelper.getEditor(activity, Context.MODE_PRIVATE);
        editor.putBoolean(activity.getString(R.string.ids_preference_show_tabs), booleanValue);
        editor.apply();

        booleanValue = AlignmentHelper.getPreferenceBoolean(activity);
        booleanValue = SettingsFileXmlSupport.getXMLbool(document, activity.getString(R.string.ids_preference_show_hints), booleanValue);
        AlignmentHelper.setBooleanPreference(activity, booleanValue);

        intValue = AlignmentHelper.getPreferenceInterval(activity);
        intValue = SettingsFileXmlSupport.getXMLint(document, activity.getString(R.string.ids_preference_num_interval), intValue);
        editor = PrefsHelper.getEditor(activity, Context.MODE_PRIVATE);
        editor.putInt(activity.getString(R.string.ids_preference_num_interval), intValue);
        editor.apply();

        // The current period comes from getPreferenceCheckUpdatePeriod, so it is already clamped.
        // The imported value is clamped again by setPreferenceCheckUpdatePeriod, which stores 0
        // for anything outside the values array.
        intValue = getPreferenceCheckUpdatePeriod(activity);
        intValue = SettingsFileXmlSupport.getXMLint(document, activity.getString(R.string.ids_preference_checkupdate_period), intValue);
        setPreferenceCheckUpdatePeriod(activity, intValue);

        booleanValue = getPreferenceCheckUpdateUseAllNetworks(activity);
        booleanValue = SettingsFileXmlSupport.getXMLbool(document, activity.getString(R.string.ids_preference_checkupdate_usallnetworks), booleanValue);
        setPreferenceCheckUpdateUseAllNetworks(activity, booleanValue);

        booleanValue = getPreferenceForceImmediateUpdate(activity);
        booleanValue = SettingsFileXmlSupport.getXMLbool(document, activity.getString(R.string.ids_preference_force_immediate_values), booleanValue);
        setPreferenceForceImmediateUpdate(activity, booleanValue);

        intValue = ThemeHelper.getStatusBarModeDark(activity);
        intValue = AlignmentHelper.getXmlInt(document, activity.getString(R.string.ids_preference_dark_status_mode), intValue);
        ThemeHelper.setStatusBarModeDark(activity, intValue);

        intValue = ThemeHelper.getNavigationBarModeDark(activity);
        intValue = AlignmentHelper.getXmlInt(document, activity.getString(R.string.ids_preference_dark_navigation_mode), intValue);
        ThemeHelper.setNavigationBarModeDark(activity, intValue);

        intValue = ThemeHelper.getStatusBarContrastDark(activity);
        intValue = AlignmentHelper.getXmlInt(document, activity.getString(R.string.ids_preference_dark_status_contrast), intValue);
        ThemeHelper.setStatusBarContrastDark(activity, intValue);

        intValue = ThemeHelper.getNavigationBarContrastDark(activity);
        intValue = AlignmentHelper.getXmlInt(document, activity.getString(R.string.ids_preference_dark_navigation_contrast), intValue);
        ThemeHelper.setNavigationBarContrastDark(activity, intValue);

        // The enable-contrast flags have no getter here, so they are read straight from the
        // default preferences, with false when the key is missing.
        SharedPreferences darkPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        booleanValue = darkPreferences.getBoolean(activity.getString(R.string.ids_preference_dark_status_enable_contrast), false);
        booleanValue = AlignmentHelper.getXmlBoolean(document, activity.getString(R.string.ids_preference_dark_status_enable_contrast), booleanValue);
        editor = PrefsHelper.getEditor(activity, Context.MODE_PRIVATE);
        editor.putBoolean(activity.getString(R.string.ids_preference_dark_status_enable_contrast), booleanValue);
        editor.apply();

        booleanValue = darkPreferences.getBoolean(activity.getString(R.string.ids_preference_dark_navigation_enable_contrast), false);
        booleanValue = AlignmentHelper.getXmlBoolean(document, activity.getString(R.string.ids_preference_dark_navigation_enable_contrast), booleanValue);
        editor = PrefsHelper.getEditor(activity, Context.MODE_PRIVATE);
        editor.putBoolean(activity.getString(R.string.ids_preference_dark_navigation_enable_contrast), booleanValue);
        editor.apply();

        intValue = ThemeHelper.getStatusBarColorLight(activity);
        intValue = AlignmentHelper.getXmlInt(document, activity.getString(R.string.ids_preference_light_status_color), intValue);
        editor = PrefsHelper.getEditor(activity, Context.MODE_PRIVATE);
        editor.putInt(activity.getString(R.string.ids_preference_light_status_color), intValue);
        editor.apply();

        intValue = ThemeHelper.getNavigationBarColorLight(activity);
        intValue = AlignmentHelper.getXmlInt(document, activity.getString(R.string.ids_preference_light_navigation_color), intValue);
        editor = PrefsHelper.getEditor(activity, Context.MODE_PRIVATE);
        editor.putInt(activity.getString(R.string.ids_preference_light_navigation_color), intValue);
        editor.apply();

        intValue = ThemeHelper.getStatusBarModeLight(activity);
        intValue = AlignmentHelper.getXmlInt(document, activity.getString(R.string.ids_preference_light_status_mode), intValue);
        ThemeHelper.setStatusBarModeLight(activity, intValue);

        intValue = ThemeHelper.getNavigationBarModeLight(activity);
        intValue = AlignmentHelper.getXmlInt(document, activity.getString(R.string.ids_preference_light_navigation_mode), intValue);
        ThemeHelper.setNavigationBarModeLight(activity, intValue);

        intValue = ThemeHelper.getStatusBarContrastLight(activity);
        intValue = AlignmentHelper.getXmlInt(document, activity.getString(R.string.ids_preference_light_status_contrast), intValue);
        ThemeHelper.setStatusBarContrastLight(activity, intValue);

        intValue = ThemeHelper.getNavigationBarContrastLight(activity);
        intValue = AlignmentHelper.getXmlInt(document, activity.getString(R.string.ids_preference_light_navigation_contrast), intValue);
        ThemeHelper.setNavigationBarContrastLight(activity, intValue);

        // The default preferences are fetched again for the light-theme enable-contrast flags.
        // Both lookups default to false, matching the dark-theme pair above.
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        booleanValue = preferences.getBoolean(activity.getString(R.string.ids_preference_light_status_enable_contrast), false);
        booleanValue = AlignmentHelper.getXmlBoolean(document, activity.getString(R.string.ids_preference_light_status_enable_contrast), booleanValue);
        editor = PrefsHelper.getEditor(activity, Context.MODE_PRIVATE);
        editor.putBoolean(activity.getString(R.string.ids_preference_light_status_enable_contrast), booleanValue);
        editor.apply();

        booleanValue = preferences.getBoolean(activity.getString(R.string.ids_preference_light_navigation_enable_contrast), false);
        booleanValue = AlignmentHelper.getXmlBoolean(document, activity.getString(R.string.ids_preference_light_navigation_enable_contrast), booleanValue);
        editor = PrefsHelper.getEditor(activity, Context.MODE_PRIVATE);
        editor.putBoolean(activity.getString(R.string.ids_preference_light_navigation_enable_contrast), booleanValue);
        editor.apply();

        intValue = ThemeHelper.getStatusBarColorDark(activity);
        intValue = AlignmentHelper.getXmlInt(document, activity.getString(R.string.ids_preference_dark_status_color), intValue);
        editor = PrefsHelper.getEditor(activity, Context.MODE_PRIVATE);
        editor.putInt(activity.getString(R.string.ids_preference_dark_status_color), intValue);
        editor.apply();

        intValue = ThemeHelper.getNavigationBarColorDark(activity);
        intValue = AlignmentHelper.getXmlInt(document, activity.getString(R.string.ids_preference_dark_navigation_color), intValue);
        // The last value is written through a fresh default-preferences editor and saved with
        // apply.
        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        editor = defaultPreferences.edit();
        editor.putInt(activity.getString(R.string.ids_preference_dark_navigation_color), intValue);
        editor.apply();

        // Recreating the activities makes their startup code run again, so the imported theme,
        // full-screen and colour settings are applied. The apply calls above have already updated
        // the in-memory preferences, so those reads see the new values.
        settingsRestartAfterReset(activity);
    }

    /**
     * Recreates the given activity and, if MainActivity.getMainActivity returns one, that activity
     * too. A null argument only skips the first recreate.
     */
    public static void settingsRestartAfterReset(final FragmentActivity activity) {
        if (activity != null)
            activity.recreate();
        if (MainActivity.getMainActivity() != null)
            MainActivity.getMainActivity().recreate();
    }

    /**
     * Exports the settings as XML tags, in the same order and with the same tag names that
     * settingsReadFromXmlFile expects. Values come from the getters, so the theme is already
     * normalised to 0 to 4 and the check-update period is already clamped.
     */
    public static void settingsWritetoXmlFile(final FragmentActivity activity, final XmlSerializer serializer) {
        if (activity == null || serializer == null) return;

        // Writes the result of getPreferenceTheme rather than the raw key. A missing or invalid
        // index is therefore exported as the value the app is actually using, for example 2 when
        // no theme key exists.
        SettingsFileXmlSupport.writeXMLint(serializer, activity.getString(R.string.ids_preference_theme), getPreferenceTheme(activity));
        SettingsFileXmlSupport.writeXMLbool(serializer, activity.getString(R.string.ids_preference_theme_dynamic_colors), getPreferenceThemeDynamicColors(activity));
        SettingsFileXmlSupport.writeXMLbool(serializer, activity.getString(R.string.ids_preference_fullscreenmode), getPreferenceUseFullScreenMode(activity));
        SettingsFileXmlSupport.writeXMLbool(serializer, activity.getString(R.string.ids_preference_shownavigationbarbadges), getPreferenceShowBadgesNavigationBar(activity));
        SettingsFileXmlSupport.writeXMLbool(serializer, activity.getString(R.string.ids_preference_hidetoolbar_scrolling), getPreferenceHideToolbarScrolling(activity));
        AlignmentHelper.writeBooleanTag(serializer, activity.getString(R.string.ids_preference_navigationrail_enabled), ThemeHelper.isNavigationRailEnabled(activity));
        AlignmentHelper.writeBooleanTag(serializer, activity.getString(R.string.ids_preference_navigationrail_forced), ThemeHelper.isNavigationRailForced(activity));
        AlignmentHelper.writeIntTag(serializer, activity.getString(R.string.ids_preference_navigationrail_breakpoint), ThemeHelper.getNavigationRailBreakpoint(activity));
        AlignmentHelper.writeIntTag(serializer, activity.getString(R.string.ids_preference_theme_index), ThemeHelper.getLabelModeIndex(activity));
        AlignmentHelper.writeBooleanTag(serializer, activity.getString(R.string.ids_preference_custom_night), ThemeHelper.isCustomNightMode(activity));
        AlignmentHelper.writeIntTag(serializer, activity.getString(R.string.ids_preference_font_size), ThemeHelper.getBadgePositionIndex(activity));
        SettingsFileXmlSupport.writeXMLbool(serializer, activity.getString(R.string.ids_preference_sortmainlistbycountryname), getPreferenceSortMainListByCountryName(activity));
        SettingsFileXmlSupport.writeXMLbool(serializer, activity.getString(R.string.ids_preference_show_tabs), AlignmentHelper.getPreferenceBooleanTrue(activity));
        SettingsFileXmlSupport.writeXMLbool(serializer, activity.getString(R.string.ids_preference_show_hints), AlignmentHelper.getPreferenceBoolean(activity));
        SettingsFileXmlSupport.writeXMLint(serializer, activity.getString(R.string.ids_preference_num_interval), AlignmentHelper.getPreferenceInterval(activity));
        SettingsFileXmlSupport.writeXMLint(serializer, activity.getString(R.string.ids_preference_checkupdate_period), getPreferenceCheckUpdatePeriod(activity));
        SettingsFileXmlSupport.writeXMLbool(serializer, activity.getString(R.string.ids_preference_checkupdate_usallnetworks), getPreferenceCheckUpdateUseAllNetworks(activity));
        SettingsFileXmlSupport.writeXMLbool(serializer, activity.getString(R.string.ids_preference_force_immediate_values), getPreferenceForceImmediateUpdate(activity));
        AlignmentHelper.writeIntTag(serializer, activity.getString(R.string.ids_preference_dark_status_mode), ThemeHelper.getStatusBarModeDark(activity));
        AlignmentHelper.writeIntTag(serializer, activity.getString(R.string.ids_preference_dark_navigation_mode), ThemeHelper.getNavigationBarModeDark(activity));
        AlignmentHelper.writeIntTag(serializer, activity.getString(R.string.ids_preference_dark_status_contrast), ThemeHelper.getStatusBarContrastDark(activity));
        AlignmentHelper.writeIntTag(serializer, activity.getString(R.string.ids_preference_dark_navigation_contrast), ThemeHelper.getNavigationBarContrastDark(activity));
        // Like the import, these enable-contrast flags are read straight from the default
        // preferences with false as the default, so a missing key is written as false.
        AlignmentHelper.writeBooleanTag(serializer, activity.getString(R.string.ids_preference_dark_status_enable_contrast), PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(activity.getString(R.string.ids_preference_dark_status_enable_contrast), false));
        AlignmentHelper.writeBooleanTag(serializer, activity.getString(R.string.ids_preference_dark_navigation_enable_contrast), PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(activity.getString(R.string.ids_preference_dark_navigation_enable_contrast), false));
        AlignmentHelper.writeIntTag(serializer, activity.getString(R.string.ids_preference_light_status_color), ThemeHelper.getStatusBarColorLight(activity));
        AlignmentHelper.writeIntTag(serializer, activity.getString(R.string.ids_preference_light_navigation_color), ThemeHelper.getNavigationBarColorLight(activity));
        AlignmentHelper.writeIntTag(serializer, activity.getString(R.string.ids_preference_light_status_mode), ThemeHelper.getStatusBarModeLight(activity));
        AlignmentHelper.writeIntTag(serializer, activity.getString(R.string.ids_preference_light_navigation_mode), ThemeHelper.getNavigationBarModeLight(activity));
        AlignmentHelper.writeIntTag(serializer, activity.getString(R.string.ids_preference_light_status_contrast), ThemeHelper.getStatusBarContrastLight(activity));
        AlignmentHelper.writeIntTag(serializer, activity.getString(R.string.ids_preference_light_navigation_contrast), ThemeHelper.getNavigationBarContrastLight(activity));
        AlignmentHelper.writeBooleanTag(serializer, activity.getString(R.string.ids_preference_light_status_enable_contrast), PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(activity.getString(R.string.ids_preference_light_status_enable_contrast), false));
        AlignmentHelper.writeBooleanTag(serializer, activity.getString(R.string.ids_preference_light_navigation_enable_contrast), PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(activity.getString(R.string.ids_preference_light_navigation_enable_contrast), false));
        AlignmentHelper.writeIntTag(serializer, activity.getString(R.string.ids_preference_dark_status_color), ThemeHelper.getStatusBarColorDark(activity));
        // Nothing here ends the document. The caller owns the serializer and has to close any
        // enclosing tags and finish the output.
        AlignmentHelper.writeIntTag(serializer, activity.getString(R.string.ids_preference_dark_navigation_color), ThemeHelper.getNavigationBarColorDark(activity));
    }
}
