package it.zenreno.libs.supportutils.otherpreferences;

import A.g_2;

import app.sysinfo.AlignmentHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.preference.MultiSelectListPreference;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.j_2;

import c0.q_2;
import c0.r_2;
import c0.t_2;
import c0.u_2;
import c0.v_2;

import F.d;
import F.l_2;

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
		this.w = false;

		boolean sdk_support = false;

		// Uses the same default style attribute as the super call, so attribute defaults resolve
		// the same way in both.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CenteredTitleMultiSelectRecyclerListPreference, resolveStyle(context), 0);	
		try {
			dataKey = a.getString(1); // Get name of Entry-Values SharedPreferences key

			if (this.B) {
				int sdkCodeCheck = a.getInt(0, 0);
				sdk_support = Build.VERSION.SDK_INT >= sdkCodeCheck;
				this.B(sdk_support);
			}

			// The value at index 32 wins; index 14 is read only when 32 is absent.
			boolean suggestionVisible = a.getBoolean(32, a.getBoolean(14, false));
			this.z(suggestionVisible);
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

				v_2 helper = new v_2(new TouchCallback());

				//Setup RecyclerView
				RecyclerView lv = view.findViewById(R.id.bRecyclerView);
				if (lv!=null) {
					//Setup RecyclerView Layout Manager
					lv.setLayoutManager(new LinearLayoutManager(LinearLayoutManager.VERTICAL));
					//...then its Adapter			
					this.adapter = new PreferenceValues(this.context, this.storedValue, Y);
					lv.setAdapter(this.adapter);

					//Attach the touch helper to the RecyclerView
					RecyclerView oldView = helper.r;
					if (oldView != lv) {
						q_2 touchListener = helper.B;
						if (oldView != null) {
							//Detach from the previous RecyclerView
							oldView.c0(helper);
							RecyclerView previous = helper.r;
							previous.v.remove(touchListener);
							if (previous.w == touchListener) {
								previous.w = null;
							}
							ArrayList attachListeners = helper.r.H;
							if (attachListeners != null) {
								attachListeners.remove(helper);
							}
							ArrayList animations = helper.p;
							for (int i = animations.size() - 1; i >= 0; i--) {
								r_2 animation = (r_2) animations.get(0);
								animation.g.cancel();
								t_2.a(animation.e);
							}
							animations.clear();
							helper.x = null;
							helper.y = -1;
							VelocityTracker tracker = helper.t;
							if (tracker != null) {
								tracker.recycle();
								helper.t = null;
							}
							u_2 gestureListener = helper.A;
							if (gestureListener != null) {
								gestureListener.a = false;
								helper.A = null;
							}
							if (helper.z != null) {
								helper.z = null;
							}
						}
						// Set only after the old RecyclerView is fully detached, so the listeners
						// are never registered on two views at once.
						helper.r = lv;
						Resources resources = lv.getResources();
						helper.f = resources.getDimension(2131165376);
						helper.g = resources.getDimension(2131165375);
						helper.q = ViewConfiguration.get(helper.r.getContext()).getScaledTouchSlop();
						helper.r.i(helper);
						helper.r.v.add(touchListener);
						RecyclerView attached = helper.r;
						if (attached.H == null) {
							attached.H = new ArrayList<>();
						}
						attached.H.add(helper);
						helper.A = new u_2(helper);
						helper.z = new g_2(helper.r.getContext(), helper.A);
					}
				}

				//Selected state of each entry value
				CharSequence[] entryValues = this.Z;
				boolean[] selected = new boolean[entryValues.length];
				for (int i = 0; i < entryValues.length; i++) {
					selected[i] = this.a0.contains(entryValues[i].toString());
				}

				l_2 builder = new l_2(context);
				j_2 params = (j_2) builder.g;
				//Set dialog title
				params.d = this.m;
				//And custom view
				params.s = view;
				//Allow cancel
				params.m = true;
				//Setup caption image
				params.f = this.T;

				builder.d(android.R.string.ok, new PreferenceDialogClickListener(2, this));
				builder.c(new DismissListener());

				//Build and show dialog
				c.m dialog = builder.h();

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
		String mRes = "";
		String key = this.q;

		//try to restore value from old storage for Entry-Values
		{
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.context);

			if (pref!=null && dataKey!=null) {  
				Set<String> items = pref.getStringSet(this.dataKey, null);

				if (items!=null) {
					TreeSet<String> set = new TreeSet<String>(new d(3));
					set.addAll(items);
					String[] values = set.toArray(new String[0]);

					// Converts only when the old set has no more entries than Y. Otherwise the old
					// key stays and the string storage below is read instead.
					if (values.length <= Y.length) {
						StringBuilder newRes = new StringBuilder();
						List<Integer> vals = new ArrayList<Integer>();
						for (int i = 0; i < values.length; i++ ) {
							try {
								// Old entries are indexes stored as strings. Non-numeric ones are
								// dropped, and indexes of Y.length or more never match below.
								vals.add(Integer.parseInt(values[i]));
							} catch (Exception ex) {
								// Skip values that are not numbers
							}
						}
						int idx = 0;
						// Every index of Y is written, selected or not. For example, with 3
						// entries and an old set {"0","2"} the result is "0:1,1:0,2:1".
						for (int i = 0; i < Y.length; i++) {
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
						mRes = String.valueOf(newRes);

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
		if (mRes.isEmpty()) {
			//Get stored values
			SharedPreferences pref = this.context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this.context), this.context.MODE_PRIVATE);
			if (pref!=null) {
				// sDefaultValue may be null when no default is given, and storedValue is then null
				// too.
				mRes = pref.getString(key, sDefaultValue);
			} else {
				mRes = sDefaultValue;
			}
		}

		//Update stored values
		this.storedValue = mRes;

		//Save new preferences
		SharedPreferences.Editor editor = null;

		// Written back even when the value came unchanged from storage, so a converted value ends
		// up under key.
		if (this.g!=null) {
			SharedPreferences pref = this.g.getSharedPreferences();
			if (pref!=null) {
				editor = pref.edit();	
				editor.putString(key, mRes);
				editor.apply();
			}
		}

		//Apply shared preference
		this.j();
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
