/*
 * Keeps a SettingsActivity reference in one final field.
 */
package it.zenreno.ibancheckdigit;

public final class SettingsActivityHolder {

    public final SettingsActivity activity;

    public SettingsActivityHolder(SettingsActivity activity) {
        this.activity = activity;
    }
}
