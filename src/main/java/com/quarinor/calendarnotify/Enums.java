/*
 * Groups the int-coded enums used by the design and notification settings classes. Each enum pairs
 * its constants with explicit codes: getValue returns a constant's code, and fromInt scans the
 * constants for a match and returns null when none fits, so callers such as applyDefaults must
 * replace that null. For the enums used by the Parcelable classes, these codes rather than
 * ordinals are what gets written, so changing a code changes how parcels already written read
 * back. @Keep stops code shrinking from removing or renaming these types.
 */
package com.quarinor.calendarnotify;

import androidx.annotation.Keep;

@Keep
public class Enums
{
    /**
     * Source of the circle colour; DesignSettings uses it for two fields, and a null defaults to
     * NotificationCircleColor_Custom.
     */
    @Keep
    public enum NotificationCircleColorType
    {
        NotificationCircleColor_Custom(0),
        NotificationCircleColor_Event(1),
        NotificationCircleColor_EventCalendar(2);

        private int _value;

        NotificationCircleColorType(int Value)
        {
            this._value = Value;
        }

        /**
         * Example: fromInt(2) returns NotificationCircleColor_EventCalendar and fromInt(3) returns
         * null.
         */
        public static NotificationCircleColorType fromInt(int value)
        {
            for (NotificationCircleColorType result : NotificationCircleColorType.values())
            {
                if (result.getValue() == value)
                    return result;
            }

            return null;
        }

        public int getValue()
        {
            return _value;
        }
    }

    /**
     * Icon design; a null read defaults to StatusIconDesign_Default in DesignSettings.
     */
    @Keep
    public enum StatusIconDesign
    {
        StatusIconDesign_Default(0),
        StatusIconDesign_NoBackground(1),
        StatusIconDesign_Classic(2),
        StatusIconDesign_Squircle(3);

        private int _value;

        StatusIconDesign(int Value)
        {
            this._value = Value;
        }

        public static StatusIconDesign fromInt(int value)
        {
            for (StatusIconDesign result : StatusIconDesign.values())
            {
                if (result.getValue() == value)
                    return result;
            }

            return null;
        }

        public int getValue()
        {
            return _value;
        }
    }

    /**
     * Icon content; a null defaults to StatusIconType_DayOfTheMonth, code 0.
     */
    @Keep
    public enum StatusIconType
    {
        StatusIconType_DayOfTheMonth(0),
        StatusIconType_NumberOfAppointmentsForToday(1),
        StatusIconType_TimeTillNextEndAppointment(2),
        StatusIconType_NextAppointmentDayOfTheMonth(3),
        StatusIconType_TimeTillNextAppointment(4);

        private int _value;

        StatusIconType(int Value)
        {
            this._value = Value;
        }

        public static StatusIconType fromInt(int value)
        {
            for (StatusIconType result : StatusIconType.values())
            {
                if (result.getValue() == value)
                    return result;
            }

            return null;
        }

        public int getValue()
        {
            return _value;
        }
    }

    /**
     * Codes 0 to 3; fromInt returns null for any other code.
     */
    @Keep
    public enum DesignStyleType {
        DesignType_Compact(0),
        DesignType_Standard(1),
        DesignType_Large(2),
        DesignType_Custom(3);

        private int _value;

        DesignStyleType(int value) {
            this._value = value;
        }
        public int getValue() { return _value; }

        public static DesignStyleType fromInt(int value)
        {
            for (DesignStyleType result : DesignStyleType.values())
            {
                if (result.getValue() == value)
                    return result;
            }

            return null;
        }
    }

    /**
     * Codes 0 to 2, with the same getValue and fromInt pattern as the rest.
     */
    @Keep
    public enum CustomDesignType {
        NotificationContracted(0),
        NotificationExpanded(1),
        Widget(2);

        private int _value;

        CustomDesignType(int value) {
            this._value = value;
        }

        public int getValue() {
            return _value;
        }

        public static CustomDesignType fromInt(int value) {
            for (CustomDesignType result : CustomDesignType.values()) {
                if (result.getValue() == value)
                    return result;
            }

            return null;
        }
    }

    /**
     * Side of the icon; a null defaults to RightSide, code 1.
     */
    @Keep
    public enum NotificationIconLocation
    {
        LeftSide(0),
        RightSide(1);

        private int _value;

        NotificationIconLocation(int Value)
        {
            this._value = Value;
        }

        public static NotificationIconLocation fromInt(int value)
        {
            for (NotificationIconLocation result : NotificationIconLocation.values())
            {
                if (result.getValue() == value)
                    return result;
            }

            return null;
        }

        public int getValue()
        {
            return _value;
        }
    }

    /**
     * Event decoration; DesignCustomizations writes it by code and defaults a null to
     * EventDecoration_Bar, code 2.
     */
    @Keep
    public enum EventDecorationType
    {
        EventDecoration_None(0),
        EventDecoration_Background(1),
        EventDecoration_Bar(2),
        EventDecoration_Circle(3),
        EventDecoration_BarSmall(4),
        EventDecoration_BarTiny(5);

        private int _value;

        EventDecorationType(int Value)
        {
            this._value = Value;
        }

        public static EventDecorationType fromInt(int value)
        {
            for (EventDecorationType result : EventDecorationType.values())
            {
                if (result.getValue() == value)
                    return result;
            }

            return null;
        }

        public int getValue()
        {
            return _value;
        }
    }

    /**
     * Custom means the stored BackgroundColor is used; SystemDefault means AppUtils.getBackgroundColor() replaces it.
     */
    @Keep
    public enum BackgroundColorType
    {
        EventTextColorType_Custom(0),
        EventTextColorType_SystemDefault(1);

        private int _value;

        BackgroundColorType(int Value)
        {
            this._value = Value;
        }

        /**
         * DesignCustomizations treats a null here, which comes from an unknown code, as the cue to
         * pick the type from the stored colour.
         */
        public static BackgroundColorType fromInt(int value)
        {
            for (BackgroundColorType result : BackgroundColorType.values())
            {
                if (result.getValue() == value)
                    return result;
            }

            return null;
        }

        /**
         * Code written by DesignCustomizations.writeToParcel after applyDefaults has made the type
         * non-null.
         */
        public int getValue()
        {
            return _value;
        }
    }
}
