/*
 * Holds one row of a custom design and moves it through Android Parcels: a row type that sets how
 * many item slots are shown, a system style, and an array of CustomDataTypeItem entries. The
 * constructors that take a context fill three default items and then call resetDefaults. The
 * Parcel constructor reads the version-tagged layout that writeToParcel produces, and it also
 * accepts an older layout that has no version and no style. Enum codes are written rather than
 * ordinals, and an unknown code comes back from fromInt as null until resetDefaults puts in
 * OneItem or Default. The Context is held only in memory and must be handed back through
 * setContext after unparcelling.
 */
package com.quarinor.calendarnotify;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class CustomDesignRow implements Parcelable  {

    /**
     * parcelVersion is the layout the Parcel constructor reads in full, and writeVersion is the
     * tag that writeToParcel writes first; every path here sets both to 100, and resetDefaults
     * sets them again.
     */
    private int parcelVersion, writeVersion;

    /**
     * Creator used by Parcel readers; each row it builds goes through the Parcel constructor, and
     * newArray returns slots that are all null.
     */
    public static final Creator<CustomDesignRow> CREATOR = new Creator<CustomDesignRow>() {
        @Override
        public CustomDesignRow createFromParcel(Parcel in) {
            return newRow(in);
        }

        public CustomDesignRow newRow(Parcel in) {
            return new CustomDesignRow(in);
        }

        @Override
        public CustomDesignRow[] newArray(int size) {
            return newRowArray(size);
        }

        public CustomDesignRow[] newRowArray(int size) {
            return new CustomDesignRow[size];
        }
    };

    /**
     * One item per slot; the context constructors fill three, and getMaxTextSize reads only the
     * first one, two or three, depending on RowType.
     */
    public CustomDataTypeItem CustomItems[];
    public CustomDesignRowType RowType;
    public CustomDesignRowSystemStyle SystemStyle;

    /**
     * Not written by writeToParcel, so a row rebuilt from a Parcel has a null context until
     * setContext is called.
     */
    private transient Context context;

    /**
     * Fields get their defaults first and then rowType is applied; a null rowType survives until
     * resetDefaults, run from initItems, turns it into OneItem.
     */
    public CustomDesignRow(Context context, CustomDesignRowType rowType)
    {
        parcelVersion = 100;
        writeVersion = parcelVersion;
        RowType = CustomDesignRowType.OneItem;
        SystemStyle = CustomDesignRowSystemStyle.Default;
        RowType = rowType;
        initItems(context);
    }

    /**
     * Same as the two-argument constructor but also takes the system style; a null style becomes
     * Default in resetDefaults.
     */
    public CustomDesignRow(Context context, CustomDesignRowType rowType, CustomDesignRowSystemStyle systemStyle)
    {
        parcelVersion = 100;
        writeVersion = parcelVersion;
        RowType = CustomDesignRowType.OneItem;
        SystemStyle = CustomDesignRowSystemStyle.Default;
        RowType = rowType;
        SystemStyle = systemStyle;
        initItems(context);
    }

    protected CustomDesignRow(Parcel in) {
        parcelVersion = 100;
        writeVersion = parcelVersion;
        RowType = CustomDesignRowType.OneItem;
        SystemStyle = CustomDesignRowSystemStyle.Default;

        // The first int is either a version tag or, in the older layout, the row type code; row
        // type codes run from 0 to 5, all below the tag value of 100.
        int version = in.readInt();

        // Older parcels start with the row type instead of a version number
        if(version < parcelVersion) {
            // The older layout carries no style, so SystemStyle keeps the Default set above; for
            // example, a leading 4 gives ThreeItems with Default style.
            RowType = CustomDesignRowType.fromInt(version);
            CustomItems = in.createTypedArray(CustomDataTypeItem.CREATOR);
        } else if(version == parcelVersion) {
            // Current layout: row type code, style code, then the typed item array, in the same
            // order writeToParcel uses.
            RowType = CustomDesignRowType.fromInt(in.readInt());
            SystemStyle = CustomDesignRowSystemStyle.fromInt(in.readInt());
            CustomItems = in.createTypedArray(CustomDataTypeItem.CREATOR);
        }

        // fromInt returns null for an unknown code, and resetDefaults replaces that null with
        // OneItem or Default; a tag above 100 matches neither branch, so nothing more is read, and
        // the row keeps OneItem, Default and a null CustomItems.
        resetDefaults();
    }

    /**
     * Stores the context and gives the row three fresh items, Title, DefaultTime and Time, in that
     * slot order, then normalizes the row type and style.
     */
    private void initItems(Context context)
    {
        this.context = context;
        CustomItems = new CustomDataTypeItem[] { new CustomDataTypeItem(this.context, CustomDesignDataType.Title),
                new CustomDataTypeItem(this.context, CustomDesignDataType.DefaultTime),
                new CustomDataTypeItem(this.context, CustomDesignDataType.Time) };

        resetDefaults();
    }

    /**
     * Maps the row type to a slot count and returns the largest maxTextSize among those slots:
     * OneItem gives 1, the three TwoItems types give 2 and the two ThreeItems types give 3. Null
     * slots are skipped, and a null array or all-null slots give 0. For example,
     * TwoItemsLeftImportant with slot sizes 14, 18 and 30 returns 18, because the third slot is
     * not read. The array must hold at least as many slots as the count.
     */
    public float getMaxTextSize()
    {
        float maxSize = 0;
        int numItems = 1;
        if(RowType == CustomDesignRowType.TwoItems || RowType == CustomDesignRowType.TwoItemsLeftImportant || RowType == CustomDesignRowType.TwoItemsRightImportant)
        {
            numItems = 2;
        } else if(RowType == CustomDesignRowType.ThreeItems || RowType == CustomDesignRowType.ThreeItemsSidesImportant)
        {
            numItems = 3;
        }

        if(CustomItems != null)
        {
            for (int itemNum = 0; itemNum < numItems; itemNum++)
            {
                if(CustomItems[itemNum] != null) {
                    maxSize = Math.max(maxSize, CustomItems[itemNum].maxTextSize());
                }
            }
        }

        return maxSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Puts the version back to 100 and fills a null RowType or SystemStyle with OneItem or
     * Default; writeToParcel calls getValue on both, so both must be non-null before writing.
     */
    public void resetDefaults()
    {
        parcelVersion = 100;
        writeVersion = parcelVersion;
        if(RowType == null)
        {
            RowType = CustomDesignRowType.OneItem;
        }

        if(SystemStyle == null)
        {
            SystemStyle = CustomDesignRowSystemStyle.Default;
        }
    }

    /**
     * Needed after unparcelling so the row and every item have a context again.
     */
    public void setContext(Context context)
    {
        this.context = context;
        if(this.CustomItems != null) {
            for (CustomDataTypeItem item : this.CustomItems) {
                // Every element must be non-null, unlike getMaxTextSize, which skips null slots.
                item.setContext(context);
            }
        }
    }

    /**
     * Maps a data type to its localized label from the given context's resources; every constant
     * of CustomDesignDataType has a case, so the exception is reached only if a constant is added
     * without one.
     */
    public static String getDataTypeLabel(Context context, CustomDesignDataType dataType)
    {
        switch (dataType)
        {
            case Title:
                return context.getString(R.string.display_type_title);
            case DefaultTime:
                return context.getString(R.string.display_type_dynamic_time);
            case Time:
                return context.getString(R.string.display_type_time);
            case Date:
                return context.getString(R.string.display_type_date);
            case Duration:
                return context.getString(R.string.display_type_duration);
            case EndTime:
                return context.getString(R.string.display_type_end_time);
            case Description:
                return context.getString(R.string.display_type_description);
            case Location:
                return context.getString(R.string.display_type_location);
            case CustomText:
                return context.getString(R.string.display_type_custom_text);
            case CalendarName:
                return context.getString(R.string.display_type_calendar_name);
            case CalendarAccount:
                return context.getString(R.string.display_type_calendar_account);
            case Countdown:
                return context.getString(R.string.display_type_countdown);
            case Day:
                return context.getString(R.string.display_type_day);
        }

        throw new IndexOutOfBoundsException("GetMenuIdFromDesignDataType: Not supported type");
    }

    /**
     * Always writes the current layout of tag, row type code, style code and item array, which
     * matches the version-100 branch of the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(writeVersion);
        dest.writeInt(RowType.getValue());
        dest.writeInt(SystemStyle.getValue());
        dest.writeTypedArray(CustomItems, flags);
    }

    /**
     * Row layouts keyed by a stable int code; that code, not the ordinal, is what gets written to
     * parcels and what fromInt matches.
     */
    public enum CustomDesignRowType {
        OneItem(0),
        TwoItems(1),
        TwoItemsLeftImportant(2),
        TwoItemsRightImportant(3),
        ThreeItems(4),
        ThreeItemsSidesImportant(5);

        private int value;

        CustomDesignRowType(int value) {
            this.value = value;
        }

        /**
         * Linear search over the constants; returns null for a code with no match, such as 6.
         */
        public static CustomDesignRowType fromInt(int value)
        {
            for (CustomDesignRowType result : CustomDesignRowType.values())
            {
                if (result.getValue() == value)
                    return result;
            }

            return null;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Row-wide style, written to parcels by code; an unknown code reads back as null and then
     * becomes Default.
     */
    public enum CustomDesignRowSystemStyle {
        Default(0),
        Title(1),
        Info(2),
        Time(3);

        private int value;

        CustomDesignRowSystemStyle(int value) {
            this.value = value;
        }

        public static CustomDesignRowSystemStyle fromInt(int value)
        {
            for (CustomDesignRowSystemStyle result : CustomDesignRowSystemStyle.values())
            {
                if (result.getValue() == value)
                    return result;
            }

            return null;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Kind of data an item shows; getDataTypeLabel gives each constant a label.
     */
    public enum CustomDesignDataType
    {
        Title(0),
        DefaultTime(1),
        Time(2),
        Date(3),
        Duration(4),
        EndTime(5),
        Description(6),
        Location(7),
        CustomText(8),
        CalendarName(9),
        CalendarAccount(10),
        Countdown(11),
        Day(12);

        private int value;

        CustomDesignDataType(int value) {
            this.value = value;
        }

        public static CustomDesignDataType fromInt(int value)
        {
            for (CustomDesignDataType result : CustomDesignDataType.values())
            {
                if (result.getValue() == value)
                    return result;
            }

            return null;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Text style with codes 0 to 3; fromInt returns null for any other code.
     */
    public enum CustomDesignTextStyle
    {
        Normal(0),
        Bold(1),
        Italic(2),
        BoldItalic(3);

        private int value;

        CustomDesignTextStyle(int value) {
            this.value = value;
        }

        public static CustomDesignTextStyle fromInt(int value)
        {
            for (CustomDesignTextStyle result : CustomDesignTextStyle.values())
            {
                if (result.getValue() == value)
                    return result;
            }

            return null;
        }

        public int getValue() {
            return value;
        }
    }
}
