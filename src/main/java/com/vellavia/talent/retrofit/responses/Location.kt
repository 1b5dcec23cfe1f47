/*
 * Parcelable id and coordinates; reading and writing must keep one field order.
 */
package com.vellavia.talent.retrofit.responses

import android.os.Parcel
import android.os.Parcelable

data class Location(
    var locationId: Int,
    var latitude: Double,
    var longitude: Double
) : Parcelable {
    /**
     * Reads int, double, double, matching writeToParcel.
     */
    constructor(parcel: Parcel): this(parcel.readInt(), parcel.readDouble(), parcel.readDouble())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(locationId)
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
    }

    /**
     * Zero: no file descriptors to flag.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcel lookups need this object named CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<Location> {
        override fun createFromParcel(parcel: Parcel): Location {
            return Location(parcel)
        }

        /**
         * Array slots start null for the caller to fill.
         */
        override fun newArray(size: Int): Array<Location?> {
            return arrayOfNulls(size)
        }
    }
}
