/*
 * Writes values into a Parcel in the SafeParcel field layout. Each field starts with an int that
 * holds the tag in its low 16 bits and either the payload size or a marker in its high 16 bits;
 * after a marker, the size follows as a separate int. Fixed-size values write their size up front,
 * while variable-size values reserve a size slot, write the payload and then patch that slot. A
 * whole object is bracketed by beginObjectHeader and finishObjectHeader, which must be paired with
 * the offset that beginObjectHeader returns.
 */
package androidx.core.legacy;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ParcelWriter {
    private static int beginHeader(Parcel dest, int intFieldHeader) {
        // -65536 sets all of the high 16 bits, the marker that says the size is in the next int;
        // the 0 written after it is a placeholder that finishHeader overwrites.
        dest.writeInt(intFieldHeader | -65536);
        dest.writeInt(0);
        return dest.dataPosition();
    }

    private static void writeHeader(Parcel dest, int intFieldTag, int value) {
        // A size of exactly 65535 must take the long form, because shifted into the high bits it
        // would equal the marker. Below that, an int field with tag 3 gets the header 3 | 4 << 16
        // followed by its value; tags must fit in the low 16 bits or they corrupt the size.
        if (value >= 65535) {
            dest.writeInt(intFieldTag | -65536);
            dest.writeInt(value);
        } else {
            dest.writeInt(intFieldTag | value << 16);
        }
    }

    public static <T extends Parcelable> void writeParcelableList(Parcel dest, int tagId, List<T> src, boolean reuseHeaderSpace) {
        if (src == null) {
            if (reuseHeaderSpace) {
                // A null field is either left out entirely or, when reuseHeaderSpace is true,
                // written as a header with size 0.
                writeHeader(dest, tagId, 0);
            }
            return;
        }

        int startOffset = beginHeader(dest, tagId);
        int length = src.size();
        // The element count comes first; each element then follows as 0 for null or as a
        // size-prefixed parcelable.
        dest.writeInt(length);

        int i = 0;

        while (i < length) {
            T parcelable = src.get(i);
            if (parcelable == null) {
                dest.writeInt(0);
            } else {
                writeParcelableInternal(dest, parcelable, 0);
            }
            ++i;
        }

        finishHeader(dest, startOffset);
    }

    private static void finishHeader(Parcel dest, int startOffset) {
        int endPosition = dest.dataPosition();
        // startOffset - 4 is the placeholder slot: for a payload running from 108 to 120, this
        // writes 12 at 104 and then moves the position back to 120, so writing continues after the
        // field.
        dest.setDataPosition(startOffset - 4);
        dest.writeInt(endPosition - startOffset);
        dest.setDataPosition(endPosition);
    }

    public static int beginObjectHeader(Parcel dest) {
        // Uses the fixed object tag 20293 on the same reserve-and-patch path as variable-size
        // fields.
        return beginHeader(dest, 20293);
    }

    public static void finishObjectHeader(Parcel dest, int startOffset) {
        finishHeader(dest, startOffset);
    }

    public static void writeFloat(Parcel dest, int tagId, float value) {
        writeHeader(dest, tagId, 4);
        dest.writeFloat(value);
    }

    public static void writeInt(Parcel dest, int tagId, int value) {
        writeHeader(dest, tagId, 4);
        dest.writeInt(value);
    }

    public static void writeLong(Parcel dest, int tagId, long value) {
        writeHeader(dest, tagId, 8);
        dest.writeLong(value);
    }

    public static void writeBundle(Parcel dest, int tagId, Bundle value, boolean reuseHeaderSpace) {
        if (value == null) {
            if (reuseHeaderSpace) {
                writeHeader(dest, tagId, 0);
            }
            return;
        }

        int startOffset = beginHeader(dest, tagId);
        dest.writeBundle(value);
        finishHeader(dest, startOffset);
    }

    public static void writeBinder(Parcel dest, int tagId, IBinder src, boolean reuseHeaderSpace) {
        if (src == null) {
            if (reuseHeaderSpace) {
                writeHeader(dest, tagId, 0);
            }
            return;
        }

        int startOffset = beginHeader(dest, tagId);
        dest.writeStrongBinder(src);
        finishHeader(dest, startOffset);
    }

    public static void writeParcel(Parcel dest, int tagId, Parcel src, boolean reuseHeaderSpace) {
        if (src == null) {
            if (reuseHeaderSpace) {
                writeHeader(dest, tagId, 0);
            }
            return;
        }

        int startOffset = beginHeader(dest, tagId);
        // Copies the whole source parcel, from offset 0, as the field payload.
        dest.appendFrom(src, 0, src.dataSize());
        finishHeader(dest, startOffset);
    }

    public static void writeParcelable(Parcel dest, int tagId, Parcelable value, int parcelableFlags, boolean reuseHeaderSpace) {
        if (value == null) {
            if (reuseHeaderSpace) {
                writeHeader(dest, tagId, 0);
            }
            return;
        }

        int startOffset = beginHeader(dest, tagId);
        value.writeToParcel(dest, parcelableFlags);
        finishHeader(dest, startOffset);
    }

    public static void writeInteger(Parcel dest, int tagId, Integer value, boolean reuseHeaderSpace) {
        if (value == null) {
            if (reuseHeaderSpace) {
                writeHeader(dest, tagId, 0);
            }
            return;
        }

        // A non-null Integer takes the same fixed 4-byte form as writeInt.
        writeHeader(dest, tagId, 4);
        dest.writeInt(value);
    }

    public static void writeString(Parcel dest, int tagId, String value, boolean reuseHeaderSpace) {
        if (value == null) {
            if (reuseHeaderSpace) {
                writeHeader(dest, tagId, 0);
            }
            return;
        }

        int startOffset = beginHeader(dest, tagId);
        dest.writeString(value);
        finishHeader(dest, startOffset);
    }

    public static void writeStringList(Parcel dest, int tagId, List<String> list, boolean reuseHeaderSpace) {
        if (list == null) {
            if (reuseHeaderSpace) {
                writeHeader(dest, tagId, 0);
            }
            return;
        }

        int startOffset = beginHeader(dest, tagId);
        dest.writeStringList(list);
        finishHeader(dest, startOffset);
    }

    public static void writeBoolean(Parcel dest, int tagId, boolean value) {
        writeHeader(dest, tagId, 4);
        // Booleans take a full 4-byte int, 1 or 0.
        int boolAsInt = value ? 1 : 0;
        dest.writeInt(boolAsInt);
    }

    public static <T extends Parcelable> void writeParcelableArray(Parcel dest, int tagId, T[] array, int flags, boolean reuseHeaderSpace) {
        if (array == null) {
            if (reuseHeaderSpace) {
                writeHeader(dest, tagId, 0);
            }
            return;
        }

        int startOffset = beginHeader(dest, tagId);
        int length = array.length;

        dest.writeInt(length);

        int i;
        for (i = 0; i < length; ++i) {
            T parcelable = array[i];
            if (parcelable == null) {
                dest.writeInt(0);
            } else {
                writeParcelableInternal(dest, parcelable, flags);
            }
        }

        finishHeader(dest, startOffset);
    }

    public static void writeStringArray(Parcel dest, int tagId, String[] value, boolean reuseHeaderSpace) {
        if (value == null) {
            if (reuseHeaderSpace) {
                writeHeader(dest, tagId, 0);
            }
            return;
        }

        int startOffset = beginHeader(dest, tagId);
        dest.writeStringArray(value);
        finishHeader(dest, startOffset);
    }

    private static <T extends Parcelable> void writeParcelableInternal(Parcel dest, T parcelable, int flags) {
        int sizePos = dest.dataPosition();
        // This is a placeholder for the element's byte size, patched once writeToParcel has run;
        // the size excludes this int itself.
        dest.writeInt(1);
        int startPos = dest.dataPosition();
        parcelable.writeToParcel(dest, flags);
        int endPos = dest.dataPosition();
        dest.setDataPosition(sizePos);
        dest.writeInt(endPos - startPos);
        // Moves the position back to the element's end so that the next element is written after
        // it.
        dest.setDataPosition(endPos);
    }
}
