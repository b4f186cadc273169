/*
 * Marker binder interface that adds nothing to IInterface.
 */
package androidx.core.legacy;

import android.os.IInterface;

public interface ServiceInterface extends IInterface {
}
