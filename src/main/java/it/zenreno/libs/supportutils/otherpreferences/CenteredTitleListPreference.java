package it.zenreno.libs.supportutils.otherpreferences;

import dialog.DialogBuilder;

import app.sysinfo.AlignmentHelper;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.preference.ListPreference;

import alert.DialogParams;

import debug.Debug;

import it.zenreno.libs.supportutils.R;

import listeners.CancelListener;
import listeners.ListDialogClickListener;

/**
 * ListPreference that shows a single-choice dialog with optional extra and neutral buttons.
 */

public class CenteredTitleListPreference extends ListPreference {
    public final Context context;

    public final boolean showPositiveButton;
    public final boolean showNeutralButton;

    public final String neutralButtonText;
    public final String clearButtonText;
    public final String resetButtonText;

    public CenteredTitleListPreference(Context context) {
        this(context, null);
    }

    public CenteredTitleListPreference(Context context, AttributeSet attrs) {
        this(context, attrs, resolveStyle(context));
    }

    private static int resolveStyle(Context context) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(2130968988, typedValue, true );
        return (typedValue.resourceId == 0) ?
                android.R.attr.dialogPreferenceStyle : 2130968988;
    }

    public CenteredTitleListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CenteredTitleListPreference(Context context, AttributeSet attrs, int defStyleAttr,
                                       int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        this.context = context;

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CenteredTitleListPreference, defStyleAttr, defStyleRes);
        try {
            // Both default to false, so neither extra button appears unless its attribute is set.
            showPositiveButton = typedArray.getBoolean(6, false);
            showNeutralButton = typedArray.getBoolean(7, false);

            neutralButtonText = typedArray.getString(4);
            clearButtonText = typedArray.getString(2);
            resetButtonText = typedArray.getString(3);

            if( B ) {
                final int sdk = typedArray.getInt(1, 0);
                // A missing minimum SDK reads as 0, which always passes.
                B(Build.VERSION.SDK_INT >= sdk);
            }

            final boolean enabledByGMS = typedArray.getBoolean(14, false);

            // Attribute 32 wins when set, falling back to attribute 14, then false.
            z(typedArray.getBoolean(32, enabledByGMS));
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    public final void o() {
        if( context != null ) {
            int preselectedIndex = E(a0);
            int debugLevel = Debug.level;

            DialogBuilder builder = new DialogBuilder(context);
            DialogParams params = (DialogParams) builder.params;
            params.title = m;
            params.cancelable = true;
            params.message = T;
            builder.setSingleChoiceItems(Y, preselectedIndex, new ListDialogClickListener(this, 0));
            // The positive slot shows android.R.string.no with a cancel listener, so it only
            // dismisses. Choosing an item goes through the single-choice listener.
            builder.setPositiveButton(android.R.string.no, new CancelListener());

            if( showPositiveButton ) {
                // The extra button needs both showPositiveButton and non-empty text in W; if
                // either is missing, the button is left out.
                String buttonText = W;
                if( buttonText != null && buttonText.length() > 0 ) {
                    ListDialogClickListener listener = new ListDialogClickListener(this, 1);
                    params.extraButtonText = buttonText;
                    params.extraButtonListener = listener;
                }
            }

            if( showNeutralButton ) {
                // The neutral button likewise needs both the flag and non-empty text.
                if( neutralButtonText != null && neutralButtonText.length() > 0 ) {
                    ListDialogClickListener listener = new ListDialogClickListener(this, 2);
                    params.neutralButtonText = neutralButtonText;
                    params.neutralButtonListener = listener;
                }
            }

            AlignmentHelper.adjustDialogLayout(context, builder.create());
        }
    }
}
