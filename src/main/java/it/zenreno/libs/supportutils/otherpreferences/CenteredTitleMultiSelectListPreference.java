package it.zenreno.libs.supportutils.otherpreferences;

import dialog.DialogBuilder;

import app.sysinfo.AlignmentHelper;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.preference.MultiSelectListPreference;

import alert.DialogParams;

import debug.Debug;

import it.zenreno.libs.supportutils.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;

import listeners.CancelListener;
import listeners.MultiSelectConfirmListener;
import listeners.SettingsPreferenceListener;

import compat.TypedArrayHelper;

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
        int id = 2130968988;
        theme.resolveAttribute(id, typedValue, true );
        int ss = (typedValue.resourceId == 0) ?
                android.R.attr.dialogPreferenceStyle : id;

        return ss;
    }

    private CenteredTitleMultiSelectListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        final TypedArray styledAttributes = context.obtainStyledAttributes(attrs,
                R.styleable.CenteredTitleMultiSelectListPreference, defStyleAttr, 0);
        try {
            if( B ) {
                final int sdk = styledAttributes.getInt(0, 0);
                B(Build.VERSION.SDK_INT >= sdk);
            }

            z(TypedArrayHelper.getBoolean(styledAttributes, 32, 14, false));
        } finally {
            styledAttributes.recycle();
        }
    }

    @Override
    public final void o() {
        // a0 is read outside the context check but used in the loop, so it must be non-null
        // whenever context is set.
        HashSet<String> oldValues = a0;

        if( context != null ) {
            CharSequence[] specifiedEntryValues = Z;
            // One array is shared by the item listener and the confirm listener, so both work on
            // the same checks.
            boolean checkedItems[] = new boolean[specifiedEntryValues.length];

            for (int i = 0; i < specifiedEntryValues.length; i++) {
                // Compared through toString so CharSequence entries match the stored strings. A
                // stored value missing from Z simply has no checked row.
                checkedItems[i] = oldValues.contains(specifiedEntryValues[i].toString());
            }

            Objects.toString(oldValues);
            Arrays.toString(checkedItems);
            int debugLevel = Debug.level;

            DialogBuilder builder = new DialogBuilder(context);
            DialogParams params = (DialogParams) builder.params;
            params.title = m;
            params.cancelable = true;
            params.message = T;
            SettingsPreferenceListener preferenceListener = new SettingsPreferenceListener(checkedItems);
            builder.setMultiChoiceItems(Y, checkedItems, preferenceListener);
            // Only the OK button receives checkedItems. Cancel gets its own listener.
            builder.setPositiveButton(android.R.string.ok, new MultiSelectConfirmListener(this, checkedItems));
            builder.setCancelListener(new CancelListener());

            AlignmentHelper.adjustDialogLayout(context, builder.create());
        }
    }
}
