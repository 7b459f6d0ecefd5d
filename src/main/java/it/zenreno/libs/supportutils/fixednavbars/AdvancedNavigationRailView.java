package it.zenreno.libs.supportutils.fixednavbars;

import L0.c_2;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@SuppressWarnings("unused")
public class AdvancedNavigationRailView extends c_2 {

    public AdvancedNavigationRailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getMaxItemCount() {
        // Fixed cap of 20 items; raising the limit means changing this constant.
        return 20;
    }
}
