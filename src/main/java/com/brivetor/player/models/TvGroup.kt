/*
 * Holds a country and its Channel list and makes the pair Parcelable. The Parcel constructor must
 * read fields in the same order that writeToParcel writes them: country first, then channels.
 */
package com.brivetor.player.models

import android.os.Parcel
import android.os.Parcelable

data class TvGroup(
    val country: String,
    val channels: List<Channel>
) : Parcelable {
    /**
     * A null string read becomes an empty country, and a null list becomes an empty list.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.createTypedArrayList(Channel.CREATOR) ?: emptyList()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(country)
        parcel.writeTypedList(channels)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TvGroup> {
        override fun createFromParcel(parcel: Parcel): TvGroup {
            return TvGroup(parcel)
        }

        override fun newArray(size: Int): Array<TvGroup?> {
            return arrayOfNulls(size)
        }
    }
}
