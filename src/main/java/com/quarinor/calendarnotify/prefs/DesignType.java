package com.quarinor.calendarnotify.prefs;

/**
 * The six designs of the older settings screens, stored by ordinal under the key "designType";
 * the order matches DesignPickerPreference's radio buttons.
 */
public enum DesignType {
    /**
     * The ordinal is the stored value, so reordering or inserting entries changes what saved
     * settings mean; add new ones at the end.
     */
    DesignType_StandardColored,
    DesignType_StandardBullet,
    DesignType_LargeColored,
    DesignType_LargeBullet,
    DesignType_CompactColored,
    DesignType_CompactBullet
}
