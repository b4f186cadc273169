/*
 * Rebuilds a BitmapTeleporter from a parcel written in the SafeParcel field layout. It reads
 * tagged fields in whatever order they appear and passes them to the BitmapTeleporter constructor,
 * while newArray supplies typed arrays for Parcelable array reads.
 */
package androidx.core.legacy;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.common.data.BitmapTeleporter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class BitmapTeleporterCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int versionCode = 0;
        ParcelFileDescriptor parcelFileDescriptor = null;
        // The returned end is the position where this object's fields stop, and each pass of the
        // loop reads one tagged field until that position is reached.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int type = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    parcelFileDescriptor = SafeParcelReader.createParcelable(parcel, header, ParcelFileDescriptor.CREATOR);
                    break;
                case 3:
                    type = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    // Skipping by the field's recorded size keeps parcels that carry extra,
                    // unknown fields readable.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new BitmapTeleporter(versionCode, parcelFileDescriptor, type);
    }

    @Override
    public final Object[] newArray(int i) {
        return new BitmapTeleporter[i];
    }
}
