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
import androidx.preference.E_2;
import androidx.preference.G_2;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;

import c0.S_2;

import debug.Debug;

import it.zenreno.libs.supportutils.R;

/**
 * Category row with an optional share button, shown only when buttonResourceId is non-zero; a
 * click builds a message from textPrefix, that string resource and textSuffix.
 */
public class ExtendedPreferenceCategory extends PreferenceCategory {

    public CharSequence textPrefix;
    public CharSequence textSuffix;
    public CharSequence labelPrefix;
    public CharSequence shareTitle;
    public int buttonResourceId;
    public final Context context;

    public ExtendedPreferenceCategory(Context context) {
        this(context, null);
    }

    public ExtendedPreferenceCategory(Context context, AttributeSet attrs) {
        this(context, attrs, 2130969084);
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
        int extPrefLayoutResource = 2131493003;
        // Set before the attributes are read, so J keeps this id even if reading them throws.
        this.J = extPrefLayoutResource;
        x(true);
        if (this.v) {
            this.v = false;
            j();
        }
        TypedArray a = null;
        try {
            a = context.obtainStyledAttributes(attrs, R.styleable.ExtendedPreferenceCategory, defStyleAttr, defStyleRes);
            boolean isLight = a.getBoolean(0, false);
            if (isLight) {
                extPrefLayoutResource = 2131493004;
            }
            this.J = extPrefLayoutResource;
            CharSequence sTitle = a.getText(3);
            labelPrefix = a.getText(1);
            textPrefix = a.getText(6);
            textSuffix = a.getText(5);
            // An empty or missing share title falls back to m.
            if ((sTitle != null) && (sTitle.length() > 0)) {
                shareTitle = sTitle;
            } else {
                shareTitle = this.m;
            }
            buttonResourceId = a.getResourceId(2, 0);
            // Attribute 4 defaults to 0, which every SDK_INT meets, so B(false) is passed only
            // when a higher minimum is set.
            if (B) {
                int minVersionSDK = a.getInt(4, 0);
                boolean mVsSDK = (Build.VERSION.SDK_INT >= minVersionSDK);
                B(mVsSDK);
            }
        } catch (Exception e) {
            // A failure leaves the remaining fields null or 0; a null shareTitle then makes the
            // share click do nothing.
            int debugFlag = Debug.flag;
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public final void n(@NonNull G_2 holder) {
        super.n(holder);
        Context mContext = this.context;
        if (mContext == null) return;

        // Only the top-margin adjustment depends on the SDK level; title and button setup always
        // run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ImageView iconImageView = null;
            LinearLayout iconLabelLayout = null;
            S_2 iconLabelLlParams = null;

            // The margin can be set only when the icon sits in a LinearLayout inside another
            // LinearLayout whose params are S_2.
            View iconView = holder.u(android.R.id.icon);
            if (iconView != null) {
                iconImageView = (ImageView) iconView;
                ViewParent iconParent = iconImageView.getParent();
                if ((iconParent != null) && (iconParent instanceof LinearLayout)) {
                    LinearLayout iconLayout = (LinearLayout) iconParent;
                    ViewParent iconLabelParent = iconLayout.getParent();
                    if ((iconLabelParent != null) && (iconLabelParent instanceof LinearLayout)) {
                        iconLabelLayout = (LinearLayout) iconLabelParent;
                        ViewGroup.LayoutParams iconLabelLp = iconLabelLayout.getLayoutParams();
                        if ((iconLabelLp != null) && (iconLabelLp instanceof S_2)) {
                            iconLabelLlParams = (S_2) iconLabelLp;
                        }
                    }
                }
            }

            // if a later child of the root group has this title,
            // give the icon/label row a top margin
            E_2 mPreferenceManager = this.g;
            // String.valueOf turns a null m into "null", which is not empty.
            String myTitle = String.valueOf(m);
            if ((mPreferenceManager != null) && (!myTitle.isEmpty()) && (iconLabelLlParams != null)) {
                PreferenceGroup rootPreferenceGroup = mPreferenceManager.g;
                if (rootPreferenceGroup != null) {
                    for (int i = 0; i < rootPreferenceGroup.T.size(); i++) {
                        Preference currChild = rootPreferenceGroup.F(i);
                        CharSequence childLabelSeq = currChild.m;
                        // Case is ignored, and the first match stops the search; the margin is 10
                        // dp.
                        if (i > 0) {
                            if ((childLabelSeq != null) && (childLabelSeq.toString().equalsIgnoreCase(myTitle))) {
                                // set the top margin
                                int topMargin = AlignmentHelper.dpToPx(10, mContext);
                                iconLabelLlParams.topMargin = topMargin;
                                // Reassigning the params makes the changed margin take effect.
                                iconLabelLayout.setLayoutParams(iconLabelLlParams);
                                break;
                            }
                        }
                    }
                }
            }
        }

        TextView mTitleTextView = (TextView) holder.u(android.R.id.title);
        if (mTitleTextView != null) {
            mTitleTextView.setContentDescription(m);
        }

        ImageButton mShareCategoryButton = (ImageButton) holder.u(R.id.adv_category_button);

        if (mShareCategoryButton != null) {
            // INVISIBLE rather than GONE keeps the button's space in the row.
            if (buttonResourceId == 0) {
                mShareCategoryButton.setVisibility(View.INVISIBLE);
            } else {
                mShareCategoryButton.setVisibility(View.VISIBLE);

                String ttText = String.valueOf(m);
                if ((labelPrefix != null) && (labelPrefix.length() > 0)) {
                    // With labelPrefix "Share" and m "CPU" the text is: Share "CPU ".
                    ttText = labelPrefix + " \"" + m + " \"";
                }

                mShareCategoryButton.setContentDescription(ttText);
                AlignmentHelper.setTooltipText(mShareCategoryButton, ttText);

                // set the click listener
                mShareCategoryButton.setOnClickListener(new CategoryShareClickListener(this, buttonResourceId));
            }
        }
    }
}
