package it.zenreno.libs.supportutils.otherpreferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.preference.Preference;

import it.zenreno.libs.supportutils.R;

import compat.TypedArrayHelper;

/**
 * Plain preference with an optional minimum SDK and a boolean read from attribute 32, falling back
 * to 14.
 */
public class AlternatePreference extends Preference {
    public AlternatePreference(Context context) {
        this(context, null);
    }

    public AlternatePreference(Context context, AttributeSet attrs) {
        this(context, attrs, resolveStyle(context));
    }

    /**
     * Uses the custom style attribute only when the theme resolves it. Otherwise it falls back to
     * the platform preference style.
     */
    private static int resolveStyle(Context context) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(2130969598, typedValue, true );
        return (typedValue.resourceId == 0) ?
                android.R.attr.preferenceStyle : 2130969598;
    }

    public AlternatePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public AlternatePreference(Context context, AttributeSet attrs, int defStyleAttr,
                               int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Same defStyleAttr and defStyleRes as the super call, so both attribute reads resolve
        // against the same defaults.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.AlternatePreference, defStyleAttr, defStyleRes);
        try {
            if( B ) {
                final int sdk = typedArray.getInt(0, 0);
                B(Build.VERSION.SDK_INT >= sdk);
            }

            z(TypedArrayHelper.getBoolean(typedArray, 32, 14, false));
        } finally {
            // Recycled in finally so the array is released even on an exception.
            typedArray.recycle();
        }
    }
}
