package it.zenreno.ibancheckdigit;

import androidx.core.text.HtmlCompat;

/** Static helpers shared by the app's screens. */
public final class Utils {

    private Utils() {
        throw new RuntimeException("Utility Class");
    }

    /** HTML rendered with its spans kept, for TextView.setText and TextInputLayout.setError. */
    public static CharSequence getSpannedHTMLCode(String html) {
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    /** True when every char is a capital letter A..Z (the only letters the mod-97 table maps). */
    public static boolean isAlpha(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 'A' || c > 'Z') {
                return false;
            }
        }
        return true;
    }
}
