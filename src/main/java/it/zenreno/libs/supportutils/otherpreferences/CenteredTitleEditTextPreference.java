/*
 * Replaces the edit-text preference's dialog with a custom AlertDialog that can add a slider and
 * step buttons for bounded integers. The constructor reads the range, slider mode, long-click step
 * and bind behaviour from XML once. Each onClick inflates a fresh layout and stores its views in
 * the public fields. It then hands this object to the listener classes, which share currentValue
 * and those views. updateValue is the single place that clamps currentValue and pushes it into the
 * edit field, the buttons and the slider.
 */
package it.zenreno.libs.supportutils.otherpreferences;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.EditTextPreference;

import com.google.android.material.slider.Slider;

import app.sysinfo.AlignmentHelper;

import it.zenreno.ibancheckdigit.PreferenceDialogClickListener;
import it.zenreno.libs.supportutils.R;

import callbacks.ActionRunnable;

import listeners.ButtonClickListener;
import listeners.ButtonLongClickListener;
import listeners.CancelListener;
import listeners.SliderListener;
import listeners.ValueTextWatcher;

public class CenteredTitleEditTextPreference extends EditTextPreference {
    public final Context context;

    public final String keyName;

    /**
     * After the constructor's swap, minValue never exceeds maxValue; both are 0 when the range
     * attributes are absent.
     */
    public final int minValue;
    public final int maxValue;
    /**
     * Shared by the edit field, slider and buttons. It keeps its value between dialog openings,
     * and updateValue clamps it into minValue..maxValue.
     */
    public int currentValue;

    public final boolean hasRange;
    public final boolean showMessage;
    public final boolean hasHint;
    public final boolean bindOnce;

    public final int longClickStep;
    public final int inputType;
    public final int sliderMode;    // 2 = slider and value buttons (default 1)
    @SuppressWarnings("FieldCanBeLocal")
    public final int sliderStep;
    public final boolean sliderEnabled;
    
    /**
     * Views from the latest dialog, reassigned on every onClick. They are null before the first
     * click, and the buttons and slider stay null whenever sliderEnabled is false.
     */
    public EditText editText;

    public ImageView decreaseButton;
    public ImageView increaseButton;

    public Slider slider;

    public OnBindEditTextListener editTextDecorator;

    public CenteredTitleEditTextPreference(Context context) {
        this(context, null);
    }

    public CenteredTitleEditTextPreference(Context context, AttributeSet attrs) {
        this(context, attrs, resolveStyle(context));
    }

    /**
     * With a null context the platform attribute is returned without touching a theme.
     */
    private static int resolveStyle(Context context) {
        if( context != null ) {
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = context.getTheme();
            int id = R.attr.editTextPreferenceStyle;
            theme.resolveAttribute(id, typedValue, true);
            return (typedValue.resourceId == 0) ?
                    android.R.attr.editTextPreferenceStyle : id;
        } else {
            return android.R.attr.editTextPreferenceStyle;
        }
    }

    public CenteredTitleEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CenteredTitleEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr,
                                           int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        this.context = context;

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CenteredTitleEditTextPreference, defStyleAttr, defStyleRes);
        try {
            if( isVisible() ) {
                // Only a visible row is tested, and a missing value reads as 0, so the row stays
                // visible on every SDK.
                final int sdk = typedArray.getInt(6, 0);
                setVisible(Build.VERSION.SDK_INT >= sdk);
            }

            // A range needs both attributes. With only one set, hasRange is false and the slider
            // stays off whatever sliderMode says.
            hasRange = typedArray.hasValue(7) &&
                    typedArray.hasValue(5);
            hasHint = typedArray.hasValue(2);
            showMessage = typedArray.hasValue(1);

            bindOnce = typedArray.getBoolean(8, false);

            // A step of 0, the default, means no long-click listeners are attached to the value
            // buttons.
            longClickStep = typedArray.getInt(3, 0);
            inputType = typedArray.getInt(1, 0);
            sliderMode = typedArray.getInt(2, 1);
            sliderStep = typedArray.getInt(4, 0);

            keyName = typedArray.getString(0);

            int maximumValue = typedArray.getInt(7, 0);
            int minimumValue = typedArray.getInt(5, 0);
            // Swaps a reversed range: maximum 5 and minimum 10 give minValue 5 and maxValue 10.
            if (maximumValue < minimumValue) {
                minValue = maximumValue;
                maxValue = minimumValue;
            } else {
                minValue = minimumValue;
                maxValue = maximumValue;
            }

            sliderEnabled = hasRange && sliderMode == 2;

            currentValue = 0;

            // Default decorator. It is used at every onClick until setOnBindEditTextListener
            // replaces it, which happens only when bindOnce is false.
            editTextDecorator = new ActionRunnable(6, this);

            // singleLineTitle when set, and false when it is not.
            setSingleLineTitle(typedArray.getBoolean(R.styleable.CenteredTitleEditTextPreference_prefSingleLineTitle, false));
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    public final void setOnBindEditTextListener(OnBindEditTextListener listener) {
        super.setOnBindEditTextListener(listener);
        // With bindOnce, editTextDecorator keeps the ActionRunnable set in the constructor.
        // Otherwise each call replaces it with the given listener.
        if( !bindOnce ) {
            editTextDecorator = listener;
        }
    }

    /**
     * Clamps currentValue first, so everything below sees an in-range number: with range 0..10, a
     * value of 15 becomes 10 and the increase button is disabled.
     */
    public final void updateValue(boolean isForEditText, boolean isForSlider) {
        if( currentValue < minValue ) {
            currentValue = minValue;
        }

        if( currentValue > maxValue ) {
            currentValue = maxValue;
        }

        if (isForEditText && editText != null) {
            // Puts the caret after the text that was just written, so typing continues at the end
            // of the number.
            editText.setText(String.valueOf(currentValue));
            if (editText != null) {
                editText.setSelection(editText.getText().length());
            }
        }

        if (decreaseButton != null) {
            decreaseButton.setEnabled(currentValue > minValue);
        }

        if (increaseButton != null) {
            increaseButton.setEnabled(currentValue < maxValue);
        }

        // The slider gets a value only when asked and only inside its range, since the slider is
        // given these bounds in onClick.
        if (isForSlider && slider != null && currentValue >= minValue && currentValue <= maxValue) {
            slider.setValue(currentValue);
        }
    }

    @Override
    public final void onClick() {
        if( context != null ) {
            View layoutView =
                    LayoutInflater.from(context).inflate(R.layout.pref_edittext_dialog, null);

            editText = layoutView.findViewById(android.R.id.edit);
            TextView dialogMessage =
                    layoutView.findViewById(android.R.id.message);

            // Without both views no dialog is shown, and the click does nothing.
            if( editText == null || dialogMessage == null )
                return;

            // 24 is passed for the side padding and 10 for the top and bottom before
            // AlignmentHelper converts them to pixels for this context.
            int padding = AlignmentHelper.dpToPx(24, context);
            int topBottomPadding = AlignmentHelper.dpToPx(10, context);
            editText.setPadding(padding, topBottomPadding, padding, topBottomPadding);

            editText.requestFocus();

            editText.setText(getText());

            // Text that does not parse as an integer leaves currentValue as it was. For text
            // "abc", range 5..10 and currentValue 0, the later updateValue clamps to 5 and writes
            // "5" into the field.
            if( sliderEnabled && getText() != null ) {
                try {
                    currentValue = Integer.parseInt(getText());
                } catch (Exception ignored) {
                }
            }

            LinearLayout dialogMessageView = layoutView.findViewById(R.id.dialogMessageView);
            if (dialogMessageView != null) {
                // Shows or hides the message container from the attribute alone. The message text
                // view inside it is shown or hidden below, depending on whether a dialog message
                // exists.
                dialogMessageView.setVisibility(showMessage ? View.VISIBLE : View.GONE);
            }

            ImageView buttonHint = layoutView.findViewById(R.id.buttonHint);
            if (buttonHint != null) {
                AlignmentHelper.setTooltipText(buttonHint, context.getString(R.string.pref_slider_default));
                buttonHint.setOnClickListener(new ButtonClickListener(this, 0));
            }

            // This is either the constructor's ActionRunnable or the listener passed to
            // setOnBindEditTextListener, depending on bindOnce.
            if( editTextDecorator != null ) {
                editTextDecorator.onBindEditText(editText);
            }

            LinearLayout sliderRootView = layoutView.findViewById(R.id.sliderRootView);
            if (sliderRootView != null) {
                sliderRootView.setVisibility(sliderEnabled ? View.VISIBLE : View.GONE);
            }

            // Slider, buttons and watcher are wired only in slider mode with a range; otherwise
            // the dialog is a plain edit field.
            if( sliderEnabled ) {
                slider = layoutView.findViewById(R.id.slider);
                if (slider != null) {
                    slider.setValueFrom(minValue);
                    slider.setValueTo(maxValue);
                    // A step of 1 keeps the slider on whole numbers, matching the integer
                    // currentValue.
                    slider.setStepSize(1.0f);
                    slider.setTickVisible(false);
                    slider.addOnChangeListener(new SliderListener(this, 0));
                }

                decreaseButton = layoutView.findViewById(R.id.decreaseButton);
                if (decreaseButton != null) {
                    AlignmentHelper.setTooltipText(decreaseButton, context.getString(R.string.pref_slider_decrease));
                    decreaseButton.setOnClickListener(new ButtonClickListener(this, 1));
                    if (longClickStep > 0) {
                        decreaseButton.setOnLongClickListener(new ButtonLongClickListener(this, 0));
                    }
                }

                increaseButton = layoutView.findViewById(R.id.increaseButton);
                if (increaseButton != null) {
                    AlignmentHelper.setTooltipText(increaseButton, context.getString(R.string.pref_slider_increase));
                    increaseButton.setOnClickListener(new ButtonClickListener(this, 2));
                    if (longClickStep > 0) {
                        increaseButton.setOnLongClickListener(new ButtonLongClickListener(this, 1));
                    }
                }

                // The watcher is attached before updateValue, so it also sees the text updateValue
                // writes into the field.
                editText.addTextChangedListener(new ValueTextWatcher(this));

                // Syncs every control with the parsed and clamped value. With range 5..10 and
                // value 5, the decrease button starts disabled and the increase button enabled.
                updateValue(true, true);
            } else {
                if (editText != null) {
                    editText.setSelection(editText.getText().length());
                }
            }

            CharSequence message = getDialogMessage();
            if( message != null && message.length() != 0 ) {
                dialogMessage.setVisibility(View.VISIBLE);
                dialogMessage.setText(message);
            } else {
                dialogMessage.setVisibility(View.GONE);
            }

            // Only a positive button is added; the dialog is cancelable, and cancelling goes
            // through CancelListener.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(getTitle());
            builder.setCancelable(true);
            builder.setView(layoutView);
            builder.setPositiveButton(android.R.string.ok, new PreferenceDialogClickListener(1, this));
            builder.setOnCancelListener(new CancelListener());

            // show() returns the dialog it created, which is then passed on for layout adjustment.
            AlignmentHelper.adjustDialogLayout(context, builder.show());
        }
    }
}
