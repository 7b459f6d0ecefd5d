/*
 * Preference fragment that installs CustomPreferenceGroupAdapter and lets callers turn its
 * visibility management on or off. The flag is kept in the fragment. enablePreferenceManagement
 * updates the current adapter if one exists, and onCreateAdapter copies the stored flag into each
 * new adapter. A recreated adapter therefore keeps the last setting.
 */
package it.zenreno.libs.supportutils.extendedpreferencecategory;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

@SuppressWarnings("unused")
public class ExtendedPreferenceFragment extends PreferenceFragmentCompat {

    private CustomPreferenceGroupAdapter customPreferenceGroupAdapter;

    /**
     * False until enablePreferenceManagement is called.
     */
    boolean enablePreferenceManagement = false;
    /**
     * Safe to call before any adapter exists; the value takes effect when onCreateAdapter runs.
     */
    public void enablePreferenceManagement(boolean enabled) {
        if (customPreferenceGroupAdapter != null) {
            customPreferenceGroupAdapter.managementEnabled = enabled;
        }
        enablePreferenceManagement = enabled;
    }

    @Override
    public RecyclerView.Adapter onCreateAdapter(PreferenceScreen preferenceScreen) {
        CustomPreferenceGroupAdapter newCustomPreferenceGroupAdapter;
        newCustomPreferenceGroupAdapter =
                new CustomPreferenceGroupAdapter(preferenceScreen);
        customPreferenceGroupAdapter = newCustomPreferenceGroupAdapter;
        newCustomPreferenceGroupAdapter.managementEnabled = enablePreferenceManagement;
        return newCustomPreferenceGroupAdapter;
    }

    /**
     * Loads no preferences; the screen's content must come from a subclass override or another
     * call.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }
}
