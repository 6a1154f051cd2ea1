/*
 * Describes a channel and lets it be passed between Android components through Parcelable, or
 * through Java serialization.
 */
package com.brivetor.player.models

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class Channel(
    val id: String,
    val name: String,
    val logo: String? = null,
    val group: String? = null,
    val type: String? = null,
    val country: String? = null,
    val streamUrl: String? = null,
    val cmd: String? = null
) : Parcelable, Serializable {
    /**
     * Reads fields in the exact order writeToParcel writes them; a null id or name becomes an
     * empty string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Writes all eight fields as nullable strings; any reordering here must be mirrored in the
     * Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(logo)
        parcel.writeString(group)
        parcel.writeString(type)
        parcel.writeString(country)
        parcel.writeString(streamUrl)
        parcel.writeString(cmd)
    }

    override fun describeContents(): Int = 0

    /**
     * Named CREATOR so that the Android Parcelable machinery finds it as the class's static
     * creator field.
     */
    companion object CREATOR : Parcelable.Creator<Channel> {
        override fun createFromParcel(parcel: Parcel): Channel {
            return Channel(parcel)
        }

        override fun newArray(size: Int): Array<Channel?> {
            return arrayOfNulls(size)
        }
    }
}
