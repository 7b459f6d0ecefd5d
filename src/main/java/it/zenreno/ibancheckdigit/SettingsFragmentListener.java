package it.zenreno.ibancheckdigit;

import androidx.preference.Preference;

import java.io.Serializable;

/**
 * Adapts the change callback and the click callback to static handlers in
 * SettingsFragmentMain, passing the owning fragment.
 */
public final class SettingsFragmentListener implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    public final SettingsFragmentMain fragment;

    public SettingsFragmentListener(SettingsFragmentMain settingsFragmentMain) {
        fragment = settingsFragmentMain;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return SettingsFragmentMain.onPreferenceChange(fragment, preference, (Serializable) newValue);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return SettingsFragmentMain.onPreferenceClick(fragment, preference);
    }
}
