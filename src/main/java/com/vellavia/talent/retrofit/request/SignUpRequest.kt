/*
 * Carries sign-up fields and implements Parcelable, so an instance can be written to a Parcel and
 * rebuilt from it.
 */
package com.vellavia.talent.retrofit.request

import android.os.Parcel
import android.os.Parcelable

class SignUpRequest(
    var userId: String?,
    var name: String?,
    var email: String?,
    var contactNo: String?,
    var ic: String?,
    var birthDate: String?,
    var password: String?,
    var talentIds: String?,
    var membership: String?,
    var latitude: Double? = 0.0,
    var longitude: Double? = 0.0
) : Parcelable {
    /**
     * Reads values in exactly the order writeToParcel writes them; adding or reordering a field
     * means changing both places together.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readDouble(),
        parcel.readDouble()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(name)
        parcel.writeString(email)
        parcel.writeString(contactNo)
        parcel.writeString(ic)
        parcel.writeString(birthDate)
        parcel.writeString(password)
        parcel.writeString(talentIds)
        parcel.writeString(membership)
        // latitude and longitude must be non-null here, since !! throws on null; both default to
        // 0.0.
        parcel.writeDouble(latitude!!)
        parcel.writeDouble(longitude!!)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this creator through the CREATOR name to rebuild instances; newArray returns
     * null slots of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<SignUpRequest> {
        override fun createFromParcel(parcel: Parcel): SignUpRequest {
            return SignUpRequest(parcel)
        }

        override fun newArray(size: Int): Array<SignUpRequest?> {
            return arrayOfNulls(size)
        }
    }
}
