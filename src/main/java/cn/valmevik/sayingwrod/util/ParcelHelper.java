/*
 * Makes a deep copy of a Parcelable by writing it into a pooled Parcel and reading it back with
 * the input class's loader; null input returns null.
 */
package cn.valmevik.sayingwrod.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Deep copies through a Parcel.
 */
public class ParcelHelper {

    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> T copy(T input) {
        if (input == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(input, 0);
            // Rewinds the parcel; without this the read would start after the written data.
            parcel.setDataPosition(0);
            return (T) parcel.readParcelable(input.getClass().getClassLoader());
        } finally {
            parcel.recycle();
        }
    }
}
