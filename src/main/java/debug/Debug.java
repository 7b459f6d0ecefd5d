package debug;

import android.util.Log;

/** Log level and log output of the shared support code: nothing is logged while level is 0. */
public final class Debug {

    /** Messages of this level or lower are logged. */
    public static int level = 0;
    public static int flag = 0;

    private Debug() {
        throw new RuntimeException("Utility Class");
    }

    public static void log(int messageLevel, String message) {
        if (messageLevel <= level) {
            Log.d("Debug", message);
        }
    }
}
