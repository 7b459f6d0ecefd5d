package app.colorpicker;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Every TextWatcher callback here is a no-op, so attaching it does not change editing. index is
 * stored but never read in this class.
 */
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

    private void ignoreEditable1(Editable editable) {
    }

    private void ignoreEditable2(Editable editable) {
    }

    private void ignoreEditable3(Editable editable) {
    }

    private void ignoreEditable4(Editable editable) {
    }

    private void ignoreText1(int start, int before, int count, CharSequence text) {
    }

    private void ignoreText2(int start, int before, int count, CharSequence text) {
    }

    private void ignoreText3(int start, int before, int count, CharSequence text) {
    }

    private void ignoreText4(int start, int before, int count, CharSequence text) {
    }

    private void ignoreText5(int start, int before, int count, CharSequence text) {
    }

    private void ignoreText6(int start, int before, int count, CharSequence text) {
    }

    private void ignoreText7(int start, int before, int count, CharSequence text) {
    }

    private void ignoreText8(int start, int before, int count, CharSequence text) {
    }
}
