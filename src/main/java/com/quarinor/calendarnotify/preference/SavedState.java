package com.quarinor.calendarnotify.preference;

import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;

import com.quarinor.calendarnotify.prefs.DesignType;

/**
 * Parcelable state that carries the selected design across recreation as its ordinal.
 */
class SavedState extends Preference.BaseSavedState {

    DesignType designType;

    public SavedState(Parcel source) {
        super(source);
        int ordinal = source.readInt();

        // An ordinal out of range leaves designType null instead of throwing.
        if (ordinal >= 0 && ordinal < DesignType.values().length)
        {
            designType = DesignType.values()[ordinal];
        }
    }

    public SavedState(Parcelable superState) {
        super(superState);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // This throws if designType is null, for example after a bad ordinal was read back.
        dest.writeInt(designType.ordinal());
    }

    public static final Parcelable.Creator CREATOR = new SavedStateCreator();
}
