/*
 * Delivers loaded images to an ImageManager.OnImageLoadedListener that is held only weakly, so the
 * request does not keep the listener reachable. Each request is keyed by its Uri through UriKey.
 */
package androidx.core.legacy;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.common.images.ImageManager;

import java.lang.ref.WeakReference;

public final class ListenerImageRequest extends ImageRequest {
    private WeakReference<ImageManager.OnImageLoadedListener> listenerRef;

    public ListenerImageRequest(ImageManager.OnImageLoadedListener listener, Uri uri) {
        this.key = new UriKey(uri);
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof ListenerImageRequest)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        ListenerImageRequest listenerImageRequest = (ListenerImageRequest) obj;
        ImageManager.OnImageLoadedListener listener = listenerImageRequest.listenerRef.get();
        ImageManager.OnImageLoadedListener listener2 = this.listenerRef.get();
        // Two distinct requests are equal only when both listeners are still reachable, are equal
        // to each other, and their keys match. Once either listener is collected, they compare
        // unequal.
        return (listener == null || listener2 == null || !ObjectUtils.equal(listener, listener2) || !ObjectUtils.equal(listenerImageRequest.key, this.key)) ? false : true;
    }

    @Override
    public final int hashCode() {
        UriKey uriKey = this.key;
        // Hashing only the key keeps hashCode consistent with equals, which also requires equal
        // keys.
        return ObjectUtils.hashCode(uriKey);
    }

    @Override
    protected final void applyDrawable(Drawable drawable, boolean flag, boolean skipListener, boolean isRequestedDrawable) {
        // Nothing is delivered when skipListener is true or when the listener has been collected.
        if (skipListener) {
            return;
        }
        ImageManager.OnImageLoadedListener listener = this.listenerRef.get();
        if (listener != null) {
            listener.onImageLoaded(this.key.uri, drawable, isRequestedDrawable);
        }
    }
}
