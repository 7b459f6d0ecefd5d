/*
 * Replaces the multi-select list preference's dialog with a multi-choice AlertDialog. The
 * constructor applies a minimum SDK and the single-line-title flag. Each click builds a
 * checked-state array from the stored values and the entry values. That one array goes to the
 * dialog rows, the per-row listener and the confirm listener.
 */
package it.zenreno.libs.supportutils.otherpreferences;

import app.sysinfo.AlignmentHelper;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.MultiSelectListPreference;

import it.zenreno.libs.supportutils.R;

import java.util.Set;

import listeners.CancelListener;
import listeners.MultiSelectConfirmListener;
import listeners.SettingsPreferenceListener;

/**
 * MultiSelectListPreference that shows its multi-choice dialog through a custom dialog builder.
 */
public class CenteredTitleMultiSelectListPreference extends MultiSelectListPreference {
    public final Context context;

    public CenteredTitleMultiSelectListPreference(Context context, AttributeSet attrs) {
        this(context, attrs, resolveStyle(context));
    }

    private static int resolveStyle(Context context) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        int id = R.attr.dialogPreferenceStyle;
        theme.resolveAttribute(id, typedValue, true );
        return (typedValue.resourceId == 0) ?
                android.R.attr.dialogPreferenceStyle : id;
    }

    /**
     * Private, so every instance comes from the two-argument constructor and gets the style that
     * resolveStyle picked.
     */
    private CenteredTitleMultiSelectListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        final TypedArray styledAttributes = context.obtainStyledAttributes(attrs,
                R.styleable.CenteredTitleMultiSelectListPreference, defStyleAttr, 0);
        try {
            if( isVisible() ) {
                // A missing value reads as 0 and hides nothing; a value above the device SDK hides
                // the row.
                final int sdk = styledAttributes.getInt(0, 0);
                setVisible(Build.VERSION.SDK_INT >= sdk);
            }

            setSingleLineTitle(styledAttributes.getBoolean(R.styleable.CenteredTitleMultiSelectListPreference_prefSingleLineTitle, false));
        } finally {
            styledAttributes.recycle();
        }
    }

    @Override
    public final void onClick() {
        // The values are read outside the context check but used in the loop, so they must be
        // non-null whenever context is set.
        Set<String> oldValues = getValues();

        if( context != null ) {
            CharSequence[] specifiedEntryValues = getEntryValues();
            // Sized from the entry values while the rows come from getEntries, so both arrays are
            // expected to line up index by index.
            boolean checkedItems[] = new boolean[specifiedEntryValues.length];

            for (int i = 0; i < specifiedEntryValues.length; i++) {
                // Compared through toString so CharSequence entries match the stored strings. A
                // stored value missing from the entry values simply has no checked row.
                checkedItems[i] = oldValues.contains(specifiedEntryValues[i].toString());
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(getTitle());
            builder.setCancelable(true);
            builder.setMessage(getDialogMessage());
            // The same array instance reaches the item listener and the confirm listener, so a
            // change one makes in it is visible to the other.
            SettingsPreferenceListener preferenceListener = new SettingsPreferenceListener(checkedItems);
            builder.setMultiChoiceItems(getEntries(), checkedItems, preferenceListener);
            // The confirm listener receives this preference together with the checked-state array.
            builder.setPositiveButton(android.R.string.ok, new MultiSelectConfirmListener(this, checkedItems));
            // Cancelling the dialog goes to CancelListener and does not pass through the confirm
            // listener.
            builder.setOnCancelListener(new CancelListener());

            // The shown dialog is passed on for layout adjustment.
            AlignmentHelper.adjustDialogLayout(context, builder.show());
        }
    }
}
