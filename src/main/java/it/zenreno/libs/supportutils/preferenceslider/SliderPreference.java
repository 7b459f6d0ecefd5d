/*
 * Shows a Material Slider, with optional decrement, increment and reset buttons and a value label,
 * and keeps one integer value clamped to minValue..maxValue. The constructor reads styled
 * attributes into fields once, and onBindViewHolder applies them to the slider on every bind,
 * attaching listener objects that each receive this preference. Changes arrive through
 * onSetInitialValue, setSliderValue and handleSliderChange and are stored by updateValue, which
 * clamps, refreshes the label and persists. When the preference is not persistent,
 * SliderSavedState carries the value and range across instance-state save and restore.
 */
package it.zenreno.libs.supportutils.preferenceslider;

import app.sysinfo.AlignmentHelper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.Preference;

import com.google.android.material.slider.Slider;

import it.zenreno.libs.supportutils.R;


import listeners.ValueChangeListener;

import sliders.SliderKeyListener;
import sliders.SliderSavedState;
import sliders.SliderTouchListener;
import sliders.StepClickListener;

import com.google.android.material.resources.MaterialResources;

import listeners.ActivityClickListener;

public class SliderPreference extends Preference {

    /**
     * Null until onBindViewHolder finds R.id.slider; setSliderValue, onSaveInstanceState and
     * onRestoreInstanceState each check it before use.
     */
    public Slider slider;

    /**
     * Set to null in onBindViewHolder when showValue is false, so later label updates in
     * updateValue and handleSliderChange are skipped.
     */
    public TextView valueText;

    // State tracking
    public boolean dragging = false;

    // Listeners
    public final ValueChangeListener valueChangeListener = new ValueChangeListener(this, 1);

    /**
     * Both listeners are built with this preference; onBindViewHolder attaches touchListener to
     * the slider and keyListener to the row view.
     */
    public final SliderTouchListener touchListener = new SliderTouchListener(this);

    public final SliderKeyListener keyListener = new SliderKeyListener(this);

    // Configuration
    public int defaultValue;
    /**
     * Starts at 0 until onSetInitialValue runs; updateValue compares against it, so an initial
     * clamped value of 0 counts as no change and is neither persisted nor notified.
     */
    public int value;
    /**
     * Not final because onRestoreInstanceState overwrites the range from saved state.
     */
    public int minValue;
    public int maxValue;
    public final int labelBehavior;
    /**
     * Forced to at least 1 below, so a 0 or negative attribute becomes 1.
     */
    public final int stepSize;
    public final int buttonStep;
    public final int pageStep;
    public final boolean interactive;
    public final boolean showValue;
    public final boolean animated;
    /**
     * Raw pixels from getDimension; onBindViewHolder rounds it and applies it only when above 0.
     */
    public final float valueMinWidth;

    // Slider customization
    // Thumb
    public final ColorStateList thumbTint;
    public final float thumbElevation;
    public final ColorStateList thumbStrokeColor;
    public final float thumbStrokeWidth;

    // Ticks
    public final boolean tickVisible;
    /**
     * Any of these tint lists may be null; onBindViewHolder applies each one only when it is
     * non-null.
     */
    public final ColorStateList tickTint;
    public final ColorStateList tickActiveTint;
    public final ColorStateList tickInactiveTint;
    public final int tickActiveRadius;
    public final int tickInactiveRadius;

    // Track
    public final ColorStateList trackTint;
    public final ColorStateList trackActiveTint;
    public final ColorStateList trackInactiveTint;
    /**
     * Applied only when greater than 0, so an unset value keeps the slider's own track height.
     */
    public final int trackHeight;

    public SliderPreference(@NonNull Context context) {
        this(context, null);
    }

    public SliderPreference(@NonNull Context context, AttributeSet attrs) {
        // Chains through the theme attribute sliderPreferenceStyle, so a theme can supply defaults
        // for every attribute below.
        this(context, attrs, R.attr.sliderPreferenceStyle);
    }

    public SliderPreference(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SliderPreference(
            @NonNull Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes
    ) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // The layout must provide the ids looked up in onBindViewHolder; each lookup tolerates a
        // missing view.
        setLayoutResource(R.layout.pref_slider);

        // All reads must finish before recycle() further down, since a recycled TypedArray cannot
        // be read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SliderPreference, defStyleAttr, defStyleRes);

        minValue = a.getInt(4, 0);
        maxValue = a.getInt(1, 100);
        stepSize = Math.max(a.getInt(31, 1), 1);
        buttonStep = Math.max(a.getInt(8, 1), 1);
        // Unlike stepSize and buttonStep, this is not clamped to a minimum.
        pageStep = a.getInt(10, 10);
        labelBehavior = a.getInt(9, 0);
        interactive = a.getBoolean(2, true);
        showValue = a.getBoolean(7, false);
        animated = a.getBoolean(32, false);
        valueMinWidth = a.getDimension(3, 0);
        boolean showDefaultSummary = a.getBoolean(6, false);

        // Read slider customization attributes
        thumbElevation = a.getDimension(12, 0);
        // Fallback thumb radius from a dimension resource, or 0 when AlignmentHelper cannot supply
        // it.
        int defaultThumbRadius = AlignmentHelper.getDimensionOr(context, R.dimen.pref_slider_thumb_radius, 0);
        int thumbRadius = a.getDimensionPixelSize(14, defaultThumbRadius);
        thumbStrokeWidth = a.getDimension(16, 0);
        thumbTint = MaterialResources.getColorStateList(context, a, 11);
        thumbStrokeColor = MaterialResources.getColorStateList(context, a, 15);

        tickVisible = a.getBoolean(24, false);
        tickTint = MaterialResources.getColorStateList(context, a, 19);
        tickActiveTint = MaterialResources.getColorStateList(context, a, 20);
        tickInactiveTint = MaterialResources.getColorStateList(context, a, 21);
        tickActiveRadius = a.getDimensionPixelSize(22, 0);
        tickInactiveRadius = a.getDimensionPixelSize(23, 0);

        trackTint = MaterialResources.getColorStateList(context, a, 25);
        trackActiveTint = MaterialResources.getColorStateList(context, a, 26);
        trackInactiveTint = MaterialResources.getColorStateList(context, a, 27);
        trackHeight = a.getDimensionPixelSize(28, 0);

        // With index 5 unset (0), this passes true on every SDK level. singleLineTitle defaults
        // to false in the next call.
        setVisible(Build.VERSION.SDK_INT >= a.getInt(5, 0));
        setSingleLineTitle(a.getBoolean(R.styleable.SliderPreference_prefSingleLineTitle, false));

        // The touch size defaults to the thumb diameter: a 12 px radius gives 24 px each way
        // unless set explicitly.
        int defaultTouchW = thumbRadius * 2;
        int defaultTouchH = thumbRadius * 2;
        int touchWidth = a.getDimensionPixelSize(18, defaultTouchW);
        int touchHeight = a.getDimensionPixelSize(13, defaultTouchH);

        int sliderMinHeight = a.getDimensionPixelSize(17, 0);
        int sliderPadV = a.getDimensionPixelSize(29, 0);
        a.getDimensionPixelSize(30, 0);

        // Last use of the array; every attribute value is already copied into a field or local.
        a.recycle();

        // Show default summary if requested
        if (showDefaultSummary) {
            CharSequence summary = getSummary();


            // A summary the caller set is kept; otherwise, with range 0..100, the text becomes the
            // range string followed by " 0 - 100".
            if (summary == null || summary.length() == 0) {
                setSummary(context.getString(R.string.pref_slider_range) +
                        " " + minValue +
                        " - " + maxValue);
            }
        }
    }

    @Override
    public final Object onGetDefaultValue(@NonNull TypedArray a, int index) {
        // Also kept in the defaultValue field, and an unset attribute yields 0.
        defaultValue = a.getInt(index, 0);
        return defaultValue;
    }

    @Override
    public final void onSetInitialValue(@Nullable Object defaultValue) {
        // A null default becomes 0 before getPersistedInt. updateValue then clamps it into range and notifies.
        updateValue(getPersistedInt((Integer) (defaultValue == null ? 0 : defaultValue)), true);
    }

    @Override
    public final void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        holder.setDividerAllowedAbove(false);

        // Buttons never step by less than the slider step: stepSize 5 with buttonStep 1 gives 5.
        final int safeButtonStep = Math.max(stepSize, buttonStep);

        // Setup buttons
        ImageView btnDecrement = (ImageView) holder.findViewById(R.id.btnDecrement);
        if (btnDecrement != null) {
            AlignmentHelper.setTooltipText(btnDecrement, btnDecrement.getContext().getString(R.string.pref_slider_decrease));
            // The same step goes to both buttons; only the last argument differs between decrement
            // and increment.
            btnDecrement.setOnClickListener(new StepClickListener(this, safeButtonStep, 0));
        }

        ImageView btnIncrement = (ImageView) holder.findViewById(R.id.btnIncrement);
        if (btnIncrement != null) {
            AlignmentHelper.setTooltipText(btnIncrement, btnIncrement.getContext().getString(R.string.pref_slider_increase));
            btnIncrement.setOnClickListener(new StepClickListener(this, safeButtonStep, 1));
        }

        ImageView btnReset = (ImageView) holder.findViewById(R.id.btnReset);
        if (btnReset != null) {
            AlignmentHelper.setTooltipText(btnReset, btnReset.getContext().getString(R.string.pref_slider_default));
            btnReset.setOnClickListener(new ActivityClickListener(11, this));
        }

        // Setup value text
        valueText = (TextView) holder.findViewById(R.id.sliderValue);
        if (valueText != null) {
            if (showValue) {
                valueText.setVisibility(View.VISIBLE);
                if (valueMinWidth > 0) {
                    valueText.setMinWidth(
                            Math.round(valueMinWidth)
                    );
                }
            } else {
                valueText.setVisibility(View.GONE);
                // Nulling it here, not only hiding it, is what stops later code from writing text
                // into a hidden view.
                valueText = null;
            }
        }

        slider = (Slider) holder.findViewById(R.id.slider);
        if (slider == null) {
            return;
        }
        // Tags the slider with this preference's key so the view can be matched back to it.
        slider.setTag(getKey());

        // Configure core slider attributes. A rebound or recycled slider drops the listeners it
        // already has, so they never pile up or reach another preference.
        slider.clearOnSliderTouchListeners();
        slider.clearOnChangeListeners();
        slider.addOnSliderTouchListener(touchListener);
        slider.addOnChangeListener(valueChangeListener);

        // Range and step are applied before setValue further down, so the value is set against
        // this bind's range.
        slider.setValueFrom(minValue);
        slider.setValueTo(maxValue);
        slider.setStepSize(stepSize);
        slider.setLabelBehavior(labelBehavior);

        // Apply slider customization

        // Thumb customization
        if (thumbTint != null) {
            slider.setThumbTintList(thumbTint);
        }
        slider.setThumbElevation(thumbElevation);
        if (thumbStrokeColor != null) {
            slider.setThumbStrokeColor(thumbStrokeColor);
        }
        slider.setThumbStrokeWidth(thumbStrokeWidth);

        // Tick customization
        if (tickTint != null) {
            slider.setTickTintList(tickTint);
        }
        if (tickActiveTint != null) {
            slider.setTickActiveTintList(tickActiveTint);
        }
        if (tickInactiveTint != null) {
            slider.setTickInactiveTintList(tickInactiveTint);
        }
        // tickActiveRadius and tickInactiveRadius are not applied: material 1.6.0 has no tick
        // radius setter (its ticks follow the track height).
        slider.setTickVisible(tickVisible);

        // Track customization
        if (trackTint != null) {
            slider.setTrackTintList(trackTint);
        }
        if (trackActiveTint != null) {
            slider.setTrackActiveTintList(trackActiveTint);
        }
        if (trackInactiveTint != null) {
            slider.setTrackInactiveTintList(trackInactiveTint);
        }
        if (trackHeight > 0) {
            slider.setTrackHeight(trackHeight);
        }

        // Enabled state handling
        slider.setEnabled(isEnabled());

        // Listen for key events
        if (isEnabled() == true) {
            holder.itemView.setOnKeyListener(keyListener);
        }

        slider.setValue(value);

        // Update value text
        if (valueText != null) {
            valueText.setText(String.valueOf(value));
        }
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        // Persistent preferences rely on stored data, so only the parent state is returned and no
        // slider state is added.
        Parcelable superState = super.onSaveInstanceState();
        if (isPersistent()) {
            return superState;
        }

        final SliderSavedState myState = new SliderSavedState(superState);
        // The slider exists only once the view has been bound
        myState.value = slider != null ? (int) slider.getValue() : value;
        myState.minValue = minValue;
        myState.maxValue = maxValue;

        return myState;
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        // Requires the exact class; any other state, including a subclass of SliderSavedState, is
        // handed to the parent unchanged.
        if (!state.getClass().equals(SliderSavedState.class)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SliderSavedState myState = (SliderSavedState) state;
        // The parent gets the wrapped inner state, not the wrapper.
        super.onRestoreInstanceState(myState.getSuperState());

        // The restored value is kept in value, so the next bind shows it too; minValue and
        // maxValue are always restored.
        value = myState.value;
        if (slider != null) {
            slider.setValue(myState.value);
        }
        minValue = myState.minValue;
        maxValue = myState.maxValue;
        // Requests a rebind so the view reflects the restored range and value.
        notifyChanged();
    }

    /**
     * Clamps, then acts only on a real change: the label, persistInt and, when notifyChanged is
     * set, notifyChanged().
     * With range 0..100, 150 becomes 100. If minValue exceeds maxValue, the result is maxValue.
     */
    public final void updateValue(int newValue, final boolean notifyChanged) {
        // Clamp value to min/max
        if (newValue < minValue) {
            newValue = minValue;
        }
        if (newValue > maxValue) {
            newValue = maxValue;
        }

        // Only update if value has changed
        if (newValue != value) {
            // Runs only after clamping, so the stored value is always within range at this point.
            value = newValue;

            // Update display if text view exists
            if (valueText != null) {
                valueText.setText(String.valueOf(value));
            }

            // persistInt does nothing when the preference is not persistent.
            persistInt(newValue);

            if (notifyChanged) {
                // Callers driven by the slider pass false so the row is not rebound during the
                // change.
                notifyChanged();
            }
        }
    }

    /**
     * Clamps like updateValue, then pushes the value into the slider and lets handleSliderChange
     * accept or reject it; with range 0..10 and value 4, 12 becomes 10. Nothing happens while
     * unbound.
     */
    public final void setSliderValue(final int newValue) {
        int clampedValue = newValue;

        // Clamp value to min/max
        if (clampedValue < minValue) {
            clampedValue = minValue;
        }
        if (clampedValue > maxValue) {
            clampedValue = maxValue;
        }

        // Only update if value has changed
        if (slider != null && clampedValue != value) {
            slider.setValue(clampedValue);
            // Reads the value back from the slider, so the change listener sees exactly what the
            // slider holds.
            handleSliderChange(slider);
        }
    }

    /**
     * Reads the slider's float, gates it through callChangeListener(newValue), and either stores it
     * without calling notifyChanged or snaps the slider back.
     */
    public final void handleSliderChange(@NonNull final Slider slider) {
        String pref = String.valueOf(value);

        // The float is truncated toward zero, so 3.7 becomes 3.
        int newValue = (int) slider.getValue();

        // Discard if no value change
        if (newValue == value) {
            // No changes, return
            return;
        }

        // The change listener receives the new value as an Integer and can veto it by returning
        // false.
        if (callChangeListener(newValue)) {
            // Update local state
            updateValue(newValue, false);
        } else {
            // Reset slider to the old state because the change was rejected
            slider.setValue(value);
            // Update display manually since we reverted
            if (valueText != null) {
                valueText.setText(String.valueOf(value));
            }
        }
    }

}
