/*
 * Builds a checkbox preference whose style, visibility and title wrapping come from XML. The
 * public constructor works out which style attribute the theme defines and passes it to the
 * private one. That constructor reads the custom attributes, hides the row on devices below a
 * given SDK level and sets single-line titles, which default to false.
 */
package it.zenreno.libs.supportutils.otherpreferences;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.preference.CheckBoxPreference;

import it.zenreno.libs.supportutils.R;

public class AlternateCheckBoxPreference extends CheckBoxPreference {
    public AlternateCheckBoxPreference(Context context, AttributeSet attrs) {
        this(context, attrs, resolveStyle(context));
    }

    /**
     * Falls back to the platform attribute when the theme does not resolve the library one to a
     * resource.
     */
    private static int resolveStyle(Context context) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        int id = R.attr.checkBoxPreferenceStyle;
        theme.resolveAttribute(id, typedValue, true );
        return (typedValue.resourceId == 0) ?
                android.R.attr.checkBoxPreferenceStyle : id;
    }

    private AlternateCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.AlternateCheckBoxPreference, defStyleAttr, 0);
        try {
            if( isVisible() ) {
                final int sdk = typedArray.getInt(0, 0);
                setVisible(Build.VERSION.SDK_INT >= sdk);
            }

            setSingleLineTitle(typedArray.getBoolean(R.styleable.AlternateCheckBoxPreference_prefSingleLineTitle, false));
        } finally {
            typedArray.recycle();
        }
    }
}
