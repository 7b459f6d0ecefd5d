/*
 * Parcelable state that carries a slider preference's value, minValue and maxValue across a save
 * and restore, after the base Preference state. The Parcel constructor reads the three ints in the
 * same order that writeToParcel writes them, after super has taken its own part. Changing one
 * order without the other would swap the fields.
 */
package sliders;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.preference.Preference;

/**
 * Saved state of the slider preference: value and range.
 */
public final class SliderSavedState extends Preference.BaseSavedState {

    /**
     * Parcelable needs a static field with this exact name to rebuild the object from a Parcel.
     */
    public static final Parcelable.Creator<SliderSavedState> CREATOR = new Parcelable.Creator<SliderSavedState>() {
        @Override
        public SliderSavedState createFromParcel(Parcel in) {
            return new SliderSavedState(in);
        }

        @Override
        public SliderSavedState[] newArray(int size) {
            return new SliderSavedState[size];
        }
    };

    public int value;
    public int minValue;
    public int maxValue;

    public SliderSavedState(Parcel source) {
        super(source);
        value = source.readInt();
        minValue = source.readInt();
        maxValue = source.readInt();
    }

    /**
     * This constructor is used for saving; the three ints stay 0 until assigned.
     */
    public SliderSavedState(Parcelable superState) {
        super(superState);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(value);
        dest.writeInt(minValue);
        dest.writeInt(maxValue);
    }
}
