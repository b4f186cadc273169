/*
 * Holds the look of a premade design and copies it between SettingsManager, Parcels and other
 * instances: decoration type, maximum event count, two padding strings, and a background colour
 * with its colour type. applyDefaults fills any null field and works out a colour type when none
 * is stored. loadFrom, the copy constructor and writeToParcel run applyDefaults, while the Parcel
 * constructor only resolves the colour type. getEffectiveBackgroundColor is the read side of that
 * choice, and the with-methods change fields in place and return this for chaining.
 */
package com.quarinor.calendarnotify;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.legacy.AppUtils;
import androidx.core.legacy.SettingsManager;

public class DesignCustomizations implements Parcelable {
    public Enums.EventDecorationType DecorationType;
    public int MaxEventCount;

    /**
     * Comma-separated lists of four numbers; the defaults are 16,12,16,12 and 0,0,0,0.
     */
    public String MainPadding;
    public String EventPadding;

    /**
     * Used for drawing only when BackgroundColorType_2 is Custom, as getEffectiveBackgroundColor
     * shows.
     */
    public int BackgroundColor;
    public Enums.BackgroundColorType BackgroundColorType_2;

    public DesignCustomizations()
    {
    }

    /**
     * Copies all six fields and then applies defaults, so the copy can differ from its source when
     * the source had null fields.
     */
    public DesignCustomizations(DesignCustomizations copyFrom)
    {
        this.DecorationType = copyFrom.DecorationType;
        this.MaxEventCount = copyFrom.MaxEventCount;
        this.MainPadding = copyFrom.MainPadding;
        this.EventPadding = copyFrom.EventPadding;
        this.BackgroundColor = copyFrom.BackgroundColor;
        this.BackgroundColorType_2 = copyFrom.BackgroundColorType_2;

        applyDefaults();
    }

    public DesignCustomizations(SettingsManager settings)
    {
        loadFrom(settings);
    }

    /**
     * Reads in the order writeToParcel writes, but applyDefaults is not run here. An unknown
     * decoration code therefore leaves DecorationType null, and an unknown colour type paired with
     * any other colour leaves BackgroundColorType_2 null, which getEffectiveBackgroundColor treats
     * as system default.
     */
    protected DesignCustomizations(Parcel in) {
        DecorationType = Enums.EventDecorationType.fromInt(in.readInt());
        MaxEventCount = in.readInt();
        MainPadding = in.readString();
        EventPadding = in.readString();
        BackgroundColor = in.readInt();
        BackgroundColorType_2 = Enums.BackgroundColorType.fromInt(in.readInt());

        // A parcel without a recognised colour type whose colour equals AppUtils.getBackgroundColor() is treated as
        // following the system default.
        if(BackgroundColorType_2 == null && BackgroundColor == AppUtils.getBackgroundColor())
        {
            BackgroundColorType_2 = Enums.BackgroundColorType.EventTextColorType_SystemDefault;
        }
    }

    public void applyDefaults()
    {
        if(DecorationType == null)
        {
            DecorationType = Enums.EventDecorationType.EventDecoration_Bar;
        }

        if(MainPadding == null)
        {
            MainPadding = "16,12,16,12";
        }

        if(EventPadding == null)
        {
            EventPadding = "0,0,0,0";
        }

        // Only when no colour type is set, a colour of 0 or AppUtils.getBackgroundColor() is taken to mean system
        // default, and BackgroundColor is then set to AppUtils.getBackgroundColor(); anything else is custom and
        // keeps its colour.
        if(BackgroundColorType_2 == null)
        {
            // Example: a null type with colour 0 gives SystemDefault and the system colour; a null
            // type with colour 0xFF336699 gives Custom and keeps that colour.
            if(BackgroundColor == AppUtils.getBackgroundColor() || BackgroundColor == 0)
            {
                BackgroundColorType_2 = Enums.BackgroundColorType.EventTextColorType_SystemDefault;
                BackgroundColor = AppUtils.getBackgroundColor();
            }
            else
            {
                BackgroundColorType_2 = Enums.BackgroundColorType.EventTextColorType_Custom;
            }
        }
    }

    /**
     * Writes the fields as they stand, without running applyDefaults first.
     */
    public void saveTo(SettingsManager settings)
    {
        settings.setEventDecorationType(DecorationType);
        settings.setMaxEvents(MaxEventCount);

        settings.setMainPadding(MainPadding);
        settings.setEventPadding(EventPadding);

        settings.setPremadeBackgroundColor(BackgroundColor);
        settings.setPremadeBackgroundColorType(BackgroundColorType_2);
    }

    /**
     * Reads each value from settings, then applies defaults so that the decoration type, both
     * paddings and the colour type are non-null afterwards.
     */
    public void loadFrom(SettingsManager settings)
    {
        this.DecorationType = settings.getEventDecorationType();
        this.MaxEventCount = settings.getMaxEvents();
        this.MainPadding = settings.getMainPadding();
        this.EventPadding = settings.getEventPadding();
        this.BackgroundColor = settings.getPremadeDesignBackgroundColor();
        this.BackgroundColorType_2 = settings.getPremadeDesignBackgroundColorType();

        applyDefaults();
    }

    /**
     * Resets only MainPadding; EventPadding keeps its value.
     */
    public DesignCustomizations withDefaultPadding()
    {
        this.MainPadding = "16,12,16,12";
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Changes only the colour and leaves BackgroundColorType_2 as it is, so
     * getEffectiveBackgroundColor returns this translucent value only when the type is Custom.
     */
    public DesignCustomizations withSystemBackground()
    {
        int color = AppUtils.getBackgroundColor();
        // Keeps the RGB of AppUtils.getBackgroundColor() but sets alpha to 215 of 255, about 84% opaque.
        this.BackgroundColor = Color.argb(215, Color.red(color), Color.green(color), Color.blue(color));

        return this;
    }

    /**
     * The stored colour is used only for the Custom type; any other type, including null, yields
     * AppUtils.getBackgroundColor().
     */
    public int getEffectiveBackgroundColor()
    {
        if(BackgroundColorType_2 == Enums.BackgroundColorType.EventTextColorType_Custom)
        {
            return BackgroundColor;
        }
        else
        {
            return AppUtils.getBackgroundColor();
        }
    }

    public DesignCustomizations setMaxEventCount(int count)
    {
        this.MaxEventCount = count;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Runs first because getValue is called on both enums below; as a side effect it also
        // changes this object. The write order must match the Parcel constructor.
        applyDefaults();

        dest.writeInt(DecorationType.getValue());
        dest.writeInt(MaxEventCount);
        dest.writeString(MainPadding);
        dest.writeString(EventPadding);
        dest.writeInt(BackgroundColor);
        dest.writeInt(BackgroundColorType_2.getValue());
    }

    /**
     * Creator that builds each instance through the Parcel constructor.
     */
    public static final Creator<DesignCustomizations> CREATOR = new Creator<DesignCustomizations>() {
        @Override
        public DesignCustomizations createFromParcel(Parcel in) {
            return newCustomizations(in);
        }

        public DesignCustomizations newCustomizations(Parcel in) {
            return new DesignCustomizations(in);
        }

        @Override
        public DesignCustomizations[] newArray(int size) {
            return newCustomizationsArray(size);
        }

        public DesignCustomizations[] newCustomizationsArray(int size) {
            return new DesignCustomizations[size];
        }
    };
}
