/*
 * Base for image requests that turn a bitmap or a resource into a Drawable and hand it to the
 * subclass's applyDrawable.
 */
package androidx.core.legacy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public abstract class ImageRequest {
    protected int resourceId;
    UriKey key;

    protected abstract void applyDrawable(Drawable drawable, boolean flag, boolean skipListener, boolean isRequestedDrawable);

    public final void setImageBitmap(Context context, Bitmap bitmap, boolean flag) {
        BitmapChecks.validate(bitmap);
        applyDrawable(new BitmapDrawable(context.getResources(), bitmap), flag, false, true);
    }

    public final void setImageResource(Context context, ImageTarget self, boolean flag) {
        // A resourceId of 0 yields a null drawable, and unlike setImageBitmap the last argument
        // here is false.
        applyDrawable(this.resourceId != 0 ? context.getResources().getDrawable(this.resourceId) : null, flag, false, false);
    }
}
