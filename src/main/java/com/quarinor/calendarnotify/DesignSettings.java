/*
 * Holds the notification icon and decoration settings and moves them between SettingsManager,
 * Parcels and copies. They cover icon on/off, type, design, side, circle colour type and colour,
 * icon padding, and three options for system decoration and colourizing. Every way of filling the
 * object except the empty constructor ends in applyDefaults, which replaces null enums and a null
 * padding; booleans and int colours are left as read. writeToParcel emits enums by code and
 * booleans as 1 or 0, in the exact order the Parcel constructor reads them.
 */
package com.quarinor.calendarnotify;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.legacy.SettingsManager;

public class DesignSettings implements Parcelable {

    public boolean NotificationIconEnabled;
    public Enums.StatusIconType NotificationIconType;
    public Enums.StatusIconDesign NotificationIconDesign;
    public Enums.NotificationIconLocation NotificationIconLocation_2;
    public Enums.NotificationCircleColorType NotificationCircleColorType_2;
    /**
     * Int colour stored beside NotificationCircleColorType_2; applyDefaults leaves it as it is.
     */
    public int NotificationCircleColor;
    public String NotificationIconPadding;

    /**
     * Only these two booleans have initializers; the empty constructor keeps true and false, while
     * every other constructor overwrites them.
     */
    public boolean NotificationDecorateFromSystem = true;
    public boolean NotificationColorizeFromSystem = false;
    /**
     * Null here becomes NotificationCircleColor_Custom in applyDefaults, the same default as
     * NotificationCircleColorType_2.
     */
    public Enums.NotificationCircleColorType NotificationColorizeColorTypeFromSystem;
    public int NotificationColorizeColorFromSystem;

    public DesignSettings()
    {
    }

    /**
     * Copies all eleven fields, then fills nulls, so the copy never has a null enum or padding.
     */
    public DesignSettings(DesignSettings copy)
    {
        this.NotificationIconEnabled = copy.NotificationIconEnabled;
        this.NotificationIconType = copy.NotificationIconType;
        this.NotificationIconDesign = copy.NotificationIconDesign;
        this.NotificationIconLocation_2 = copy.NotificationIconLocation_2;
        this.NotificationCircleColorType_2 = copy.NotificationCircleColorType_2;
        this.NotificationCircleColor = copy.NotificationCircleColor;
        this.NotificationIconPadding = copy.NotificationIconPadding;
        this.NotificationDecorateFromSystem = copy.NotificationDecorateFromSystem;
        this.NotificationColorizeFromSystem = copy.NotificationColorizeFromSystem;
        this.NotificationColorizeColorTypeFromSystem = copy.NotificationColorizeColorTypeFromSystem;
        this.NotificationColorizeColorFromSystem = copy.NotificationColorizeColorFromSystem;

        applyDefaults();
    }

    public DesignSettings(SettingsManager settings)
    {
        loadFrom(settings);
    }

    /**
     * Booleans are read as ints where only 1 means true, so any other value reads as false;
     * unknown enum codes read as null and are then defaulted.
     */
    protected DesignSettings(Parcel in) {
        NotificationIconEnabled = (in.readInt() == 1);
        NotificationIconType = Enums.StatusIconType.fromInt(in.readInt());
        NotificationIconDesign = Enums.StatusIconDesign.fromInt(in.readInt());
        NotificationIconLocation_2 = Enums.NotificationIconLocation.fromInt(in.readInt());
        NotificationCircleColorType_2 = Enums.NotificationCircleColorType.fromInt(in.readInt());
        NotificationCircleColor = in.readInt();
        NotificationIconPadding = in.readString();
        NotificationDecorateFromSystem = (in.readInt() == 1);
        NotificationColorizeFromSystem = (in.readInt() == 1);
        NotificationColorizeColorTypeFromSystem = Enums.NotificationCircleColorType.fromInt(in.readInt());
        NotificationColorizeColorFromSystem = in.readInt();

        applyDefaults();
    }

    /**
     * Fills each null enum with a fixed default and a null padding with 12,12,12,12; for example,
     * a parcel whose icon type code is 9 ends up with StatusIconType_DayOfTheMonth.
     */
    public void applyDefaults()
    {
        if(NotificationIconType == null)
        {
            NotificationIconType = Enums.StatusIconType.StatusIconType_DayOfTheMonth;
        }

        if(NotificationIconDesign == null)
        {
            NotificationIconDesign = Enums.StatusIconDesign.StatusIconDesign_Default;
        }

        if(NotificationIconLocation_2 == null)
        {
            NotificationIconLocation_2 = Enums.NotificationIconLocation.RightSide;
        }

        if(NotificationCircleColorType_2 == null)
        {
            NotificationCircleColorType_2 = Enums.NotificationCircleColorType.NotificationCircleColor_Custom;
        }

        if(NotificationIconPadding == null)
        {
            NotificationIconPadding = "12,12,12,12";
        }

        if(NotificationColorizeColorTypeFromSystem == null)
        {
            NotificationColorizeColorTypeFromSystem = Enums.NotificationCircleColorType.NotificationCircleColor_Custom;
        }
    }

    /**
     * Below Android 7.0 (API 24, VERSION_CODES.N) this returns false whatever the stored flag is;
     * from that level on it returns the flag.
     */
    public boolean isDecorateFromSystem()
    {
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N)
        {
            return false;
        }

        return NotificationDecorateFromSystem;
    }

    /**
     * All setters run between setImporting(true) and setImporting(false), so the flag stays set
     * for the whole batch; a setter that throws skips the reset. Values are written as they stand,
     * without applyDefaults.
     */
    public void saveTo(SettingsManager settings)
    {
        settings.setImporting(true);

        settings.setShowNotificationIcon(NotificationIconEnabled);
        settings.setNotificationIconType(NotificationIconType);
        settings.setNotificationIconDesign(NotificationIconDesign);
        settings.setNotificationIconLocation(NotificationIconLocation_2);
        settings.setNotificationCircleColorType(NotificationCircleColorType_2);
        settings.setNotificationCircleColor(NotificationCircleColor);
        settings.setNotificationIconPadding(NotificationIconPadding);
        settings.setNotificationDecorateFromSystem(NotificationDecorateFromSystem);
        settings.setNotificationColorize(NotificationColorizeFromSystem);
        settings.setNotificationColorizeColorType(NotificationColorizeColorTypeFromSystem);
        settings.setNotificationColorizeColor(NotificationColorizeColorFromSystem);

        settings.setImporting(false);
    }

    /**
     * Reads all eleven values from settings, then defaults any null enum or padding.
     */
    public void loadFrom(SettingsManager settings)
    {
        this.NotificationIconEnabled = settings.isShowNotificationIcon();
        this.NotificationIconType = settings.getNotificationIconType();
        this.NotificationIconDesign = settings.getNotificationIconDesign();
        this.NotificationIconLocation_2 = settings.getNotificationIconLocation();
        this.NotificationCircleColorType_2 = settings.getNotificationCircleColorType();
        this.NotificationCircleColor = settings.getNotificationCircleColor();
        this.NotificationIconPadding = settings.getNotificationIconPadding();
        this.NotificationDecorateFromSystem = settings.isNotificationDecorateFromSystem();
        this.NotificationColorizeFromSystem = settings.isNotificationColorize();
        this.NotificationColorizeColorTypeFromSystem = settings.getNotificationColorizeColorType();
        this.NotificationColorizeColorFromSystem = settings.getNotificationColorizeColor();
        applyDefaults();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Makes every enum non-null before getValue is called on it; the write order below and the
        // read order in the Parcel constructor must stay in step.
        applyDefaults();

        dest.writeInt((NotificationIconEnabled ? 1 : 0));
        dest.writeInt(NotificationIconType.getValue());
        dest.writeInt(NotificationIconDesign.getValue());
        dest.writeInt(NotificationIconLocation_2.getValue());
        dest.writeInt(NotificationCircleColorType_2.getValue());
        dest.writeInt(NotificationCircleColor);
        dest.writeString(NotificationIconPadding);
        dest.writeInt((NotificationDecorateFromSystem ? 1 : 0));
        dest.writeInt((NotificationColorizeFromSystem ? 1 : 0));
        dest.writeInt(NotificationColorizeColorTypeFromSystem.getValue());
        dest.writeInt(NotificationColorizeColorFromSystem);
    }

    /**
     * Creator that builds each instance through the Parcel constructor, which applies defaults.
     */
    public static final Creator<DesignSettings> CREATOR = new Creator<DesignSettings>() {
        @Override
        public DesignSettings createFromParcel(Parcel in) {
            return newSettings(in);
        }

        public DesignSettings newSettings(Parcel in) {
            return new DesignSettings(in);
        }

        @Override
        public DesignSettings[] newArray(int size) {
            return newSettingsArray(size);
        }

        public DesignSettings[] newSettingsArray(int size) {
            return new DesignSettings[size];
        }
    };
}
