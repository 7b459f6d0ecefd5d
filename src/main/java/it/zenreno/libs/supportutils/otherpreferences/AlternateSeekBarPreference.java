package it.zenreno.libs.supportutils.otherpreferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;

import androidx.preference.SeekBarPreference;

import it.zenreno.libs.supportutils.R;

import compat.TypedArrayHelper;

public class AlternateSeekBarPreference extends SeekBarPreference {
    public AlternateSeekBarPreference(Context context, AttributeSet attrs) {
        // The superclass gets defStyleAttr 0, so only the lookup below sees the style attribute.
        super(context, attrs, 0);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.AlternateSeekBarPreference, 2130969655, 0);
        try {
            if( B ) {
                final int sdk = typedArray.getInt(0, 0);
                // A missing minimum SDK reads as 0, which always passes.
                B(Build.VERSION.SDK_INT >= sdk);
            }

            z(TypedArrayHelper.getBoolean(typedArray, 32, 14, false));
        } finally {
            typedArray.recycle();
        }
    }
}
