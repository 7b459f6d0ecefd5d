package it.zenreno.libs.supportutils.otherpreferences;

import app.sysinfo.AlignmentHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.zenreno.ibancheckdigit.PreferenceDialogClickListener;
import it.zenreno.libs.supportutils.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import preferencehelpers.DismissListener;
import preferencehelpers.PreferenceValues;
import preferencehelpers.TouchCallback;

/**
 * Multi-select preference whose selection is kept as one string under the preference key and
 * edited in a RecyclerView dialog, not in the base class list dialog.
 */
public class CenteredTitleMultiSelectRecyclerListPreference extends MultiSelectListPreference {

	public final Context context;
	public PreferenceValues adapter = null;
	public final String dataKey; //Data key for multi selection values
	/**
	 * Comma separated "IDX:VALUE" pairs, for example "0:1,1:0,2:1". It is set in onSetInitialValue
	 * and handed to a new adapter on every click.
	 */
	public String storedValue;

	@SuppressLint("RestrictedApi")
	public CenteredTitleMultiSelectRecyclerListPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs, resolveStyle(context));
		this.context = context;

		//Not persisted by the base class; values are saved here as a string
		this.setPersistent(false);

		boolean sdk_support = false;

		// Uses the same default style attribute as the super call, so attribute defaults resolve
		// the same way in both.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CenteredTitleMultiSelectRecyclerListPreference, resolveStyle(context), 0);	
		try {
			dataKey = a.getString(1); // Get name of Entry-Values SharedPreferences key

			if (this.isVisible()) {
				int sdkCodeCheck = a.getInt(0, 0);
				sdk_support = Build.VERSION.SDK_INT >= sdkCodeCheck;
				this.setVisible(sdk_support);
			}

			// singleLineTitle when set, otherwise false.
			boolean singleLineTitle = a.getBoolean(R.styleable.CenteredTitleMultiSelectRecyclerListPreference_prefSingleLineTitle, false);
			this.setSingleLineTitle(singleLineTitle);
		} finally {
			a.recycle();
		}
	}


	/**
	 * Process a click on the preference: builds and shows
	 * the selection dialog
	 */
	@Override
	public final void onClick() {
		if (this.context!=null) {
			//Create Custom view for Dialog
			View view = null;
			try {
				view = LayoutInflater.from(this.context).inflate(R.layout.multiselect_recyclerview_dialog,
						null);
			} catch (Exception ex) {
				// No view: the dialog is not shown
			}
			// If inflation failed, nothing is shown and no value changes.
			if (view!=null) {

				ItemTouchHelper helper = new ItemTouchHelper(new TouchCallback());

				//Setup RecyclerView
				RecyclerView recyclerView = view.findViewById(R.id.bRecyclerView);
				if (recyclerView!=null) {
					//Setup RecyclerView Layout Manager
					recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
					//...then its Adapter			
					this.adapter = new PreferenceValues(this.context, this.storedValue, getEntries());
					recyclerView.setAdapter(this.adapter);

					//Attach the touch helper to the RecyclerView
					helper.attachToRecyclerView(recyclerView);
				}

				//Selected state of each entry value
				CharSequence[] entryValues = this.getEntryValues();
				boolean[] selected = new boolean[entryValues.length];
				for (int i = 0; i < entryValues.length; i++) {
					selected[i] = this.getValues().contains(entryValues[i].toString());
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				//Set dialog title
				builder.setTitle(this.getTitle());
				//And custom view
				builder.setView(view);
				//Allow cancel
				builder.setCancelable(true);
				//Setup caption image
				builder.setMessage(this.getDialogMessage());

				builder.setPositiveButton(android.R.string.ok, new PreferenceDialogClickListener(2, this));
				builder.setOnDismissListener(new DismissListener());

				//Build and show dialog
				AlertDialog dialog = builder.show();

				AlignmentHelper.adjustDialogLayout(this.context, dialog);

			}
		}
	}


	@Override
	public final Object onGetDefaultValue(TypedArray a, int index) {
		// onSetInitialValue casts this to String, so the default must be plain text.
		return a.getText(index);
	}

	@Override
	public final void onSetInitialValue(Object defaultValue) {
		String sDefaultValue = (String) defaultValue;
		String result = "";
		String key = this.getKey();

		//try to restore value from old storage for Entry-Values
		{
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.context);

			if (pref!=null && dataKey!=null) {  
				Set<String> items = pref.getStringSet(this.dataKey, null);

				if (items!=null) {
					TreeSet<String> set = new TreeSet<String>();
					set.addAll(items);
					String[] values = set.toArray(new String[0]);

					// Converts only when the old set has no more entries than the entries. Otherwise the old
					// key stays and the string storage below is read instead.
					if (values.length <= getEntries().length) {
						StringBuilder newRes = new StringBuilder();
						List<Integer> vals = new ArrayList<Integer>();
						for (int i = 0; i < values.length; i++ ) {
							try {
								// Old entries are indexes stored as strings. Non-numeric ones are
								// dropped, and indexes of the entry count or more never match below.
								vals.add(Integer.parseInt(values[i]));
							} catch (Exception ex) {
								// Skip values that are not numbers
							}
						}
						int idx = 0;
						// Every entry index is written, selected or not. For example, with 3
						// entries and an old set {"0","2"} the result is "0:1,1:0,2:1".
						for (int i = 0; i < getEntries().length; i++) {
							boolean value = false;
							for (int j = 0; j < vals.size(); j++) {
								if (vals.get(j) == i) {
									value = true;
									break;
								}
							}
							//Add sperator after first value
							if (idx > 0) newRes.append(",");
							//Add value in this format: "IDX:VALUE"
							newRes.append(i);
							newRes.append(":");
							newRes.append(value ? 1 : 0);
							idx++;
						}
						result = String.valueOf(newRes);

						//After update separated values...
						//...reset Entry-Values storage
						SharedPreferences.Editor editor = pref.edit();	
						// The old key is removed after conversion, so the conversion runs once.
						// Its result is written under key further down.
						editor.remove(dataKey);
						editor.apply();
					} 

				} 
			} 
		}

		//Get from the new storage method, if previous method return empty
		if (result.isEmpty()) {
			//Get stored values
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.context);
			if (pref!=null) {
				// sDefaultValue may be null when no default is given, and storedValue is then null
				// too.
				result = pref.getString(key, sDefaultValue);
			} else {
				result = sDefaultValue;
			}
		}

		//Update stored values
		this.storedValue = result;

		//Save new preferences
		SharedPreferences.Editor editor = null;

		// Written back even when the value came unchanged from storage, so a converted value ends
		// up under key.
		if (this.getPreferenceManager()!=null) {
			SharedPreferences pref = this.getPreferenceManager().getSharedPreferences();
			if (pref!=null) {
				editor = pref.edit();	
				editor.putString(key, result);
				editor.apply();
			}
		}

		//Apply shared preference
		this.notifyChanged();
	}

	@Override
	public final void notifyChanged() {
		super.notifyChanged();
	}

	/**
	 * Resolves a custom getStyle resource if available.
	 *
	 * @return The getStyle resource ID.
	 */
	private static int resolveStyle(Context context) {
		final TypedValue outValue = new TypedValue();
		context.getTheme().resolveAttribute(R.attr.dialogPreferenceStyle, outValue, true);
		// Returns an attribute id, used as defStyleAttr. It falls back to the platform attribute
		// when the theme lacks the library one.
		return outValue.resourceId != 0 ? R.attr.dialogPreferenceStyle
				: android.R.attr.dialogPreferenceStyle;
	}
}
