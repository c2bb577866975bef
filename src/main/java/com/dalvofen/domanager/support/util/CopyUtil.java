package com.dalvofen.domanager.support.util;

import android.os.Parcel;
import android.os.Parcelable;

public class CopyUtil {

    CopyUtil() {
    }

    /**
     * Deep copy of a Parcelable: written to a Parcel and read back through its CREATOR.
     */
    public static <T extends Parcelable> T cloneObject(T obj) {
        if (obj == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(obj, 0);
            parcel.setDataPosition(0);
            return parcel.readParcelable(obj.getClass().getClassLoader());
        } finally {
            parcel.recycle();
        }
    }
}
