/*
 * Builds a plain preference that reads two extra XML attributes: a minimum SDK level that hides
 * the row on older devices, and a single-line-title flag. Every constructor ends in the
 * four-argument one. The two-argument form picks the library preference style from the theme, or
 * the platform one when the theme lacks it.
 */
package it.zenreno.libs.supportutils.otherpreferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.preference.Preference;

import it.zenreno.libs.supportutils.R;

/**
 * Plain preference with an optional minimum SDK and a singleLineTitle flag that defaults to false.
 */
public class AlternatePreference extends Preference {
    public AlternatePreference(Context context) {
        this(context, null);
    }

    public AlternatePreference(Context context, AttributeSet attrs) {
        this(context, attrs, resolveStyle(context));
    }

    private static int resolveStyle(Context context) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.preferenceStyle, typedValue, true );
        return (typedValue.resourceId == 0) ?
                android.R.attr.preferenceStyle : R.attr.preferenceStyle;
    }

    public AlternatePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public AlternatePreference(Context context, AttributeSet attrs, int defStyleAttr,
                               int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Uses the same style attribute and style resource as the superclass, so theme defaults
        // also reach the custom attributes.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.AlternatePreference, defStyleAttr, defStyleRes);
        try {
            if( isVisible() ) {
                // A missing value reads as 0 and keeps the row visible; a value of 30 on an SDK 28
                // device hides it.
                final int sdk = typedArray.getInt(0, 0);
                setVisible(Build.VERSION.SDK_INT >= sdk);
            }

            setSingleLineTitle(typedArray.getBoolean(R.styleable.AlternatePreference_prefSingleLineTitle, false));
        } finally {
            typedArray.recycle();
        }
    }
}
