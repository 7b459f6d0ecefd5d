/*
 * A TextWatcher whose three callbacks do nothing, so attaching it leaves edits unobserved; the
 * stored index is never read within this class.
 */
package app.colorpicker;

import android.text.Editable;
import android.text.TextWatcher;

public final class EmptyTextWatcher implements TextWatcher {
    public final int index;

    public EmptyTextWatcher(int index) {
        this.index = index;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
