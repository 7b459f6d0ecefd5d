/*
 * Preference list adapter that sets row dividers as each row is bound. When managementEnabled is
 * set, it also ties each changed preference's visibility to its enabled state before the base
 * adapter handles the change. ExtendedPreferenceFragment creates this adapter and copies its own
 * management flag into it.
 */
package it.zenreno.libs.supportutils.extendedpreferencecategory;

import android.os.Build;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceScreen;
import androidx.preference.PreferenceViewHolder;

public final class CustomPreferenceGroupAdapter extends PreferenceGroupAdapter {

    /**
     * False by default, and then onPreferenceChange goes straight to the base class.
     */
    public boolean managementEnabled = false;

    public CustomPreferenceGroupAdapter(PreferenceScreen preferenceScreen) {
        super(preferenceScreen);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Preference preference = getItem(position);
        // Position 0 and non-category rows get no divider above and one below; later categories get
        // none below, and one above only below Lollipop.
        if (position == 0 || !(preference instanceof PreferenceCategory)) {
            holder.setDividerAllowedAbove(false);
            holder.setDividerAllowedBelow(true);
        } else {
            // Before Lollipop (API 21), a category after the first may have a divider above it.
            // From Lollipop on, such categories get no divider on either side.
            boolean hasGaps = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
            holder.setDividerAllowedAbove(hasGaps);
            holder.setDividerAllowedBelow(false);
        }
    }

    @Override
    public final void onPreferenceChange(Preference preference) {
        // A disabled preference is hidden and a hidden enabled one is shown again, so while this
        // is on, enabled state decides visibility. Preferences that are both visible and enabled,
        // or both hidden and disabled, are left as they are.
        if (managementEnabled) {
            // bring the visible flag in line with the preference state
            if (preference.isVisible() && (!preference.isEnabled())) {
                preference.setVisible(false);
            } else if ((!preference.isVisible()) && preference.isEnabled()) {
                preference.setVisible(true);
            }
        }
        super.onPreferenceChange(preference);
    }
}
