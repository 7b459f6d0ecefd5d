package it.zenreno.libs.supportutils.otherpreferences;

import app.sysinfo.AlignmentHelper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.AbsListView;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;

import it.zenreno.libs.supportutils.R;

import preferencehelpers.DialogActionListener;
import preferencehelpers.NeutralClickListener;
import preferencehelpers.SingleChoiceListener;

/**
 * List preference that, when storeAsInt is set, saves the index of the chosen entry as an int
 * under the key instead of the string value.
 */
public class CenteredTitleSelectedListPreference extends ListPreference {

	public final Context context;
	public final boolean storeAsInt; //If object value must be saved as Integer
	public int checkedItem = 0;
	public Button positiveButton;
	public final String neutralText;
	public final int defaultIntValue;
	public boolean valueChanging; //To avoid doubled ON CHANGE event 

	public CenteredTitleSelectedListPreference(Context context, AttributeSet attrs) {
		super(context, attrs, 
				resolveStyle(context),
				0);
		this.context = context;

		boolean sdk_support = false;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CenteredTitleSelectedListPreference, resolveStyle(context), 0);	
		try {
			this.neutralText = a.getString(4);
			this.storeAsInt = a.getBoolean(5, false);
			this.defaultIntValue = a.getInt(0, 0);
			int sdkCodeCheck = a.getInt(1, 0);
			sdk_support = Build.VERSION.SDK_INT >= sdkCodeCheck;
			this.setVisible(sdk_support);

			boolean singleLineTitle = a.getBoolean(R.styleable.CenteredTitleSelectedListPreference_prefSingleLineTitle, false);
			this.setSingleLineTitle(singleLineTitle);

		} finally {
			a.recycle();
		}

		if (this.storeAsInt) {
			//Persisted; the value is stored as Integer by this class
			this.setPersistent(true);
		}
	}

	/**
	 * Sets the value of the key. When stored as Integer, the index of the value is saved.
	 */
	@Override 
	public final void setValue(String value) {
		// The plain string path is taken unless storeAsInt is set and shouldPersist() is true.
		if (!this.storeAsInt || !this.shouldPersist()) {
			super.setValue(value);
		} else {
			boolean sameValue = TextUtils.equals(this.getValue(), value);

			// Re-entry guard: the same value arriving while valueChanging is set is ignored.
			if (!sameValue || !this.valueChanging) { 
				this.valueChanging = true;

				// findIndexOfValue gives -1 for a value not among the entries. Index 2 reads with
				// default ~2 = -3, and -1 reads with default 0.
				int newIntValue = this.findIndexOfValue(value);
				// The default always differs from the index, so a missing entry counts as changed
				if (newIntValue != this.getStoredValue(~newIntValue)) {
					//If value has changed then update value into SharedPreferences
					try {
						if (this.getPreferenceManager()!=null) {
							SharedPreferences pref = this.getPreferenceManager().getSharedPreferences();
							if (pref!=null) {
								SharedPreferences.Editor editor = pref.edit();	
								editor.putInt(this.getKey(), newIntValue);
								editor.apply();
							}
						}
					} catch (Exception ex) {
						// Ignore storage errors
					}
				}

				//Keep the base class from persisting the value as a string
				boolean wasPersistent = this.isPersistent();
				this.setPersistent(false);
				super.setValue(value);
				// Restored right after, so later persistence calls see the earlier setting.
				this.setPersistent(wasPersistent);

				// notifyChanged() is called only when the string value actually changed.
				if (!sameValue) {
					this.notifyChanged();
				}
			}
		}
	}

	/**
	 * Returns defaultValue when there is no preference manager or prefs, or when the read throws,
	 * such as a non-int stored under the key.
	 */
	public final int getStoredValue(int defaultValue) {
		int result = defaultValue;
		try {
			if (this.getPreferenceManager()!=null) {
				SharedPreferences pref = this.getPreferenceManager().getSharedPreferences();
				if (pref != null) {
					result = pref.getInt(this.getKey(), defaultValue);
				}
			}
		} catch (Exception ex) {
			// Fall back to the default value
		}
		return result;
	}
	/**
	 * Process a click on the preference: builds and shows
	 * the single choice dialog
	 */
	@Override
	public final void onClick() {
		if (this.context!=null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
			builder.setTitle(this.getTitle());
			builder.setCancelable(false);
			builder.setMessage(this.getDialogMessage());
			builder.setSingleChoiceItems(getEntries(), this.checkedItem, new SingleChoiceListener(this, 3));
			builder.setOnDismissListener(new DialogActionListener(this, 0));
			builder.setNeutralButton(this.neutralText, new DialogActionListener(this, 1));
			builder.setPositiveButton(android.R.string.ok, new DialogActionListener(this, 2));

			final AlertDialog dialog = builder.show();

			AlignmentHelper.adjustDialogLayout(this.context, dialog);

			// Kept in a field so it can be enabled after the dialog is shown; it starts disabled.
			this.positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

			if (positiveButton != null) {
				positiveButton.setEnabled(false);
			}

			Button neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
			neutralButton.setOnClickListener(new NeutralClickListener(this, dialog));

			int selectedIndex = this.findIndexOfValue(this.getValue());
			AbsListView listView = dialog.getListView();
			if (listView!=null) {
				listView.setItemChecked(selectedIndex, true);
			}
		}
	}

	@Override
	public final void onSetInitialValue(Object defaultValue) {
		// The saved int index is read here instead of the string default.
		if (this.storeAsInt && this.shouldPersist()) {
			int savedItem = this.getStoredValue(this.defaultIntValue);
			// setValue takes the entry value, so the saved index is turned back into it.
			CharSequence[] entryValues = this.getEntryValues();
			this.setValue(entryValues != null && savedItem >= 0 && savedItem < entryValues.length
					? entryValues[savedItem].toString() : String.valueOf(savedItem));
		} else {
			super.onSetInitialValue(defaultValue);
		}
	}

	/**
	 * Resolves a custom getStyle resource if available.
	 *
	 * @return The getStyle resource ID.
	 */
	private static int resolveStyle(Context context) {
		final TypedValue outValue = new TypedValue();
		context.getTheme().resolveAttribute(R.attr.dialogPreferenceStyle, outValue, true);
		return outValue.resourceId != 0 ? R.attr.dialogPreferenceStyle
				: android.R.attr.dialogPreferenceStyle;
	}
}
