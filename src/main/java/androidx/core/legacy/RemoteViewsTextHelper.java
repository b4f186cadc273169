package androidx.core.legacy;

import android.view.View;
import android.widget.RemoteViews;

/**
 * Sets text on a RemoteViews text view and hides the view when the text is empty.
 */
public class RemoteViewsTextHelper
{

    /**
     * Null is written as "" so the view never keeps stale text; null or empty text also sets the
     * view to GONE.
     */
    public static void setCharSequenceOrHide(final RemoteViews views,
            final int viewId, CharSequence value)
    {
        views.setTextViewText(viewId, value != null ? value : "");

        views.setViewVisibility(viewId, value != null && value.length() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * String overload with the same rules as setCharSequenceOrHide.
     */
    public static void setStringOrHide(final RemoteViews views,
            final int viewId, String value)
    {
        views.setTextViewText(viewId, value != null ? value : "");

        views.setViewVisibility(viewId, value != null && value.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
