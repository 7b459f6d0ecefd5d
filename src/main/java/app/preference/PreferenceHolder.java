package app.preference;

import androidx.preference.Preference;

/**
 * Hands a preference to the colour picker dialog. type tells the callers apart; the colour
 * preference passes 12.
 */
public final class PreferenceHolder {
    public final int type;
    public final Preference preference;

    public PreferenceHolder(int type, Preference preference) {
        this.type = type;
        this.preference = preference;
    }
}
