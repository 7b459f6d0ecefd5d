package it.zenreno.ibancheckdigit;

import androidx.preference.Preference;
import androidx.preference.o_2;
import androidx.preference.p_2;

import java.io.Serializable;

/**
 * Adapts the change callback a and the click callback c to static handlers in
 * SettingsFragmentMain, passing the owning fragment.
 */
public final class SettingsFragmentListener implements p_2, o_2 {

    public final SettingsFragmentMain fragment;

    public SettingsFragmentListener(SettingsFragmentMain settingsFragmentMain) {
        fragment = settingsFragmentMain;
    }

    @Override
    public boolean a(Preference preference, Serializable serializable) {
        return SettingsFragmentMain.onPreferenceChange(fragment, preference, serializable);
    }

    @Override
    public boolean c(Preference preference) {
        return SettingsFragmentMain.onPreferenceClick(fragment, preference);
    }
}
