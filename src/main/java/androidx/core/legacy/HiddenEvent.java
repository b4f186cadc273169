package androidx.core.legacy;

/**
 * Holds a time in milliseconds and its text; both fields are public and unset by default.
 */
public class HiddenEvent {
    public long timeMillis;
    public String text;
}
