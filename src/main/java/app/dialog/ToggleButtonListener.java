/*
 * Keeps the static WebDialogHelper.showZoomButtons flag in step with a stored preference and the
 * zoom controls on screen.
 */
package app.dialog;

import android.content.Context;
import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.sysinfo.AlignmentHelper;

import it.zenreno.ibancheckdigit.R;

/**
 * Flips the stored showZoomButtons preference, then sets the toggle icon and the visibility of three
 * floating buttons to match.
 */
public final class ToggleButtonListener implements View.OnClickListener {
    public final Context context;
    public final MaterialButton toggleButton;
    public final FloatingActionButton fabMain;
    public final FloatingActionButton fabSecondary;
    public final FloatingActionButton fabTertiary;

    public ToggleButtonListener(Context context, MaterialButton toggleButton, FloatingActionButton fabMain, FloatingActionButton fabSecondary, FloatingActionButton fabTertiary) {
        this.context = context;
        this.toggleButton = toggleButton;
        this.fabMain = fabMain;
        this.fabSecondary = fabSecondary;
        this.fabTertiary = fabTertiary;
    }

    @Override
    public final void onClick(View view) {
        // requested is the opposite of the current flag; for example, a flag of true writes false.
        boolean requested = !WebDialogHelper.showZoomButtons;
        AlignmentHelper.setBooleanPreference(context, requested);
        // The flag takes the value read back, not the requested one, so it reflects what is
        // persisted even when the write did not take.
        WebDialogHelper.showZoomButtons = AlignmentHelper.getPreferenceBoolean(context);
        // Update the UI only if the preference was actually stored.
        if (WebDialogHelper.showZoomButtons == requested) {
            if (WebDialogHelper.showZoomButtons) {
                // ic_zp marks the buttons as shown, ic_zm as hidden.
                toggleButton.setIconResource(R.drawable.ic_zp);
            } else {
                toggleButton.setIconResource(R.drawable.ic_zm);
            }
            // The three buttons show only while showZoomButtons is true.
            int visibility = View.VISIBLE;
            if (!WebDialogHelper.showZoomButtons) {
                // GONE rather than INVISIBLE also frees the space the buttons took in the layout.
                visibility = View.GONE;
            }
            fabMain.setVisibility(visibility);
            fabSecondary.setVisibility(visibility);
            fabTertiary.setVisibility(visibility);
        }
    }
}
