/*
 * Navigation rail whose reported maximum item count is fixed at 20, so menus with more items than
 * the base class limit can be used, up to that number.
 */
package it.zenreno.libs.supportutils.fixednavbars;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.navigationrail.NavigationRailView;

@SuppressWarnings("unused")
public class AdvancedNavigationRailView extends NavigationRailView {

    public AdvancedNavigationRailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getMaxItemCount() {
        return 20;
    }
}
