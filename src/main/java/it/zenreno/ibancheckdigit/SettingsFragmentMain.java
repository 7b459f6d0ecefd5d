/*
 * Builds the app's main settings screen from the preferences_main XML and wires each known
 * preference to one of two SettingsFragmentListener instances, both created with this fragment.
 * The static onPreferenceClick and onPreferenceChange entry points forward to private handlers
 * that dispatch on the preference key, ignoring case. The handlers store the new value through
 * SettingsUtils, ThemeHelper or SharedPreferences, then usually restart or reopen the settings
 * activity. displayCurrentAppLanguage builds the language list from the locales_config XML, keeps
 * it in ThemeHelper's static entry arrays and records the selected tag in
 * currentLocaleStringValue, which the language change handler compares against; it runs at
 * creation and again on every resume.
 */
package it.zenreno.ibancheckdigit;

import compat.EditTextBindListener;

import com.google.android.material.color.DynamicColors;

import language.LanguageEntry;

import comparator.LanguageComparator;

import app.sysinfo.AlignmentHelper;

import app.ui.theme.ThemeHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.icu.util.ULocale;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import it.zenreno.ibancheckdigit.ui.UpdateAppUtils;
import it.zenreno.libs.supportutils.extendedpreferencecategory.ExtendedPreferenceFragment;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Settings fragment whose preference callbacks come back in through the static methods below, with
 * the fragment passed explicitly.
 */
public class SettingsFragmentMain extends ExtendedPreferenceFragment {
    /**
     * Language tag of the entry currently selected in the pre-API-33 language list.
     * displayCurrentAppLanguage sets it ("" for the system-language entry or when no list could be
     * built), and the change handler skips applying a tag equal to it, ignoring case.
     */
    private String currentLocaleStringValue = "";

    /**
     * Host activity captured in onCreatePreferences before displayCurrentAppLanguage is first
     * called; that method hides the API 33 language button only when this field is non-null.
     */
    private FragmentActivity fragmentActivity;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Must run first: every findPreference call below searches this inflated hierarchy, and a
        // key missing from the XML yields null, hence the null checks on each lookup.
        setPreferencesFromResource(R.xml.preferences_main, rootKey);

        fragmentActivity = getActivity();

        MyDebug.Log_d("___SettingsFragmentMain___","onCreatePreferences Start");

        // Two instances of the same listener class: one is registered only for value changes, the
        // other only for clicks.
        SettingsFragmentListener changeListener = new SettingsFragmentListener(this);
        SettingsFragmentListener clickListener = new SettingsFragmentListener(this);

        ListPreference pref_theme = findPreference("pref_theme_string");
        if (pref_theme != null) {
            if (getActivity() != null) {
                pref_theme.setOnPreferenceChangeListener(changeListener);
                // The saved theme is an int index written as its decimal string, for example 2
                // becomes "2". The list shows a matching entry only if that string is among its
                // entry values, and the change handler maps the chosen value back to an index with
                // findIndexOfValue.
                pref_theme.setValue(String.valueOf(SettingsUtils.getPreferenceTheme(getActivity())));
            }
        }

        ListPreference button_app_currentapplanguage_preapi33 = findPreference("button_app_currentapplanguage_preapi33");
        if (button_app_currentapplanguage_preapi33 != null) {
            // Made visible here and again in displayCurrentAppLanguage, which also fills its
            // entries.
            button_app_currentapplanguage_preapi33.setVisible(true);
            button_app_currentapplanguage_preapi33.setOnPreferenceChangeListener(changeListener);
        }

        Preference button_app_currentapplanguage = findPreference("button_app_currentapplanguage");
        if (button_app_currentapplanguage != null) {
            button_app_currentapplanguage.setOnPreferenceClickListener(clickListener);

            // Runs only when the API 33 language button exists. Because fragmentActivity is
            // already set, it hides that button and shows the list preference in its place.
            displayCurrentAppLanguage();
        }

        Preference pref_app_settings_details = findPreference("button_app_settings_details");
        if (pref_app_settings_details != null) {
            pref_app_settings_details.setOnPreferenceClickListener(clickListener);
        }

        Preference pref_app_settings_support_page = findPreference("button_app_settings_support_page");
        if (pref_app_settings_support_page != null) {
            pref_app_settings_support_page.setOnPreferenceClickListener(clickListener);
        }

        Preference pref_app_settings_tutorial = findPreference("button_app_settings_tutorial");
        if (pref_app_settings_tutorial != null) {
            pref_app_settings_tutorial.setOnPreferenceClickListener(clickListener);
        }

        SwitchPreferenceCompat pref_dynamiccolors = findPreference(getString(R.string.pref_dynamiccolors_boolean));
        if (pref_dynamiccolors != null) {
            // The dynamic-colors switch gets the change listener only when DynamicColors
            // reports it available.
            if (DynamicColors.isDynamicColorAvailable()) {
                pref_dynamiccolors.setOnPreferenceChangeListener(changeListener);
            } else {
                // Without dynamic color support the switch is hidden and gets no listener.
                pref_dynamiccolors.setVisible(false);
            }
        }

        SwitchPreferenceCompat pref_app_fullscreen = findPreference(getString(R.string.pref_app_fullscreen_boolean));
        if (pref_app_fullscreen != null) {
            // check api level
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final Activity activity = fragmentActivity;
                Window window = activity.getWindow();
                View v = activity.getWindow().getDecorView();
                new WindowInsetsControllerCompat(window, v);

                pref_app_fullscreen.setOnPreferenceChangeListener(changeListener);
            } else {
                pref_app_fullscreen.setVisible(false);
            }
        }

        SwitchPreferenceCompat pref_check_update_show_badges_nav_bar = findPreference(getString(R.string.pref_show_badges_nav_bar_boolean));
        if (pref_check_update_show_badges_nav_bar != null) {
            if (getActivity() != null) {
                pref_check_update_show_badges_nav_bar.setOnPreferenceChangeListener(changeListener);
            }
        }

        SwitchPreferenceCompat pref_hide_toolbar_scrolling = findPreference(getString(R.string.pref_hide_toolbar_scrolling_boolean));
        if (pref_hide_toolbar_scrolling != null) {
            if (getActivity() != null) {
                pref_hide_toolbar_scrolling.setOnPreferenceChangeListener(changeListener);
            }
        }

        ListPreference pref_check_update_period = findPreference("pref_check_update_period");
        if (pref_check_update_period != null) {
            if (getActivity() != null) {
                pref_check_update_period.setVisible(true);
                pref_check_update_period.setOnPreferenceChangeListener(changeListener);
                // Same index-to-string pattern as the theme list: the stored period index becomes
                // the list value, and the change handler compares indices.
                pref_check_update_period.setValue(String.valueOf(SettingsUtils.getPreferenceCheckUpdatePeriod(getActivity())));
            }
        }

        SwitchPreferenceCompat pref_check_update_use_all_networks = findPreference(getString(R.string.pref_check_update_use_all_networks_boolean));
        if (pref_check_update_use_all_networks != null) {
            if (getActivity() != null) {
                pref_check_update_use_all_networks.setOnPreferenceChangeListener(changeListener);
            }
        }

        SwitchPreferenceCompat pref_premium_variant = findPreference(getString(R.string.pref_premium_variant_boolean));
        if (pref_premium_variant != null) {
            // Hidden when Utils.isPremiumVariant() returns true, visible otherwise.
            pref_premium_variant.setVisible(!Utils.isPremiumVariant());
        }

        Context context = fragmentActivity;
        // The navigation-bar preferences below are wired only when a host activity is available,
        // since their keys and values come from it.
        if (context != null)
        {
            SwitchPreferenceCompat pref_navigationbarmode_fixed_generaltoggle_boolean = findPreference(fragmentActivity.getString(R.string.pref_navigationbarmode_fixed_generaltoggle_boolean));
            if (pref_navigationbarmode_fixed_generaltoggle_boolean != null) {
                pref_navigationbarmode_fixed_generaltoggle_boolean.setOnPreferenceChangeListener(changeListener);
            }

            SwitchPreferenceCompat pref_navigationbarmode_fixed_asforcedefaultmode_boolean = findPreference(
                    fragmentActivity.getString(R.string.pref_navigationbarmode_fixed_asforcedefaultmode_boolean));
            if (pref_navigationbarmode_fixed_asforcedefaultmode_boolean != null) {
                pref_navigationbarmode_fixed_asforcedefaultmode_boolean.setOnPreferenceChangeListener(changeListener);
            }

            EditTextPreference pref_navbarfixedbreakingpoint = findPreference("pref_navbarfixedbreakingpoint_string");
            if (pref_navbarfixedbreakingpoint != null) {
                pref_navbarfixedbreakingpoint.setOnBindEditTextListener(new EditTextBindListener(10));
                pref_navbarfixedbreakingpoint.setOnPreferenceChangeListener(changeListener);

                // Builds the dialog message in two steps. If the default text were "Default
                // value:", the AlignmentHelper default 600 and the breakpoint text "Breakpoint in
                // dp.", the result would be "Breakpoint in dp. Default value: 600.".
                String summary = fragmentActivity.getText(R.string.default_value) + " " + AlignmentHelper.getDefaultValue(fragmentActivity) + ".";
                summary = fragmentActivity.getText(R.string.default_value_breakingpoint) + " " + summary;
                pref_navbarfixedbreakingpoint.setDialogMessage(summary);

                String value = String.valueOf(ThemeHelper.getNavigationRailBreakpoint(fragmentActivity));
                // Shows the current breakpoint read from ThemeHelper, for example 600 as "600",
                // rather than whatever text the preference last stored.
                pref_navbarfixedbreakingpoint.setText(value);
                boolean isNavigationRailForced = ThemeHelper.isNavigationRailForced(fragmentActivity);
                // Enabled only while the rail is not forced.
                pref_navbarfixedbreakingpoint.setEnabled(!isNavigationRailForced);
            }

            ListPreference pref_navbarbarfixed_labelmode_listpreference = findPreference("pref_navbarbarfixed_labelmode");
            if (pref_navbarbarfixed_labelmode_listpreference != null) {
                pref_navbarbarfixed_labelmode_listpreference.setOnPreferenceChangeListener(changeListener);

                // The label mode index is written as the list value, for example 1 as "1". The
                // change handler compares the chosen index with ThemeHelper.getLabelModeIndex.
                String value = String.valueOf(ThemeHelper.getLabelModeIndex(fragmentActivity));
                pref_navbarbarfixed_labelmode_listpreference.setValue(value);
            }

            SwitchPreferenceCompat pref_navbarbarfixed_hidecategories_boolean = findPreference(fragmentActivity.getString(R.string.pref_navbarbarfixed_hidecategories_boolean));
            if (pref_navbarbarfixed_hidecategories_boolean != null) {
                pref_navbarbarfixed_hidecategories_boolean.setOnPreferenceChangeListener(changeListener);
            }

            ListPreference pref_navbarbarfixed_badgeposition_listpreference = findPreference("pref_navbarbarfixed_badgeposition");
            if (pref_navbarbarfixed_badgeposition_listpreference != null) {
                pref_navbarbarfixed_badgeposition_listpreference.setOnPreferenceChangeListener(changeListener);

                // Same index-as-value pattern as the label mode list, using the badge position
                // index.
                String value = String.valueOf(ThemeHelper.getBadgePositionIndex(fragmentActivity));
                pref_navbarbarfixed_badgeposition_listpreference.setValue(value);
            }
        }

        // Receives the host activity, this fragment and the same click listener used above, after
        // all local wiring is done.
        SettingsFileXmlSupport.registerActivityLaunchersListeners(fragmentActivity, this, clickListener);

        MyDebug.Log_d("___SettingsFragmentMain___","onCreatePreferences End");
    }

    /**
     * Static entry point that takes the fragment explicitly and delegates to its private click
     * handler.
     */
    public static boolean onPreferenceClick(SettingsFragmentMain fragment, Preference widget) {
        return fragment.handlePreferenceClick(widget);
    }

    /**
     * Dispatches on the clicked key, ignoring case. Every branch, and an unknown key, ends in the
     * same return false. Import and export only call the SettingsFileXmlSupport helpers; the other
     * branches start a system screen, the browser or the tutorial.
     */
    private boolean handlePreferenceClick(Preference widget) {
        Context fragmentActivity = getActivity();

        MyDebug.Log_d("__onPreferenceClick-widget__", widget + " - " + widget.getKey());

        String widgetKey = widget.getKey();

        if (widgetKey.equalsIgnoreCase("button_importsettings")) {
            // OPEN FILE PICKER TO OPEN AN XML FILE TO BE IMPORTED
            SettingsFileXmlSupport.openFile();
        } else if (widgetKey.equalsIgnoreCase("button_exportsettings")) {
            // CREATE A NEW FILE TO SAVE THE APP SETTINGS
            SettingsFileXmlSupport.saveFile();
        } else if (widgetKey.equalsIgnoreCase("button_app_settings_details")) {
            try {
                // Opens the system app-details screen for this package. The data URI has the form
                // "package:<package name>", built by Uri.fromParts.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                if (fragmentActivity != null) {
                    Uri uri = Uri.fromParts("package", fragmentActivity.getPackageName(), null);
                    intent.setData(uri);
                    // NEW_TASK together with CLEAR_TASK starts the details screen as the root of a
                    // fresh task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    fragmentActivity.startActivity(intent);
                }
            } catch (RuntimeException e) {
                // ActivityNotFoundException is a RuntimeException, so a device with no app-details
                // screen ends here, and a short toast is shown when a context exists.
                MyDebug.Log_e("___RUNTIME_EXCEPTION___",e.getMessage());

                if (fragmentActivity != null) {
                    Toast.makeText(fragmentActivity, fragmentActivity.getString(R.string.application_not_found), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (widgetKey.equalsIgnoreCase("button_app_currentapplanguage")) {
            if (fragmentActivity != null) {
                try {
                    // Opens the per-app language screen for this package. In practice this button
                    // is hidden by displayCurrentAppLanguage whenever fragmentActivity is set.
                    Intent intent = new Intent(
                            Settings.ACTION_APP_LOCALE_SETTINGS,
                            Uri.parse("package:" + fragmentActivity.getPackageName()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    fragmentActivity.startActivity(intent);
                } catch (Exception e) {
                    // Any failure to launch is only logged; the user gets no message.
                    MyDebug.Log_d("__button_app_currentapplanguage__", e.getMessage());
                }
            }
        } else if (widgetKey.equalsIgnoreCase("button_app_settings_support_page")) {
            Context context = getContext();

            if (context != null) {
                // The support page address comes from a string resource and is passed to
                // Utils.openBrowser.
                Utils.openBrowser(getContext(), context.getString(R.string.support_page));
            }
        } else if (widgetKey.equalsIgnoreCase("button_app_settings_tutorial")) {
            Context context = getContext();

            if (context != null) {
                Utils.runTutorial(context);
            }
        }

        return false;
    }

    public static boolean onPreferenceChange(SettingsFragmentMain fragment, Preference widget, Serializable newValue) {
        return fragment.handlePreferenceChange(widget, newValue);
    }

    /**
     * Dispatches on the changed key. It returns false when the theme, update period, label mode or
     * badge position index is unchanged, for an empty breakpoint text, for the theme with no
     * activity, and on every path of the pre-API-33 language branch. All other paths, including
     * keys matched by no branch, return true.
     */
    private boolean handlePreferenceChange(Preference widget, Object newValue) {
        MyDebug.Log_d("__onPreferenceChange-widget__", widget + " - " + newValue + " - " + widget.getKey());

        FragmentActivity fragmentActivity = getActivity();

        // For switch preferences newValue is a Boolean, so this string is "true" or "false", which
        // is why the switch branches compare it with "true".
        String stringValue = newValue.toString();
        String widgetKey = widget.getKey();

        if (widgetKey.equalsIgnoreCase("pref_theme_string")){
            ListPreference pref_theme = (ListPreference) widget;
            // findIndexOfValue gives -1 for a value not in the list. A chosen value "1" with
            // stored theme 0 gives index 1, which differs, so the theme is saved and the screen
            // restarted.
            int valueIndex = pref_theme.findIndexOfValue(stringValue);

            // With no activity, or when the same theme is chosen again, nothing is saved and false
            // is returned.
            if ((fragmentActivity != null) && (valueIndex != SettingsUtils.getPreferenceTheme(fragmentActivity))) {
                SettingsUtils.SetPreferenceTheme(fragmentActivity, valueIndex);

                restartSettingsActivity(fragmentActivity);

                return true;
            }

            return false;
        } else if (widgetKey.equalsIgnoreCase("button_app_currentapplanguage_preapi33")) {
            ListPreference pref_app_currentapplanguage = (ListPreference) widget;
            // An index of -1 means the value is not one of the list's entry values.
            int valueIndex = pref_app_currentapplanguage.findIndexOfValue(stringValue);

            MyDebug.Log_d("__APP_LANGUAGE__", stringValue + " -> " + valueIndex + " -> " + currentLocaleStringValue);

            if (valueIndex < 0) {
                //Default Locale
                MyDebug.Log_d("__APP_LANG_1__", stringValue + " -> " + valueIndex + " -> " + currentLocaleStringValue);

                // An empty locale list makes AppCompat follow the system language again.
                AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList());
            } else {
                //Locale value
                if (!stringValue.equalsIgnoreCase(currentLocaleStringValue)) {
                    currentLocaleStringValue = stringValue;

                    // "" is the value of the "use system language" entry, which
                    // displayCurrentAppLanguage places at index 0.
                    if (stringValue.isEmpty()) {
                        //Default Locale
                        MyDebug.Log_d("__APP_LANG_2__", stringValue + " -> " + valueIndex + " -> " + currentLocaleStringValue);

                        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList());
                    } else {
                        //Current setting
                        LocaleListCompat localePreferred = LocaleListCompat.forLanguageTags(stringValue);
                        AppCompatDelegate.setApplicationLocales(localePreferred);

                        boolean enableLogging = MyDebug.getCurrentDebugState();
                        // The extra lookup and log line run only while MyDebug reports debugging
                        // enabled.
                        if (enableLogging && (fragmentActivity != null)) {
                            LocaleListCompat locales = AppCompatDelegate.getApplicationLocales();
                            MyDebug.Log_d("___getApplicationLocales___", ConfigurationCompat.getLocales(fragmentActivity.getResources().getConfiguration()) + " -> " + locales + " -> stringValue = " + stringValue);
                        }
                    }
                }
            }

            // Every path of this branch returns false. The list's selection and summary are
            // recomputed from the active configuration by displayCurrentAppLanguage, for example
            // on the next onResume.
            return false;
        }

        else if (widgetKey.equalsIgnoreCase(getString(R.string.pref_dynamiccolors_boolean))) {
            MyDebug.Log_d("____SWITCH DYN COLORS____", stringValue);

            // Restarts whatever the new switch value is; unlike the other branches, there is no
            // activity null check here.
            restartSettingsActivity(fragmentActivity);
        } else if (widgetKey.equalsIgnoreCase(getString(R.string.pref_app_fullscreen_boolean))) {
            MyDebug.Log_d("____FULL SCREEN MODE____", stringValue);

            if (fragmentActivity != null) {
                // This branch saves the flag through SettingsUtils and then restarts through
                // SettingsActivity's static method, not the fragment's own restart helper.
                boolean booleanValue = stringValue.equalsIgnoreCase("true");
                SettingsUtils.setPreferenceUseFullScreenMode(fragmentActivity, booleanValue);
                SettingsActivity.restartSettingsActivity();
            }
        } else if (widgetKey.equalsIgnoreCase(getString(R.string.pref_show_badges_nav_bar_boolean))) {
            if (fragmentActivity != null) {
                boolean booleanValue = stringValue.equalsIgnoreCase("true");
                SettingsUtils.setPreferenceShowBadgesNavigationBar(fragmentActivity, booleanValue);

                // The activity is finished here and again inside restartSettingsActivity, which
                // then starts a new SettingsActivity.
                fragmentActivity.finish();

                //View the Navigation Badges behind the Navigation Bar
                restartSettingsActivity(fragmentActivity);
            }
        } else if (widgetKey.equalsIgnoreCase(getString(R.string.pref_hide_toolbar_scrolling_boolean))) {
            if (fragmentActivity != null) {
                boolean booleanValue = stringValue.equalsIgnoreCase("true");
                SettingsUtils.setPreferenceHideToolbarScrolling(fragmentActivity, booleanValue);

                restartSettingsActivity(fragmentActivity);
            }
        } else if (widgetKey.equalsIgnoreCase("pref_check_update_period")) {
            if (fragmentActivity != null) {
                ListPreference pref_check_update_period = (ListPreference) widget;
                // Compares list indices, not strings. If the stored period index is 0 and the user
                // picks the entry at index 2, UpdateAppUtils receives (0, 2) and true is returned.
                int valueIndex = pref_check_update_period.findIndexOfValue(stringValue);
                int oldValueIndex = SettingsUtils.getPreferenceCheckUpdatePeriod(fragmentActivity);

                if (valueIndex != oldValueIndex) {
                    // The new period is not saved through SettingsUtils here; old and new indices
                    // are passed to UpdateAppUtils.
                    UpdateAppUtils.manageSettingsCheckUpdatePeriod(fragmentActivity, oldValueIndex, valueIndex);

                    return true;
                }

                return false;
            }
        }

        // Boolean (uses all networks in auto update process)
        else if (widgetKey.equalsIgnoreCase(getString(R.string.pref_check_update_use_all_networks_boolean))) {
            if (fragmentActivity != null) {
                boolean booleanValue = stringValue.equalsIgnoreCase("true");
                // The flag is stored first, then UpdateAppUtils.manageSettingsUseAllNetworks is
                // called with the activity.
                SettingsUtils.setPreferenceCheckUpdateUseAllNetworks(fragmentActivity, booleanValue);

                UpdateAppUtils.manageSettingsUseAllNetworks(fragmentActivity);
            }
        } else {

            // Navigation-bar keys, some compared with strings read through the activity, are
            // handled only while an activity is attached. A key that matches nothing here falls
            // through to return true.
            if (fragmentActivity != null) {
                String value = newValue.toString();

                // Update Interactive Bottom Navigation Bar's Style
                if (widgetKey.equalsIgnoreCase(fragmentActivity.getString(R.string.pref_navigationbarmode_fixed_generaltoggle_boolean))) {
                    ThemeHelper.openSettingsActivity(fragmentActivity,this);
                } else if (widgetKey.equalsIgnoreCase(fragmentActivity.getString(R.string.pref_navigationbarmode_fixed_asforcedefaultmode_boolean))) {
                    // When forcing the default mode is switched on, the breakpoint field is
                    // disabled, matching the state set in onCreatePreferences.
                    boolean isChecked = value.equalsIgnoreCase("true");

                    Preference pref_navbarfixedbreakingpoint = findPreference("pref_navbarfixedbreakingpoint_string");
                    if (pref_navbarfixedbreakingpoint != null) {
                        pref_navbarfixedbreakingpoint.setEnabled(!isChecked);
                    }

                    ThemeHelper.openSettingsActivity(fragmentActivity,this);
                } else if (widgetKey.equalsIgnoreCase("pref_navbarfixedbreakingpoint_string")) {
                    // An empty entry is rejected before parsing, since Integer.parseInt("") throws
                    // NumberFormatException.
                    if (value.isEmpty()) {
                        return false;
                    }

                    // The text is stored as an int under a second key; for example "720" becomes
                    // 720 under the integer breakpoint preference.
                    int number_value = Integer.parseInt(value);

                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(fragmentActivity);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt(fragmentActivity.getString(R.string.pref_navigationbarmode_breakingpoint_integer), number_value);
                    // commit writes before returning, unlike apply, so the new breakpoint is
                    // already stored when ThemeHelper.openSettingsActivity runs.
                    editor.commit();

                    ThemeHelper.openSettingsActivity(fragmentActivity,this);
                } else if (widgetKey.equalsIgnoreCase("pref_navbarbarfixed_labelmode")) {
                    ListPreference pref_labelmode = (ListPreference) widget;
                    int valueIndex = pref_labelmode.findIndexOfValue(value);

                    // Choosing the already stored label mode returns false and skips reopening the
                    // settings screen.
                    if (valueIndex == ThemeHelper.getLabelModeIndex(fragmentActivity)) {
                        return false;
                    } else {
                        ThemeHelper.setLabelModeIndex(fragmentActivity, valueIndex);
                    }

                    ThemeHelper.openSettingsActivity(fragmentActivity,this);
                } else if (widgetKey.equalsIgnoreCase(fragmentActivity.getString(R.string.pref_navbarbarfixed_hidecategories_boolean))) {
                    // For this switch the handler only reopens the settings screen; it saves
                    // nothing itself.
                    ThemeHelper.openSettingsActivity(fragmentActivity,this);
                } else if (widgetKey.equalsIgnoreCase("pref_navbarbarfixed_badgeposition")) {
                    ListPreference pref_badgeposition = (ListPreference) widget;
                    int valueIndex = pref_badgeposition.findIndexOfValue(value);

                    // Same as label mode: an unchanged index returns false, otherwise the new
                    // index is saved before reopening.
                    if (valueIndex == ThemeHelper.getBadgePositionIndex(fragmentActivity)) {
                        return false;
                    } else {
                        ThemeHelper.setBadgePositionIndex(fragmentActivity, valueIndex);
                    }

                    ThemeHelper.openSettingsActivity(fragmentActivity,this);
                }
            }

        }

        return true;
    }

    /**
     * Restarts the settings screen. NEW_TASK with CLEAR_TASK removes the existing task, so the new
     * SettingsActivity becomes its root and is built again from the stored preferences.
     */
    private void restartSettingsActivity(FragmentActivity activity) {
        Intent settingsIntent = new Intent(activity, SettingsActivity.class);
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The given activity is finished first; the new one is then started through the fragment's
        // own startActivity.
        activity.finish();
        startActivity(settingsIntent);
    }

    /**
     * Hides the API 33 language button, shows the list preference and rebuilds its entries from
     * the locales_config XML. It then selects the entry matching the first configuration locale,
     * sets the summary and stores the selected tag in currentLocaleStringValue.
     */
    private void displayCurrentAppLanguage() {
        Preference pref_app_currentapplanguage = findPreference("button_app_currentapplanguage");
        String currentLocaleString = "";

        if (fragmentActivity != null) {
            if (pref_app_currentapplanguage != null) {
                // Hidden whenever the field is set, so on every call after onCreatePreferences the
                // system language button stays hidden.
                pref_app_currentapplanguage.setVisible(false);
            }
        }

        FragmentActivity activity = getActivity();

        if (activity != null) {
            ListPreference pref_app_currentapplanguage_preapi33 = findPreference("button_app_currentapplanguage_preapi33");

            if (pref_app_currentapplanguage_preapi33 != null) {
                pref_app_currentapplanguage_preapi33.setVisible(true);

                Resources resources = activity.getResources();

                try {
                    // Gets full list of locale tags in app
                    // from the xml resource
                    XmlResourceParser xmlResourceParser_tmp = resources.getXml(R.xml.locales_config);
                    // ThemeHelper.parseLocaleConfig returns the language tags declared in
                    // locales_config. A missing resource or a parse error lands in the empty catch
                    // blocks below, leaving the ThemeHelper arrays as they were.
                    ArrayList<String> localeCodesList = ThemeHelper.parseLocaleConfig(xmlResourceParser_tmp, resources);

                    // Add locale's country, region, etc. to full list
                    if (!localeCodesList.isEmpty()) {
                        ArrayList<LanguageEntry> optionsList_tmp = new ArrayList<>();

                        for (int i = 0; i < localeCodesList.size(); i++) {
                            String localeTag = localeCodesList.get(i);
                            // LocaleListCompat.get returns null when the index is out of range, so
                            // a tag that yields an empty list is skipped by the null check below.
                            Locale locale = LocaleListCompat.forLanguageTags(localeTag).get(0);

                            if (locale != null) {
                                String displayLanguage = "";
                                // ULocale is used only on API 24 and up. Below that, or
                                // when it returns an empty name, the ThemeHelper name in the
                                // default locale is used.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    // getDisplayName uses the default display locale, so "it-IT"
                                    // shows as "Italian (Italy)" on an English device.
                                    displayLanguage = ULocale.forLocale(locale).getDisplayName();
                                }

                                if (displayLanguage.isEmpty()) {
                                    //Locale Display Name
                                    displayLanguage = ThemeHelper.getLocaleDisplayName(
                                            locale, Locale.getDefault()
                                    );
                                }

                                // Locales with no usable display name are left out of the list.
                                if (!displayLanguage.isEmpty()) {
                                    optionsList_tmp.add(new LanguageEntry(locale, localeTag, displayLanguage));
                                }
                            }
                        }

                        // Sorted before the system-language entry is inserted, so that entry
                        // always stays at index 0.
                        Collections.sort(optionsList_tmp, new LanguageComparator(2));

                        // The system-language entry has a null locale and tag. It ends up with the
                        // code "null" and the value "", the empty value the change handler treats
                        // as "follow system".
                        optionsList_tmp.add(0,
                                new LanguageEntry(
                                        null,
                                        null,
                                        activity.getString(R.string.option_use_system_language)
                                )
                        );

                        // Three parallel lists. Codes hold Locale.toString (for example "it_IT"),
                        // names hold display names, and labels hold language tags (for example
                        // "it-IT"). They become entrySummaries, entries and entryValues
                        // respectively.
                        ArrayList<CharSequence> local_ScopeCodes = new ArrayList<CharSequence>();
                        ArrayList<CharSequence> local_ScopeNames = new ArrayList<CharSequence>();
                        ArrayList<CharSequence> local_ScopeLabels = new ArrayList<CharSequence>();

                        for (int i = 0; i < optionsList_tmp.size(); i++) {
                            LanguageEntry languageEntry_tmp = optionsList_tmp.get(i);

                            String localeEntryName = languageEntry_tmp.displayName;
                            Locale localeEntryLanguage = languageEntry_tmp.locale;
                            local_ScopeNames.add(localeEntryName);
                            local_ScopeCodes.add(String.valueOf(localeEntryLanguage));
                            if (localeEntryLanguage != null) {
                                local_ScopeLabels.add(String.valueOf(languageEntry_tmp.languageTag));
                            } else {
                                local_ScopeLabels.add("");
                            }
                        }

                        // Static fields, so the arrays outlive this fragment and are replaced only
                        // when a non-empty tag list is parsed.
                        ThemeHelper.entrySummaries = local_ScopeCodes.toArray(new String[0]);
                        ThemeHelper.entries = local_ScopeNames.toArray(new String[0]);
                        ThemeHelper.entryValues = local_ScopeLabels.toArray(new String[0]);
                    }
                } catch (Resources.NotFoundException e) {
                } catch (XmlPullParserException | IOException e) {
                }

                // The list is filled only when both the names and the values arrays are non-empty.
                if ((ThemeHelper.entries != null) && (ThemeHelper.entries.length > 0)
                        && (ThemeHelper.entryValues != null) && (ThemeHelper.entryValues.length > 0)) {
                    pref_app_currentapplanguage_preapi33.setEntries(ThemeHelper.entries);
                    pref_app_currentapplanguage_preapi33.setEntryValues(ThemeHelper.entryValues);

                    LocaleListCompat applicationLanguageTags = AppCompatDelegate.getApplicationLocales();
                    // The first configuration locale is the language the app is displaying now.
                    LocaleListCompat currentLocales = ConfigurationCompat.getLocales(activity.getResources().getConfiguration());

                    currentLocaleString = "";
                    if (!currentLocales.isEmpty()) {
                        // String.valueOf(Locale) uses underscores, for example "it_IT". This first
                        // setValue therefore usually matches no entry value; the loop below swaps
                        // in the tag form.
                        currentLocaleString = String.valueOf(currentLocales.get(0));

                        //Set selected item in the list
                        pref_app_currentapplanguage_preapi33.setValue(currentLocaleString);

                        for (int i = 0; i < ThemeHelper.entrySummaries.length; i++) {
                            // Matches against entrySummaries because those hold the same
                            // Locale.toString form. For "it_IT" the summary becomes its display
                            // name and the value becomes "it-IT". If no entry matches, the summary
                            // is left as it was and the underscore string stays as the value.
                            if (currentLocaleString.equalsIgnoreCase((String) ThemeHelper.entrySummaries[i])) {
                                pref_app_currentapplanguage_preapi33.setSummary(ThemeHelper.entries[i]);
                                currentLocaleString = (String) ThemeHelper.entryValues[i];
                                pref_app_currentapplanguage_preapi33.setValue(currentLocaleString);
                                break;
                            }
                        }
                    } else {
                        // With no configuration locale, the system-language entry at index 0 is
                        // selected and its value "" is used.
                        pref_app_currentapplanguage_preapi33.setSummary(ThemeHelper.entries[0]);
                        currentLocaleString = String.valueOf(ThemeHelper.entryValues[0]);
                        pref_app_currentapplanguage_preapi33.setValue(currentLocaleString);
                    }
                }
            }

        }

        // Assigned on every call. It is "" when there is no activity or no entries, and otherwise
        // the selected value, or the underscore string when nothing matched.
        currentLocaleStringValue = currentLocaleString;

        MyDebug.Log_d("___currentLocaleStringValue___", currentLocaleStringValue);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the language list and selection each time the screen returns to the
        // foreground, for example after a language change recreates the activity.
        displayCurrentAppLanguage();
    }

}
