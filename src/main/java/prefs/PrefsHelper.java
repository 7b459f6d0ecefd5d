package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.ArrayList;

import it.zenreno.ibancheckdigit.MyDebug;
import it.zenreno.ibancheckdigit.model.IbanDataModel;

/**
 * Small shared helpers: the IBAN country table, substring extraction with logging, and the
 * editor of the default shared preferences that every settings reader uses.
 */
public final class PrefsHelper {

    private PrefsHelper() {
        throw new RuntimeException("Utility Class");
    }

    public static void addIban(String country, int maxlen, int resId, ArrayList<IbanDataModel> list) {
        list.add(new IbanDataModel(country, maxlen, resId));
    }

    /** The first segment [start, end) of s; the tag is logged with the create flag. */
    public static String extractFirstPart(boolean checkdigitonly, String tag, String s, int start, int end) {
        MyDebug.Log_d(tag, String.valueOf(checkdigitonly));
        return s.substring(start, end);
    }

    /** The segment [start, end) of s; the tag is logged with the previous segment. */
    public static String extractPart(String tag, String previous, String s, int start, int end) {
        MyDebug.Log_d(tag, previous);
        return s.substring(start, end);
    }

    /** Pads a one-digit value on the left to two chars: 7 gives "07". */
    public static String padLeft(int value, String pad) {
        String s = String.valueOf(value);
        return s.length() < 2 ? pad + s : s;
    }

    /** The editor of the default shared preferences (always private), which all the settings readers read. */
    public static SharedPreferences.Editor getEditor(Context context, int mode) {
        return PreferenceManager.getDefaultSharedPreferences(context).edit();
    }

    public static String concat(String a, String b) {
        return a + b;
    }
}
