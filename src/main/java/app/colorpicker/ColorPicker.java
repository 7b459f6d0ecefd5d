package app.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.slider.Slider;

import app.preference.PreferenceHolder;

import it.zenreno.libs.supportutils.R;

/**
 * Colour chooser dialog: a saturation/value square, a hue bar, an alpha bar (shown unless
 * hideAlpha), a swatch of oldColor next to the colour being edited, and a slider and a text field
 * per channel. The dialog opens on selectedColor (newColor); a click on the old swatch takes
 * initialColor (oldColor), a click on the preview takes newColor back. OK passes the colour to the
 * holder's preference.
 */
public final class ColorPicker {
    public final PreferenceHolder holder;
    public final AlertDialog dialog;
    public final float[] hsv = new float[3];
    public int alpha;
    public final int oldColor;
    public final int newColor;
    /** True when the alpha bar is shown; the alpha cursor and bar are refreshed only then. */
    public final boolean alphaShown;

    public final SaturationView saturationView;
    public final View hueBar;
    public final View alphaBar;
    public final View previewView;
    public final View hueCursor;
    public final View alphaCursor;
    public final View target;
    public final EditText alphaText;
    public final EditText redText;
    public final EditText greenText;
    public final EditText blueText;
    public final Slider alphaSlider;
    public final Slider redSlider;
    public final Slider greenSlider;
    public final Slider blueSlider;

    public ColorPicker(Context context, int selectedColor, int initialColor, boolean hideAlpha, String title,
                       PreferenceHolder holder) {
        this.holder = holder;
        this.alphaShown = !hideAlpha;
        // Without the alpha bar every colour is opaque.
        if (hideAlpha) {
            selectedColor = selectedColor | 0xFF000000;
            initialColor = initialColor | 0xFF000000;
        }
        this.oldColor = initialColor;
        this.newColor = selectedColor;
        Color.colorToHSV(selectedColor, hsv);
        alpha = Color.alpha(selectedColor);

        final View view = LayoutInflater.from(context).inflate(R.layout.colorpicker_dialog, null);
        saturationView = view.findViewById(R.id.colorpicker_saturation);
        hueBar = view.findViewById(R.id.colorpicker_hue);
        alphaBar = view.findViewById(R.id.colorpicker_alpha);
        previewView = view.findViewById(R.id.colorpicker_preview);
        hueCursor = view.findViewById(R.id.colorpicker_hue_cursor);
        alphaCursor = view.findViewById(R.id.colorpicker_alpha_cursor);
        target = view.findViewById(R.id.colorpicker_target);
        alphaText = view.findViewById(R.id.colorpicker_alpha_text);
        redText = view.findViewById(R.id.colorpicker_red_text);
        greenText = view.findViewById(R.id.colorpicker_green_text);
        blueText = view.findViewById(R.id.colorpicker_blue_text);
        alphaSlider = view.findViewById(R.id.colorpicker_alpha_slider);
        redSlider = view.findViewById(R.id.colorpicker_red_slider);
        greenSlider = view.findViewById(R.id.colorpicker_green_slider);
        blueSlider = view.findViewById(R.id.colorpicker_blue_slider);

        // Hue runs from 360 at the top to 0 at the bottom.
        hueBar.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW, Color.RED}));
        saturationView.setHue(hsv[0]);

        View oldView = view.findViewById(R.id.colorpicker_old);
        oldView.setBackgroundColor(oldColor);
        oldView.setOnClickListener(new ModeClickListener(this, 0));
        previewView.setBackgroundColor(getColor());
        previewView.setOnClickListener(new ModeClickListener(this, 1));

        hueBar.setOnTouchListener(new PickerTouchListener(this, 0));
        alphaBar.setOnTouchListener(new PickerTouchListener(this, 1));
        saturationView.setOnTouchListener(new PickerTouchListener(this, 2));

        blueSlider.addOnChangeListener(new SliderChangeListener(this, 0));
        alphaSlider.addOnChangeListener(new SliderChangeListener(this, 1));
        redSlider.addOnChangeListener(new SliderChangeListener(this, 2));
        greenSlider.addOnChangeListener(new SliderChangeListener(this, 3));

        String[] cachedTexts = {"", "", "", ""};
        alphaText.setOnFocusChangeListener(new EditTextFocusListener(this, cachedTexts, 0));
        redText.setOnFocusChangeListener(new EditTextFocusListener(this, cachedTexts, 1));
        greenText.setOnFocusChangeListener(new EditTextFocusListener(this, cachedTexts, 2));
        blueText.setOnFocusChangeListener(new EditTextFocusListener(this, cachedTexts, 3));
        alphaText.addTextChangedListener(new EmptyTextWatcher(0));
        redText.addTextChangedListener(new EmptyTextWatcher(1));
        greenText.addTextChangedListener(new EmptyTextWatcher(2));
        blueText.addTextChangedListener(new EmptyTextWatcher(3));

        if (hideAlpha) {
            view.findViewById(R.id.colorpicker_alpha_frame).setVisibility(View.GONE);
            view.findViewById(R.id.colorpicker_alpha_row).setVisibility(View.GONE);
        }
        notifyChange(true);

        view.findViewById(R.id.colorpicker_ok).setOnClickListener(new ApplyClickListener(this, 0));
        view.findViewById(R.id.colorpicker_cancel).setOnClickListener(new ApplyClickListener(this, 2));

        // The cursors can be placed only once the views have their sizes.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new PickerLayoutListener(this, view));

        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(view)
                .setOnCancelListener(new DialogCancelListener(this))
                .create();
    }

    /** The edited colour with the current alpha. */
    public int getColor() {
        return alpha << 24 | (Color.HSVToColor(hsv) & 0x00FFFFFF);
    }

    /** Shows color in every view; with notify the sliders and text fields follow too. */
    public void setColor(int color, boolean notify) {
        alpha = Color.alpha(color);
        Color.colorToHSV(color, hsv);
        saturationView.setHue(hsv[0]);
        refreshHueCursor();
        refreshSaturationValue();
        if (alphaShown) {
            refreshAlphaCursor();
            refreshAlphaBar();
        }
        previewView.setBackgroundColor(getColor());
        if (notify) {
            notifyChange(true);
        }
    }

    /** Moves the hue cursor to the current hue. */
    public void refreshHueCursor() {
        float y = hueBar.getMeasuredHeight() - (hsv[0] * hueBar.getMeasuredHeight() / 360.0F);
        if (y == hueBar.getMeasuredHeight()) {
            y = 0.0F;
        }
        hueCursor.setTranslationY(y - hueCursor.getMeasuredHeight() / 2.0F);
    }

    /** Moves the alpha cursor to the current alpha. */
    public void refreshAlphaCursor() {
        float y = alphaBar.getMeasuredHeight() - (alpha * alphaBar.getMeasuredHeight() / 255.0F);
        alphaCursor.setTranslationY(y - alphaCursor.getMeasuredHeight() / 2.0F);
    }

    /** Moves the target ring to the current saturation and value. */
    public void refreshSaturationValue() {
        float x = hsv[1] * saturationView.getMeasuredWidth();
        float y = (1.0F - hsv[2]) * saturationView.getMeasuredHeight();
        target.setTranslationX(x - target.getMeasuredWidth() / 2.0F);
        target.setTranslationY(y - target.getMeasuredHeight() / 2.0F);
    }

    /** Fills the alpha bar from the opaque colour at the top to transparent at the bottom. */
    public void refreshAlphaBar() {
        alphaBar.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.HSVToColor(hsv), Color.TRANSPARENT}));
    }

    /** Writes the colour channels into the text fields and sliders, alpha too when withAlpha. */
    public void notifyChange(boolean withAlpha) {
        final int color = getColor();
        redText.setText(String.valueOf(Color.red(color)), TextView.BufferType.EDITABLE);
        greenText.setText(String.valueOf(Color.green(color)), TextView.BufferType.EDITABLE);
        blueText.setText(String.valueOf(Color.blue(color)), TextView.BufferType.EDITABLE);
        redSlider.setValue(Color.red(color));
        greenSlider.setValue(Color.green(color));
        blueSlider.setValue(Color.blue(color));
        if (withAlpha) {
            alphaText.setText(String.valueOf(alpha), TextView.BufferType.EDITABLE);
            alphaSlider.setValue(alpha);
        }
    }
}
