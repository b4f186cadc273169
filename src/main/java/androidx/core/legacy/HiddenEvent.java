package androidx.core.legacy;

/**
 * Holds a hidden event's id (an Events._ID) and its title; both fields are public and unset by default.
 */
public class HiddenEvent {
    public long eventId;
    public String title;
}
