/*
 * Preference category that is drawn from one of two row layouts and can show a share button. The
 * constructor reads styled attributes: the light layout variant, the share title, the label and
 * text prefixes, the suffix, the share message resource id and a minimum SDK below which the
 * category is hidden. onBindViewHolder works on API 21 and above: it gives the icon/label row a
 * top margin when a top-level preference after the first has this title. It then sets the title's
 * content description and either hides the share button or shows it with a description, a tooltip
 * and a CategoryShareClickListener.
 */
package it.zenreno.libs.supportutils.extendedpreferencecategory;

import app.sysinfo.AlignmentHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.RecyclerView;

import it.zenreno.libs.supportutils.R;

public class ExtendedPreferenceCategory extends PreferenceCategory {

    /**
     * The share-related text fields are public, and CategoryShareClickListener reads them from
     * this object when the button is tapped.
     */
    public CharSequence textPrefix;
    public CharSequence textSuffix;
    public CharSequence labelPrefix;
    public CharSequence shareTitle;
    /**
     * String resource id for the share message. A value of 0, which is also what a missing
     * attribute gives, hides the share button.
     */
    public int buttonResourceId;
    /**
     * Kept from the constructor; onBindViewHolder stops after the base bind when it is null.
     */
    public final Context context;

    public ExtendedPreferenceCategory(Context context) {
        this(context, null);
    }

    public ExtendedPreferenceCategory(Context context, AttributeSet attrs) {
        // Uses the library's extendedPreferenceCategoryStyle theme attribute as the default style.
        this(context, attrs, R.attr.extendedPreferenceCategoryStyle);
    }

    public ExtendedPreferenceCategory(Context context, AttributeSet attrs,
                                      int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    @SuppressWarnings("unused")
    public ExtendedPreferenceCategory(Context context, AttributeSet attrs,
                                      int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        int extPrefLayoutResource = R.layout.pref_category;
        // Set before the attributes are read, so the layout keeps this id even if reading them throws.
        setLayoutResource(extPrefLayoutResource);
        setEnabled(true);
        setSelectable(false);
        // Any exception while reading attributes is swallowed. Fields already read keep their
        // values, fields not yet read stay null or 0, and the row stays enabled and not
        // selectable.
        TypedArray a = null;
        try {
            a = context.obtainStyledAttributes(attrs, R.styleable.ExtendedPreferenceCategory, defStyleAttr, defStyleRes);
            boolean isLight = a.getBoolean(R.styleable.ExtendedPreferenceCategory_categoryIsLight, false);
            if (isLight) {
                extPrefLayoutResource = R.layout.pref_category_light;
            }
            setLayoutResource(extPrefLayoutResource);
            CharSequence sTitle = a.getText(R.styleable.ExtendedPreferenceCategory_categoryShareTitle);
            labelPrefix = a.getText(R.styleable.ExtendedPreferenceCategory_categoryLabelPrefix);
            textPrefix = a.getText(R.styleable.ExtendedPreferenceCategory_categoryTextPrefix);
            textSuffix = a.getText(R.styleable.ExtendedPreferenceCategory_categoryTextSuffix);
            // An empty or missing share title falls back to the title.
            if ((sTitle != null) && (sTitle.length() > 0)) {
                shareTitle = sTitle;
            } else {
                // This getTitle returns the title already set by the base constructor, which may
                // be null.
                shareTitle = getTitle();
            }
            // Read as a resource id, not as text; a missing attribute gives 0.
            buttonResourceId = a.getResourceId(R.styleable.ExtendedPreferenceCategory_categoryShareText, 0);
            // minSdk defaults to 0, which every SDK_INT meets, so it is hidden only
            // when a higher minimum is set.
            if (isVisible()) {
                int minVersionSDK = a.getInt(R.styleable.ExtendedPreferenceCategory_minSdk, 0);
                boolean mVsSDK = (Build.VERSION.SDK_INT >= minVersionSDK);
                setVisible(mVsSDK);
            }
        } catch (Exception e) {
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public final void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        Context mContext = this.context;
        if (mContext == null) return;

        // Below API 21 the margin step is skipped, and only the title description and share button
        // are set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ImageView iconImageView = null;
            LinearLayout iconLabelLayout = null;
            RecyclerView.LayoutParams iconLabelLlParams = null;

            // The margin can be set only when the icon sits in a LinearLayout inside another
            // LinearLayout whose params are RecyclerView.LayoutParams.
            View iconView = holder.findViewById(android.R.id.icon);
            if (iconView != null) {
                iconImageView = (ImageView) iconView;
                ViewParent iconParent = iconImageView.getParent();
                if ((iconParent != null) && (iconParent instanceof LinearLayout)) {
                    LinearLayout iconLayout = (LinearLayout) iconParent;
                    ViewParent iconLabelParent = iconLayout.getParent();
                    if ((iconLabelParent != null) && (iconLabelParent instanceof LinearLayout)) {
                        iconLabelLayout = (LinearLayout) iconLabelParent;
                        ViewGroup.LayoutParams iconLabelLp = iconLabelLayout.getLayoutParams();
                        if ((iconLabelLp != null) && (iconLabelLp instanceof RecyclerView.LayoutParams)) {
                            iconLabelLlParams = (RecyclerView.LayoutParams) iconLabelLp;
                        }
                    }
                }
            }

            // if a later child of the root group has this title,
            // give the icon/label row a top margin
            PreferenceManager mPreferenceManager = getPreferenceManager();
            // String.valueOf turns a null title into "null", which is not empty.
            String myTitle = String.valueOf(getTitle());
            // The loop starts checking at index 1, so the first top-level item never gets the
            // margin. Because this category's own title matches itself, any such category at index
            // 1 or later gets the margin. For example, a category titled "CPU" at index 2 matches
            // at i = 2, gets a 10 dp top margin and stops the search.
            if ((mPreferenceManager != null) && (!myTitle.isEmpty()) && (iconLabelLlParams != null)) {
                PreferenceGroup rootPreferenceGroup = mPreferenceManager.getPreferenceScreen();
                if (rootPreferenceGroup != null) {
                    for (int i = 0; i < rootPreferenceGroup.getPreferenceCount(); i++) {
                        Preference currChild = rootPreferenceGroup.getPreference(i);
                        CharSequence childLabelSeq = currChild.getTitle();
                        if (i > 0) {
                            if ((childLabelSeq != null) && (childLabelSeq.toString().equalsIgnoreCase(myTitle))) {
                                // set the top margin
                                int topMargin = AlignmentHelper.dpToPx(10, mContext);
                                iconLabelLlParams.topMargin = topMargin;
                                iconLabelLayout.setLayoutParams(iconLabelLlParams);
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Gives the title view a content description equal to the category title.
        TextView mTitleTextView = (TextView) holder.findViewById(android.R.id.title);
        if (mTitleTextView != null) {
            mTitleTextView.setContentDescription(getTitle());
        }

        ImageButton mShareCategoryButton = (ImageButton) holder.findViewById(R.id.adv_category_button);

        if (mShareCategoryButton != null) {
            // INVISIBLE rather than GONE, so the button keeps its space in the row.
            if (buttonResourceId == 0) {
                mShareCategoryButton.setVisibility(View.INVISIBLE);
            } else {
                mShareCategoryButton.setVisibility(View.VISIBLE);

                // Without a label prefix, the button text is just the title, or "null" when the
                // title is null.
                String ttText = String.valueOf(getTitle());
                if ((labelPrefix != null) && (labelPrefix.length() > 0)) {
                    // With labelPrefix "Share" and title "CPU" the text is: Share "CPU ".
                    ttText = labelPrefix + " \"" + getTitle() + " \"";
                }

                // The same text serves as both the content description and the tooltip.
                mShareCategoryButton.setContentDescription(ttText);
                AlignmentHelper.setTooltipText(mShareCategoryButton, ttText);

                // set the click listener
                mShareCategoryButton.setOnClickListener(new CategoryShareClickListener(this, buttonResourceId));
            }
        }
    }
}
