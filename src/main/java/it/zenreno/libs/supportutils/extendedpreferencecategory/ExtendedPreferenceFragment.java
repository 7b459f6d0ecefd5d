package it.zenreno.libs.supportutils.extendedpreferencecategory;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import debug.Debug;

import java.util.Objects;

@SuppressWarnings("unused")
public class ExtendedPreferenceFragment extends PreferenceFragmentCompat {

    private CustomPreferenceGroupAdapter customPreferenceGroupAdapter;

    boolean enablePreferenceManagement = false;
    /**
     * The flag is stored for adapters created later and pushed to an existing adapter at once.
     */
    public void enablePreferenceManagement(boolean enabled) {
        String.valueOf(enabled);
        int debugFlag = Debug.flag;
        if (customPreferenceGroupAdapter != null) {
            customPreferenceGroupAdapter.managementEnabled = enabled;
        }
        enablePreferenceManagement = enabled;
    }

    @Override
    public RecyclerView.Adapter onCreateAdapter(PreferenceScreen preferenceScreen) {
        String.valueOf(preferenceScreen);
        int debugFlag = Debug.flag;
        CustomPreferenceGroupAdapter newCustomPreferenceGroupAdapter;
        newCustomPreferenceGroupAdapter =
                new CustomPreferenceGroupAdapter(preferenceScreen);
        customPreferenceGroupAdapter = newCustomPreferenceGroupAdapter;
        // A new adapter starts with the flag set before it was created.
        newCustomPreferenceGroupAdapter.managementEnabled = enablePreferenceManagement;
        return newCustomPreferenceGroupAdapter;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Adds no preferences of its own.
        Objects.toString(savedInstanceState);
        int debugFlag = Debug.flag;
    }
}
