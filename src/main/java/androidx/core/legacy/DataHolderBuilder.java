/*
 * Creates DataHolder builders from column names alone, passing null for the parent's other two
 * arguments.
 */
package androidx.core.legacy;

import com.google.android.gms.common.data.DataHolder;

public final class DataHolderBuilder extends DataHolder.Builder {
    public DataHolderBuilder(String[] columns, String ignored) {
        super(columns, null, null);
    }
}
