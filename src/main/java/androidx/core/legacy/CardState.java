/*
 * A plain holder for one card's display text, item id, icon and pinned or hidden flags.
 */
package androidx.core.legacy;

public class CardState {
    public String title = "";
    public String subtitle = "";
    public String actionText = "";
    public long itemId;
    public int iconResId;
    public boolean pinned;
    public boolean hidden;
}
