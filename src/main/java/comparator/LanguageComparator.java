package comparator;

import android.hardware.Sensor;

import java.util.Comparator;

import language.LanguageEntry;

/**
 * Type 1 orders sensors by name, any other type orders language rows by display name.
 */
public final class LanguageComparator implements Comparator<Object> {
    public final int type;

    public LanguageComparator(int type) {
        this.type = type;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (this.type) {
            case 1:
                return ((Sensor) first).getName().compareTo(((Sensor) second).getName());
            default:
                return ((LanguageEntry) first).displayName.compareTo(((LanguageEntry) second).displayName);
        }
    }
}
