package text;

import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

/**
 * Uniform auto-size of a text view between two sizes.
 */
public final class TextViewHelper {

    private TextViewHelper() {
    }

    /**
     * A step of 0 means min and max are pixel sizes read from resources, stepped by one pixel;
     * otherwise they are sp with the given step.
     */
    public static void setAutoSizeText(TextView textView, int min, int max, int step) {
        if (step <= 0) {
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, min, max, 1, TypedValue.COMPLEX_UNIT_PX);
        } else {
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, min, max, step, TypedValue.COMPLEX_UNIT_SP);
        }
    }
}
