/*
 * Builds the settings screen for the status and navigation bar appearance and keeps it in step
 * with the stored theme settings. When the screen is created, it loads the preference layout,
 * closes the settings drawer and scrolls to a requested section. It then fills each list from
 * ThemeHelper, hides the edge-to-edge switches when edge-to-edge is enforced, and routes every
 * change through one listener. That listener writes the new value through ThemeHelper or a
 * PrefsHelper editor, then calls ThemeHelper.applyStatusAndNavBars so the bars update right away.
 * onResume records this screen as fragment 2 in SettingsActivity.
 */
package it.zenreno.ibancheckdigit;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import it.zenreno.libs.supportutils.extendedpreferencecategory.ExtendedPreferenceFragment;
import it.zenreno.libs.supportutils.preferencecolorpicker.PreferenceColorPicker;

import prefs.PrefsHelper;
import app.ui.theme.ThemeHelper;

public class SettingsFragmentMainSysbars extends ExtendedPreferenceFragment {
	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		// The XML must be loaded before anything else here, because every findPreference call
		// below looks up entries that this resource creates.
		setPreferencesFromResource(R.xml.preferences_main_sysbars, rootKey);
		
        // SettingsActivity holds this state statically, so the drawer stays closed while this
        // screen is shown.
        SettingsActivity.setDrawerState(false);

		// Handle title section if requested
		if ((SettingsActivity.scrollParagraph != null) && (!SettingsActivity.scrollParagraph.isEmpty())) {
			// Scroll to title
			scrollToPreference(SettingsActivity.scrollParagraph);
		}
		
		// Shared change listener for all preferences
		final Preference.OnPreferenceChangeListener changeListener = this::onPreferenceChanged;
		// Without an activity there are no resource strings or ThemeHelper values to read, so no
		// preference gets a listener or a seeded value; the loaded XML values are shown as they
		// are.
		FragmentActivity activity = getActivity();
		if (activity != null) {
			////////////////////////////////////////////////////////////////////////////////////////////////
			//////////////////////////// White Sysbars handler /////////////////////////////////////////////
			////////////////////////////////////////////////////////////////////////////////////////////////
            ListPreference listPreference_toppref_white = findPreference("flag_uselight_systemtopbar_white");
			if (listPreference_toppref_white != null) {
				// Handle onchange
				listPreference_toppref_white.setOnPreferenceChangeListener(changeListener);
				// The "white" keys are seeded from the ThemeHelper ...Dark getters, and the "dark"
				// keys further down from the ...Light getters; onPreferenceChanged uses the same
				// pairing. The stored number is written as its decimal text, so the list shows the
				// entry whose value equals that text.
				listPreference_toppref_white.setValue(String.valueOf(ThemeHelper.getStatusBarModeDark(activity)));
			}

            ListPreference listPreference_navpref_white = findPreference("flag_uselight_systemnavbar_white");
			if (listPreference_navpref_white != null) {
				// Handle onchange
				listPreference_navpref_white.setOnPreferenceChangeListener(changeListener);
				listPreference_navpref_white.setValue(String.valueOf(ThemeHelper.getNavigationBarModeDark(activity)));
			}

            // Unlike the list keys, which are plain string literals, the switch and color keys
            // come from string resources, so they can only be resolved once an activity is known.
            SwitchPreferenceCompat edge2edgewhite = findPreference(activity.getString(R.string.pref_setedgewhiteenforced));
			if (edge2edgewhite != null) {
                // The listener is set here whether or not the switch ends up visible, so a hidden
                // switch keeps the same handler.
                edge2edgewhite.setOnPreferenceChangeListener(changeListener);

                // setVisible gets true when edge-to-edge is not enforced and false when it is, the opposite
                // of isEdgeToEdgeEnforced.
                if(!ThemeHelper.isEdgeToEdgeEnforced(activity)) {
                    // When edge-to-edge is not enforced, the switch is shown so the user can
                    // choose the mode; when it is enforced, the choice has no effect and the
                    // switch is hidden.
                    edge2edgewhite.setVisible(true);
                    edge2edgewhite.setOnPreferenceChangeListener(changeListener);
                }else{
                    edge2edgewhite.setVisible(false);
                }
			}
			
            // Follows the same visibility rule as the edge-to-edge switch above, so both switches
            // are shown or hidden together.
            SwitchPreferenceCompat edge2edgefillviewfromwhite = findPreference(activity.getString(R.string.pref_setedgewhiteenforcefilltop));
			if (edge2edgefillviewfromwhite != null) {
                edge2edgefillviewfromwhite.setOnPreferenceChangeListener(changeListener);

                if(!ThemeHelper.isEdgeToEdgeEnforced(activity)) {
                    edge2edgefillviewfromwhite.setVisible(true);
                    edge2edgefillviewfromwhite.setOnPreferenceChangeListener(changeListener);
                }else{
                    edge2edgefillviewfromwhite.setVisible(false);
                }
			}
			
            // The color pickers only get the listener. The listener just reapplies the bars and
            // does not store the color itself.
            PreferenceColorPicker colorwhite_prefedge1 = findPreference(activity.getString(R.string.pref_statusandnavbarlightfillviewcolor));
			if (colorwhite_prefedge1 != null) {
				colorwhite_prefedge1.setOnPreferenceChangeListener(changeListener);
			}
			
            PreferenceColorPicker colorwhite_prefedge2 = findPreference(activity.getString(R.string.pref_statusandnavbarlightfillviewnavbarcolor));
			if (colorwhite_prefedge2 != null) {
				colorwhite_prefedge2.setOnPreferenceChangeListener(changeListener);
			}

			////////////////////////////////////////////////////////////////////////////////////////////////
			//////////////////////////// Dark Sysbars handler //////////////////////////////////////////////
			////////////////////////////////////////////////////////////////////////////////////////////////
            ListPreference listPreference_toppref_dark = findPreference("flag_uselight_systemtopbar_dark");
			if (listPreference_toppref_dark != null) {
				// Handle onchange
				listPreference_toppref_dark.setOnPreferenceChangeListener(changeListener);
				listPreference_toppref_dark.setValue(String.valueOf(ThemeHelper.getStatusBarModeLight(activity)));
			}

            ListPreference listPreference_navpref_dark = findPreference("flag_uselight_systemnavbar_dark");
			if (listPreference_navpref_dark != null) {
				// Handle onchange
				listPreference_navpref_dark.setOnPreferenceChangeListener(changeListener);
				listPreference_navpref_dark.setValue(String.valueOf(ThemeHelper.getNavigationBarModeLight(activity)));
			}

            // This dark-theme switch mirrors the white one: it is hidden whenever ThemeHelper
            // reports that edge-to-edge is enforced.
            SwitchPreferenceCompat edge2edgedark = findPreference(activity.getString(R.string.pref_setedgedarkenforced));
			if (edge2edgedark != null) {
                edge2edgedark.setOnPreferenceChangeListener(changeListener);

                if(!ThemeHelper.isEdgeToEdgeEnforced(activity)) {
                    edge2edgedark.setVisible(true);
                    edge2edgedark.setOnPreferenceChangeListener(changeListener);
                }else{
                    edge2edgedark.setVisible(false);
                }
			}
			
            // This switch is hidden under the same condition as the dark edge-to-edge switch above
            // it.
            SwitchPreferenceCompat edge2edgefillviewfromdark = findPreference(activity.getString(R.string.pref_setedgedarkenforcefilltop));
			if (edge2edgefillviewfromdark != null) {
                edge2edgefillviewfromdark.setOnPreferenceChangeListener(changeListener);

                if(!ThemeHelper.isEdgeToEdgeEnforced(activity)) {
                    edge2edgefillviewfromdark.setVisible(true);
                    edge2edgefillviewfromdark.setOnPreferenceChangeListener(changeListener);
                }else{
                    edge2edgefillviewfromdark.setVisible(false);
                }
			}

            // As on the white side, neither dark color picker is seeded from ThemeHelper; each one
            // shows what the preference library has stored.
            PreferenceColorPicker colordark_prefedge1 = findPreference(activity.getString(R.string.pref_statusandnavbardarkfillviewcolor));
			if (colordark_prefedge1 != null) {
				colordark_prefedge1.setOnPreferenceChangeListener(changeListener);
			}

            PreferenceColorPicker colordark_prefedge2 = findPreference(activity.getString(R.string.pref_statusandnavbardarkfillviewnavbarcolor));
			if (colordark_prefedge2 != null) {
				colordark_prefedge2.setOnPreferenceChangeListener(changeListener);
			}


			//////////////////////////////////////////////////////////////////////////////////////////////
			// Contrast section
			//////////////////////////////////////////////////////////////////////////////////////////////
			ListPreference listPreference_toppref_white_invertcolors = findPreference("flag_enforcecontrast_systemtopbar_white");
            // All four contrast lists are looked up first, so the check below can treat them as
            // one group.
            ListPreference listPreference_toppref_dark_invertcolors = findPreference("flag_enforcecontrast_systemtopbar_dark");
			
            ListPreference listPreference_navpref_white_invertcolors = findPreference("flag_enforcecontrast_systemnavbar_white");
            ListPreference listPreference_navpref_dark_invertcolors = findPreference("flag_enforcecontrast_systemnavbar_dark");
			
			// Verify
			if (listPreference_toppref_white_invertcolors == null || listPreference_navpref_white_invertcolors == null || listPreference_toppref_dark_invertcolors == null || listPreference_navpref_dark_invertcolors == null) {
				// If any one of the four is missing, none of them gets a listener or a seeded
				// value. Since this is the last block of the method, the early return skips
				// nothing else.
				return;
			}
			// Assign to listener
			listPreference_toppref_white_invertcolors.setOnPreferenceChangeListener(changeListener);
			listPreference_toppref_dark_invertcolors.setOnPreferenceChangeListener(changeListener);
			listPreference_navpref_white_invertcolors.setOnPreferenceChangeListener(changeListener);
			listPreference_navpref_dark_invertcolors.setOnPreferenceChangeListener(changeListener);

            // Set current values
			listPreference_toppref_white_invertcolors.setValue(String.valueOf(ThemeHelper.getStatusBarContrastDark(activity)));
			// The same white-to-Dark and dark-to-Light pairing as in the mode lists applies to the
			// contrast getters.
			listPreference_toppref_dark_invertcolors.setValue(String.valueOf(ThemeHelper.getStatusBarContrastLight(activity)));
			
			listPreference_navpref_white_invertcolors.setValue(String.valueOf(ThemeHelper.getNavigationBarContrastDark(activity)));
			listPreference_navpref_dark_invertcolors.setValue(String.valueOf(ThemeHelper.getNavigationBarContrastLight(activity)));
		}

	}

	/**
	 * Shared change listener. Returning true lets the preference library keep the new value;
	 * returning false rejects it and leaves the old value shown. Keys are compared ignoring case,
	 * and the first match in the chain wins. A key that matches no branch is accepted without any
	 * side effect.
	 */
	private boolean onPreferenceChanged(Preference preference, Object newValue) {
		FragmentActivity activity = getActivity();

		
		// Missing baseline: accept the change as is
		if (preference == null || newValue == null || activity == null)
			return true;
		
		// DEBUG
		// Parse newvalue
		String newvaluestring = newValue.toString();
		// Only the switch branches use this. The list branches work on the index and the color
		// branches ignore the value.
		boolean newvalueboolean = false;
		
		boolean returnvalue = true;
		
		// Both the literal keys and the keys read from string resources are checked against this
		// one key.
		String key = preference.getKey();

		// Handle status and navigation bar list preferences; an unchanged value is rejected
		if (key.equalsIgnoreCase("flag_uselight_systemtopbar_white")) {
			ListPreference listpref = ((ListPreference) preference);
			
			// The setting stores the position of the chosen value in the list's entry values, not
			// the value itself. For example, if the entry values are "0","1","2" and the user
			// picks "2", the index is 2. A value not found in the list gives -1.
			int selectedvaluenumber = listpref.findIndexOfValue(newvaluestring);
			// When the index equals what ThemeHelper already holds, nothing is written and the
			// change is rejected, so reselecting the current entry neither rewrites the setting
			// nor redraws the bars.
			if (selectedvaluenumber != ThemeHelper.getStatusBarModeDark(activity)) {
				ThemeHelper.setStatusBarModeDark(activity, selectedvaluenumber);
				// The bars are redrawn only after the setter has run, so they pick up the newly
				// saved mode.
				ThemeHelper.applyStatusAndNavBars(activity);
			} else {
				returnvalue = false;
			}
		} else if (key.equalsIgnoreCase("flag_uselight_systemnavbar_white")) {
			ListPreference listpref = ((ListPreference) preference);
			
			// Works like the status bar branch above, but for the white navigation bar setting.
			int selectedvaluenumber = listpref.findIndexOfValue(newvaluestring);
			if (selectedvaluenumber != ThemeHelper.getNavigationBarModeDark(activity)) {
				ThemeHelper.setNavigationBarModeDark(activity, selectedvaluenumber);
				ThemeHelper.applyStatusAndNavBars(activity);
			} else {
				returnvalue = false;
			}
		} else if (key.equalsIgnoreCase("flag_uselight_systemtopbar_dark")) {
			ListPreference listpref = ((ListPreference) preference);
			
			int selectedvaluenumber = listpref.findIndexOfValue(newvaluestring);
			// Dark-theme keys read and write the ThemeHelper ...Light setters.
			if (selectedvaluenumber != ThemeHelper.getStatusBarModeLight(activity)) {
				ThemeHelper.setStatusBarModeLight(activity, selectedvaluenumber);
				ThemeHelper.applyStatusAndNavBars(activity);
			} else {
				returnvalue = false;
			}
		} else if (key.equalsIgnoreCase("flag_uselight_systemnavbar_dark")) {
			ListPreference listpref = ((ListPreference) preference);
			
			int selectedvaluenumber = listpref.findIndexOfValue(newvaluestring);
			if (selectedvaluenumber != ThemeHelper.getNavigationBarModeLight(activity)) {
				ThemeHelper.setNavigationBarModeLight(activity, selectedvaluenumber);
				ThemeHelper.applyStatusAndNavBars(activity);
			} else {
				returnvalue = false;
			}
		} else if (key.equalsIgnoreCase("flag_enforcecontrast_systemtopbar_white")) {
			ListPreference listpref = ((ListPreference) preference);
			
			int selectedvaluenumber = listpref.findIndexOfValue(newvaluestring);
			// The contrast branches follow the same pattern as the mode lists: compare the index
			// with the stored value, save it if it differs and redraw, or reject it if it is the
			// same.
			if (selectedvaluenumber != ThemeHelper.getStatusBarContrastDark(activity)) {
				ThemeHelper.setStatusBarContrastDark(activity, selectedvaluenumber);

				ThemeHelper.applyStatusAndNavBars(activity);
			} else {
				returnvalue = false;
			}
		} else if (key.equalsIgnoreCase("flag_enforcecontrast_systemnavbar_white")) {
			ListPreference listpref = ((ListPreference) preference);
			
			int selectedvaluenumber = listpref.findIndexOfValue(newvaluestring);
			if (selectedvaluenumber != ThemeHelper.getNavigationBarContrastDark(activity)) {
				ThemeHelper.setNavigationBarContrastDark(activity, selectedvaluenumber);

				ThemeHelper.applyStatusAndNavBars(activity);
			} else {
				returnvalue = false;
			}
		} else if (key.equalsIgnoreCase("flag_enforcecontrast_systemtopbar_dark")) {
			ListPreference listpref = ((ListPreference) preference);
			
			int selectedvaluenumber = listpref.findIndexOfValue(newvaluestring);
			if (selectedvaluenumber != ThemeHelper.getStatusBarContrastLight(activity)) {
				ThemeHelper.setStatusBarContrastLight(activity, selectedvaluenumber);

				ThemeHelper.applyStatusAndNavBars(activity);
			} else {
				returnvalue = false;
			}
		} else if (key.equalsIgnoreCase("flag_enforcecontrast_systemnavbar_dark")) {
			ListPreference listpref = ((ListPreference) preference);
			
			int selectedvaluenumber = listpref.findIndexOfValue(newvaluestring);
			// This is the last of the eight list branches; all of them differ only in which
			// ThemeHelper getter and setter they use.
			if (selectedvaluenumber != ThemeHelper.getNavigationBarContrastLight(activity)) {
				ThemeHelper.setNavigationBarContrastLight(activity, selectedvaluenumber);

				ThemeHelper.applyStatusAndNavBars(activity);
			} else {
				returnvalue = false;
			}
		} else if (key.equalsIgnoreCase(activity.getString(R.string.pref_setedgewhiteenforced))) {
			// A switch delivers a Boolean, so its text is "true" or "false". Any other text
			// becomes false.
			if(newvaluestring.equalsIgnoreCase("true")){
				newvalueboolean = true;
			}else{
				newvalueboolean = false;
			}
			// The boolean is also written through PrefsHelper under the same resource key before
			// the redraw, so applyStatusAndNavBars can read the new value. Returning true also
			// lets the library save it.
			SharedPreferences.Editor appPrefs = PrefsHelper.getEditor(activity, Context.MODE_PRIVATE);
			
			appPrefs.putBoolean(activity.getString(R.string.pref_setedgewhiteenforced), newvalueboolean);

			// apply() queues the write in the background instead of waiting for it as commit()
			// would.
			appPrefs.apply();

			ThemeHelper.applyStatusAndNavBars(activity);

		} else if (key.equalsIgnoreCase(activity.getString(R.string.pref_setedgewhiteenforcefilltop))) {
			// Works like the white edge-to-edge switch, but stores the fill-top flag.
			if(newvaluestring.equalsIgnoreCase("true")){
				newvalueboolean = true;
			}else{
				newvalueboolean = false;
			}
			SharedPreferences.Editor appPrefs = PrefsHelper.getEditor(activity, Context.MODE_PRIVATE);
			
			appPrefs.putBoolean(activity.getString(R.string.pref_setedgewhiteenforcefilltop), newvalueboolean);

			appPrefs.apply();

			ThemeHelper.applyStatusAndNavBars(activity);
			
		} else if (key.equalsIgnoreCase(activity.getString(R.string.pref_statusandnavbarlightfillviewcolor))) {
			// A color change only triggers a redraw here. The color itself is saved by the
			// preference library after this listener returns true.
			ThemeHelper.applyStatusAndNavBars(activity);
			
		} else if (key.equalsIgnoreCase(activity.getString(R.string.pref_statusandnavbarlightfillviewnavbarcolor))) {
			ThemeHelper.applyStatusAndNavBars(activity);
		}

		else if (key.equalsIgnoreCase(activity.getString(R.string.pref_setedgedarkenforced))) {
			// Works like the white switch branch, but for the dark edge-to-edge key.
			if(newvaluestring.equalsIgnoreCase("true")){
				newvalueboolean = true;
			}else{
				newvalueboolean = false;
			}
			SharedPreferences.Editor appPrefs = PrefsHelper.getEditor(activity, Context.MODE_PRIVATE);
			
			appPrefs.putBoolean(activity.getString(R.string.pref_setedgedarkenforced), newvalueboolean);

			appPrefs.apply();

			ThemeHelper.applyStatusAndNavBars(activity);

		} else if (key.equalsIgnoreCase(activity.getString(R.string.pref_setedgedarkenforcefilltop))) {
			// Works like the white fill-top branch, but stores the dark fill-top flag.
			if(newvaluestring.equalsIgnoreCase("true")){
				newvalueboolean = true;
			}else{
				newvalueboolean = false;
			}
			SharedPreferences.Editor appPrefs = PrefsHelper.getEditor(activity, Context.MODE_PRIVATE);
			
			appPrefs.putBoolean(activity.getString(R.string.pref_setedgedarkenforcefilltop), newvalueboolean);

			appPrefs.apply();

			ThemeHelper.applyStatusAndNavBars(activity);
			
		} else if (key.equalsIgnoreCase(activity.getString(R.string.pref_statusandnavbardarkfillviewcolor))) {
			// A dark color change is handled like a white one: a redraw only, with the library
			// saving the color.
			ThemeHelper.applyStatusAndNavBars(activity);
			
		} else if (key.equalsIgnoreCase(activity.getString(R.string.pref_statusandnavbardarkfillviewnavbarcolor))) {
			ThemeHelper.applyStatusAndNavBars(activity);
		}

		// This is false only when a list branch saw an unchanged index; every other path returns
		// true.
		return returnvalue;
	}

	/**
	 * Only logs the event, after the base class has torn the fragment down.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		MyDebug.Log_d("___FragmentWidget___", "onDestroy");
	}
	
	/**
	 * Runs each time the screen comes back to the front.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MyDebug.Log_d("___FragmentWidget___", "onResume");
		// SettingsActivity reads this shared static field to know which settings screen is
		// showing; 2 is the number used for this screen.
		SettingsActivity.currentFragment = 2;
	}
}
