/*
 * Builds a seek-bar preference styled through the library's seek-bar attribute. The custom
 * attributes then hide the row below a minimum SDK and set the single-line-title flag.
 */
package it.zenreno.libs.supportutils.otherpreferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;

import androidx.preference.SeekBarPreference;

import it.zenreno.libs.supportutils.R;

public class AlternateSeekBarPreference extends SeekBarPreference {
    public AlternateSeekBarPreference(Context context, AttributeSet attrs) {
        // The superclass and the lookup below both take the style attribute, which supplies the row layout.
        super(context, attrs, R.attr.seekBarPreferenceStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.AlternateSeekBarPreference, R.attr.seekBarPreferenceStyle, 0);
        try {
            // A row that is already hidden is left alone; a missing SDK value reads as 0 and hides
            // nothing.
            if( isVisible() ) {
                final int sdk = typedArray.getInt(0, 0);
                setVisible(Build.VERSION.SDK_INT >= sdk);
            }

            setSingleLineTitle(typedArray.getBoolean(R.styleable.AlternateSeekBarPreference_prefSingleLineTitle, false));
        } finally {
            typedArray.recycle();
        }
    }
}
