/*
 * Stand-in for net.mm2d.preference.Header (the header entry of the "preference" library by
 * mm2d, an AppCompat port of android.preference.PreferenceActivity.Header; no registry serves
 * it). Only what PreferenceActivityCompat here needs to list a header and open its fragment.
 */
package net.mm2d.preference;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

/**
 * One entry of a preference header list, as declared by a &lt;header&gt; element.
 */
public class Header {
    public int titleRes;
    public CharSequence title;
    public int summaryRes;
    public CharSequence summary;
    public int iconRes;
    public String fragment;
    public Bundle fragmentArguments;
    public Intent intent;

    /**
     * The title resource wins over the literal title.
     */
    public CharSequence getTitle(Resources res) {
        return titleRes != 0 ? res.getText(titleRes) : title;
    }

    public CharSequence getSummary(Resources res) {
        return summaryRes != 0 ? res.getText(summaryRes) : summary;
    }
}
