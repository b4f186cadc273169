/*
 * Contract for a target that takes padding and a background drawable, and reports whether one is
 * set.
 */
package androidx.core.legacy;

import android.graphics.drawable.Drawable;

public interface DrawableHost {

  void setPadding(int l, int t, int r, int b);

  void setBackground(Drawable drawable);

  boolean isBackgroundSet();

}// end interface
