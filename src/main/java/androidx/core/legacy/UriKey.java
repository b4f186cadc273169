/*
 * Wraps a Uri so it can serve as a key whose equality and hash come from the Uri alone, as
 * ListenerImageRequest uses it.
 */
package androidx.core.legacy;

import android.net.Uri;

public final class UriKey {
    public final Uri uri;

    public UriKey(Uri uri) {
        this.uri = uri;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof UriKey)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        UriKey uriKey = (UriKey) obj;
        return ObjectUtils.equal(uriKey.uri, this.uri);
    }

    @Override
    public final int hashCode() {
        Uri uri = this.uri;
        return ObjectUtils.hashCode(uri);
    }
}
