package it.zenreno.libs.supportutils.extendedpreferencecategory;

import android.os.Build;

import androidx.preference.C_2;
import androidx.preference.G_2;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceScreen;

import c0.i0_2;

import debug.Debug;

import java.util.Objects;

public final class CustomPreferenceGroupAdapter extends C_2 {

    public boolean managementEnabled = false;

    public CustomPreferenceGroupAdapter(PreferenceScreen preferenceScreen) {
        super(preferenceScreen);
        String.valueOf(preferenceScreen);
        int debugFlag = Debug.flag;
    }

    @Override
    public final void e(i0_2 holder, int position) {
        // Forwards to r; holder must be a G_2 or the cast throws.
        r((G_2) holder, position);
    }

    @Override
    public final void r(G_2 holder, int position) {
        super.r(holder, position);
        Preference preference = n(position);
        // Position 0 and non-category rows get x false and y true; later categories get y false,
        // and x true only below Lollipop.
        if (position == 0 || !(preference instanceof PreferenceCategory)) {
            holder.x = false;
            holder.y = true;
        } else {
            boolean hasGaps = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
            holder.x = hasGaps;
            holder.y = false;
        }
    }

    @Override
    public final void s(Preference preference) {
        if (managementEnabled) {
            Objects.toString(preference);
            int debugFlag = Debug.flag;
            // bring the visible flag in line with the preference state
            if (preference.B && (!preference.i())) {
                preference.B(false);
                preference.toString();
            } else if ((!preference.B) && preference.i()) {
                preference.B(true);
                preference.toString();
            }
        }
        super.s(preference);
    }
}
