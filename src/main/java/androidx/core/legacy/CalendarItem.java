package androidx.core.legacy;

/**
 * One calendar as CalendarRepository.loadCalendars reads it and the calendar picker shows it; text
 * fields start empty rather than null.
 */
public class CalendarItem {
    public long itemId;
    public String title = "";
    public String subtitle = "";
    public String ownerAccount = "";
    /**
     * Whether the provider shows the calendar (column VISIBLE); the picker switches sync on for
     * chosen calendars that lack it.
     */
    public boolean syncEnabled;
    public int color;
    /**
     * Picker state only; never read from the provider.
     */
    public boolean selected;
}
