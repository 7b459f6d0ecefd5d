/*
 * Replaces the list preference's dialog with a single-choice AlertDialog built on each click. The
 * constructor reads a minimum SDK, the single-line-title flag, and flags and texts for extra
 * buttons. onClick preselects the row matching the stored value. The single-choice rows and each
 * extra button get a ListDialogClickListener with a different mode number. Extra buttons appear
 * only when their flag is set and their label is non-empty.
 */
package it.zenreno.libs.supportutils.otherpreferences;

import app.sysinfo.AlignmentHelper;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;

import it.zenreno.libs.supportutils.R;

import java.util.Objects;

import listeners.CancelListener;
import listeners.ListDialogClickListener;

/**
 * ListPreference that shows a single-choice dialog with optional extra and neutral buttons.
 */

public class CenteredTitleListPreference extends ListPreference {
    public final Context context;

    /**
     * Both flags default to false when the attribute is absent, so no extra buttons are added.
     */
    public final boolean showPositiveButton;
    public final boolean showNeutralButton;

    /**
     * Label texts from XML, null when their attribute is absent.
     */
    public final String neutralButtonText;
    public final String clearButtonText;
    public final String resetButtonText;

    public CenteredTitleListPreference(Context context) {
        this(context, null);
    }

    public CenteredTitleListPreference(Context context, AttributeSet attrs) {
        this(context, attrs, resolveStyle(context));
    }

    /**
     * Uses the library dialog style when the theme resolves it to a resource, and the platform
     * dialog style otherwise.
     */
    private static int resolveStyle(Context context) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.dialogPreferenceStyle, typedValue, true );
        return (typedValue.resourceId == 0) ?
                android.R.attr.dialogPreferenceStyle : R.attr.dialogPreferenceStyle;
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
            showPositiveButton = typedArray.getBoolean(6, false);
            showNeutralButton = typedArray.getBoolean(7, false);

            neutralButtonText = typedArray.getString(4);
            clearButtonText = typedArray.getString(2);
            resetButtonText = typedArray.getString(3);

            if( isVisible() ) {
                // A missing value reads as 0, so the row stays visible; only a visible row is
                // tested.
                final int sdk = typedArray.getInt(1, 0);
                setVisible(Build.VERSION.SDK_INT >= sdk);
            }

            // singleLineTitle when set, otherwise false.
            setSingleLineTitle(typedArray.getBoolean(R.styleable.CenteredTitleListPreference_prefSingleLineTitle, false));
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    public final void onClick() {
        if( context != null ) {
            // findIndexOfValue gives -1 when no entry value matches, and -1 opens the dialog with
            // no row checked.
            int preselectedIndex = findIndexOfValue(getValue());

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(getTitle());
            builder.setCancelable(true);
            builder.setMessage(getDialogMessage());
            // Mode 0 marks the listener attached to the rows, as opposed to modes 1 and 2 on the
            // extra buttons.
            builder.setSingleChoiceItems(getEntries(), preselectedIndex, new ListDialogClickListener(this, 0));
            // The positive slot always appears, with the platform "no" label and a CancelListener.
            builder.setPositiveButton(android.R.string.no, new CancelListener());

            if( showPositiveButton ) {
                // The extra button needs both showPositiveButton and non-empty negative button text; if
                // either is missing, the button is left out.
                String buttonText = Objects.toString(getNegativeButtonText(), null);
                if( buttonText != null && buttonText.length() > 0 ) {
                    ListDialogClickListener listener = new ListDialogClickListener(this, 1);
                    builder.setNegativeButton(buttonText, listener);
                }
            }

            if( showNeutralButton ) {
                // The neutral button uses the text from XML and is skipped when that text is null
                // or empty.
                if( neutralButtonText != null && neutralButtonText.length() > 0 ) {
                    ListDialogClickListener listener = new ListDialogClickListener(this, 2);
                    builder.setNeutralButton(neutralButtonText, listener);
                }
            }

            // The shown dialog is passed on for layout adjustment.
            AlignmentHelper.adjustDialogLayout(context, builder.show());
        }
    }
}
