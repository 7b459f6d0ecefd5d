/*
 * Handles taps on a category's share button. When the category has a non-empty share title, it
 * builds a message from the category's text prefix, the string for the stored resource id and the
 * text suffix. It then passes that message and the share title to WebDialogHelper.show on the
 * category's Activity. The text fields are read from the category at tap time, so later changes to
 * them still apply.
 */
package it.zenreno.libs.supportutils.extendedpreferencecategory;

import android.app.Activity;
import android.view.View;

import app.dialog.WebDialogHelper;

/**
 * Click listener of a category's share button.
 */
@SuppressWarnings("unused")
public final class CategoryShareClickListener implements View.OnClickListener {
    final public ExtendedPreferenceCategory category;
    /**
     * String resource id for the message body. ExtendedPreferenceCategory passes its
     * buttonResourceId, which is non-zero whenever it attaches this listener.
     */
    final public int messageResId;

    public CategoryShareClickListener(ExtendedPreferenceCategory category, int messageResId) {
        this.category = category;
        this.messageResId = messageResId;
    }

    @Override
    public void onClick(View view) {
        // A null or empty share title makes the tap do nothing.
        if ((category.shareTitle != null) && (category.shareTitle.length() > 0)) {
            // The category's context must be an Activity, or this cast throws.
            Activity mActivity = (Activity) category.getContext();
            // A null or empty prefix or suffix is skipped, so with neither set the message is just
            // the resource string.
            String messageText = "";
            if ((category.textPrefix != null) && (category.textPrefix.length() > 0)) {
                messageText += category.textPrefix;
            }
            messageText += mActivity.getString(messageResId);
            if ((category.textSuffix != null) && (category.textSuffix.length() > 0)) {
                messageText += category.textSuffix;
            }
            new WebDialogHelper().show(mActivity, messageText, String.valueOf(category.shareTitle));
        }
    }
}
