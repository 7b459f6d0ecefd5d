package language;

import java.util.Locale;

/**
 * One row of the app-language list. locale and languageTag are null for the "use system
 * language" row.
 */
public final class LanguageEntry {
    public final Locale locale;
    public final String languageTag;
    public final String displayName;

    public LanguageEntry(Locale locale, String languageTag, String displayName) {
        this.locale = locale;
        this.languageTag = languageTag;
        this.displayName = displayName;
    }
}
