package it.zenreno.libs.supportutils.otherpreferences;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.preference.Preference;

import it.zenreno.libs.supportutils.R;

/**
 * Preference that only shows the divider layout.
 */
public class DividerPreference extends Preference
{

	public DividerPreference(Context context)
	{
		this(context, null);
	}

	public DividerPreference(Context context, AttributeSet attrs, int defStyleAttr)
	{
		this(context, attrs, defStyleAttr, 0);
	}

	public DividerPreference(Context context, AttributeSet attrs) {
		// Uses the theme's dividerPreferenceStyle when defined, otherwise the platform
		// preferenceStyle.
		this(context, attrs, resolveStyle(context));
	}

	public DividerPreference(Context context, AttributeSet attrs, int defStyleAttr,	int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);

		setLayoutResource(R.layout.dividerpreference);
		//Turn off selectable and notify the change
		setSelectable(false);
	}

	/**
	 * Resolves a custom getStyle resource if available.
	 *
	 * @param context The context used to resolve the getStyle.
	 * @return The getStyle resource ID.
	 */
	private static int resolveStyle(Context context) {
		final TypedValue outValue = new TypedValue();
		context.getTheme().resolveAttribute(R.attr.dividerPreferenceStyle, outValue, true);
		return outValue.resourceId != 0 ? R.attr.dividerPreferenceStyle
				: android.R.attr.preferenceStyle;
	}
}
