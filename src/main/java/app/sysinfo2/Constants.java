/*
 * Holds an integer zero and a pattern matching trailing dollar-digit suffixes such as "$1$2".
 */
package app.sysinfo2;

import java.util.regex.Pattern;

public abstract class Constants {

    public static final int ZERO = 0;
    private static final Pattern ANON_CLASS_NAME_PATTERN = Pattern.compile("(\\$\\d+)+$");

}
