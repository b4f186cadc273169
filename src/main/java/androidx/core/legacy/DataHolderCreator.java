/*
 * Reads a DataHolder back from a SafeParcel-formatted parcel, finding the column names, cursor
 * windows, status code, metadata bundle and version code by field id in any order. The holder is
 * built from these values, and zaca is run on it before it is returned.
 */
package androidx.core.legacy;

import android.database.CursorWindow;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class DataHolderCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Any field absent from the parcel leaves its default here, null or 0, in the constructor
        // call.
        Bundle metadata = null;
        CursorWindow[] windows = null;
        String[] columns = null;
        int versionCode = 0;
        int statusCode = 0;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    columns = SafeParcelReader.createStringArray(parcel, header);
                    break;
                case 2:
                    windows = SafeParcelReader.createTypedArray(parcel, header, CursorWindow.CREATOR);
                    break;
                case 3:
                    statusCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    metadata = SafeParcelReader.createBundle(parcel, header);
                    break;
                // The version code uses id 1000, apart from the data fields 1 to 4.
                case 1000:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Reading must stop exactly at the end position taken from the header, or ensureAtEnd
        // fails.
        SafeParcelReader.ensureAtEnd(parcel, end);
        DataHolder dataHolder = new DataHolder(versionCode, columns, windows, statusCode, metadata);
        dataHolder.zaca();
        return dataHolder;
    }

    @Override
    public final Object[] newArray(int i) {
        return new DataHolder[i];
    }
}
