/*
 * Declares the operations a card implementation provides for a CardHost: reading and setting the
 * background color, corner radius, elevation and maximum elevation, reporting the minimum size,
 * and recomputing padding. Every method except invalidateCard takes the host it acts on.
 */
package androidx.core.legacy;

import android.content.Context;
import android.content.res.ColorStateList;

public interface RoundRectDelegate {

    void applyCompatPadding(CardHost host);

    ColorStateList getBackgroundColor(CardHost host);

    float getElevation(CardHost host);

    float getMaxElevation(CardHost host);

    float getMinHeight(CardHost host);

    float getMinWidth(CardHost host);

    float getRadius(CardHost host);

    /**
     * Sets up a host with its initial color, radius, elevation and maximum elevation in one call.
     */
    void initializeCardWithStyle(CardHost host, Context context, ColorStateList backgroundColor,
                                 float radius, float elevation, float maxElevation);

    void invalidateCard();

    void setBackgroundColor(CardHost host, ColorStateList color);

    void setElevation(CardHost host, float elevation);

    void setMaxElevation(CardHost host, float maxElevation);

    void setRadius(CardHost host, float radius);

    void updateBoundsPadding(CardHost host);

    void updatePadding(CardHost host);

}
