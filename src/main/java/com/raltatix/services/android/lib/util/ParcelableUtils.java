package com.raltatix.services.android.lib.util;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableUtils {

    private ParcelableUtils() {

    }

    /**
     * Recover parcelable instance from the given byte array.
     *
     * @param byteArray Parcelable byte array.
     * @return Unmarshalled parcel.
     */
    private static Parcel parcelFromBytes(byte[] byteArray) {
        // Uses a pooled Parcel; callers must recycle it once they are done reading.
        final Parcel parcel = Parcel.obtain();
        parcel.unmarshall(byteArray, 0, byteArray.length);
        // unmarshall leaves the read position at the end, so without this rewind the creator would
        // read past the data.
        parcel.setDataPosition(0);
        return parcel;
    }

    /**
     * Recover a parcelable instance from a given byte array and range.
     *
     * @param byteArray Parcelable byte array.
     * @param startPosition Start point of the parcelable in the byte array.
     * @param length Length of the parcelable.
     * @return Unmarshalled parcel.
     */
    private static Parcel parcelFromRange(byte[] byteArray, int startPosition, int length) {
        final Parcel parcel = Parcel.obtain();
        // startPosition + length must stay within byteArray; the rewind below is needed for the
        // same reason as in parcelFromBytes.
        parcel.unmarshall(byteArray, startPosition, length);
        parcel.setDataPosition(0);
        return parcel;
    }

    /**
     * Trims a parcelable into a byte array.
     *
     * @param parcelable Input parcalble
     * @return Resultant byte array.
     */
    public static byte[] marshall(Parcelable parcelable) {
        final Parcel parcel = Parcel.obtain();
        // Flags 0 writes the plain object, not a return value.
        parcelable.writeToParcel(parcel, 0);

        final byte[] bytes = parcel.marshall();
        // The byte array is independent of the parcel, so the parcel can go back to the pool right
        // away.
        parcel.recycle();

        return bytes;
    }

    /**
     * Recovers a parcelable instance from a byte array.
     *
     * @param byteArray Parcelable byte array.
     * @param creator Parcelable creator.
     * @param <T> Parcelable object type.
     * @return Unmarshalled parcel
     */
    public static <T> T unmarshall(byte[] byteArray, Parcelable.Creator<T> creator) {
        final Parcel parcel = parcelFromBytes(byteArray);
        // Recycling only after createFromParcel ensures the object is fully read before the parcel
        // is reused.
        final T parcelable = creator.createFromParcel(parcel);
        parcel.recycle();

        return parcelable;
    }

    /**
     * Recovers parcelable instance from a byte array.
     *
     * @param byteArray     Input byte array.
     * @param creator       Parcelable creator.
     * @param startPos      Start point of the parcelable in the byte array.
     * @param length        Length of the parcelable.
     * @param <T> Parcelable object type.
     * @return Recovered parcelable.
     */
    public static <T> T unmarshall(byte[] byteArray, int startPos, int length, Parcelable.Creator<T> creator) {
        final Parcel parcel = parcelFromRange(byteArray, startPos, length);
        final T parcelable = creator.createFromParcel(parcel);
        parcel.recycle();

        return parcelable;
    }
}
