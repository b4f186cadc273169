package androidx.core.legacy;

import android.text.format.DateUtils;

import java.util.Calendar;
import java.util.Locale;

/**
 * A span of time split into whole days, hours within the day and minutes within the hour.
 * Negative spans are measured by their length.
 */
public class ElapsedTime {
    public int days;
    public int hours;
    private int minutes;
    private final long millis;

    public ElapsedTime(Calendar from, Calendar to) {
        this(to.getTimeInMillis() - from.getTimeInMillis());
    }

    public ElapsedTime(long millis) {
        this.millis = Math.abs(millis);
        long totalMinutes = this.millis / DateUtils.MINUTE_IN_MILLIS;
        this.days = (int) (totalMinutes / (24 * 60));
        this.hours = (int) (totalMinutes / 60 % 24);
        this.minutes = (int) (totalMinutes % 60);
    }

    public int getDays() {
        return this.days;
    }

    public int getTotalHours() {
        return (int) (this.millis / DateUtils.HOUR_IN_MILLIS);
    }

    public int getTotalMinutes() {
        return (int) (this.millis / DateUtils.MINUTE_IN_MILLIS);
    }

    /**
     * Abbreviated span, e.g. "2d 3h", "3h 20m" or "5m", after the language's relative marker.
     */
    public String formatShort(String marker) {
        String text;
        if (this.days > 0) {
            text = this.hours > 0 ? String.format(Locale.getDefault(), "%dd %dh", this.days, this.hours) : String.format(Locale.getDefault(), "%dd", this.days);
        } else if (this.hours > 0) {
            text = this.minutes > 0 ? String.format(Locale.getDefault(), "%dh %dm", this.hours, this.minutes) : String.format(Locale.getDefault(), "%dh", this.hours);
        } else {
            text = String.format(Locale.getDefault(), "%dm", this.minutes);
        }
        return withMarker(marker, text);
    }

    /**
     * Fractional span in its largest unit, e.g. "1.5 d", "2.3 h" or "12 min", after the language's
     * relative marker.
     */
    public String formatDetailed(String marker) {
        String text;
        if (this.days > 0) {
            text = String.format(Locale.getDefault(), "%.1f d", this.millis / 86400000.0);
        } else if (this.hours > 0) {
            text = String.format(Locale.getDefault(), "%.1f h", this.millis / 3600000.0);
        } else {
            text = String.format(Locale.getDefault(), "%d min", this.minutes);
        }
        return withMarker(marker, text);
    }

    private static String withMarker(String marker, String text) {
        return marker == null || marker.length() == 0 ? text : marker + " " + text;
    }
}
