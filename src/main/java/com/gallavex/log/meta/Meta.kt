/*
 * Holds one device and app description record, with Gson names for its JSON form and a
 * hand-written Parcelable form so it can be passed between components. writeToParcel and the
 * private parcel-reading function must handle the thirteen fields in the same order, with the SDK
 * value framed by a presence flag.
 */
package com.gallavex.log.meta

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class Meta(
    val mac: String? = "",
    // Base64-encoded IMEI
    val jnfj: String? = "",
    val model: String? = "",
    val manufacturer: String? = "",
    // Base64-encoded Android ID
    val dia: String? = "",
    @SerializedName("android_sdk")
    val androidSdk: Int? = -1,
    @SerializedName("android_version")
    val androidVersion: String? = "",
    val network: String? = "",
    val os: String? = "",

    var gid: String? = "",

    var channel: String? = "",

    @SerializedName("app_version")
    var appVersion: String? = "",

    val rom: String? = "",
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(mac)
        dest.writeString(jnfj)
        dest.writeString(model)
        dest.writeString(manufacturer)
        dest.writeString(dia)
        // The inner writeInt(1) runs first as a presence flag, then the outer call writes the
        // value, while a null writes only 0; so 33 is written as 1, 33 and null as 0.
        dest.writeInt(androidSdk.let {
            if (it != null) {
                dest.writeInt(1)
                it
            } else 0
        })
        dest.writeString(androidVersion)
        dest.writeString(network)
        dest.writeString(os)
        dest.writeString(gid)
        dest.writeString(channel)
        dest.writeString(appVersion)
        dest.writeString(rom)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Meta> {
            override fun createFromParcel(parcel: Parcel) = Meta(parcel)
            override fun newArray(size: Int) = arrayOfNulls<Meta>(size)
        }
    }
}

/**
 * Reads back in writeToParcel order; a zero flag skips the second int, so a null SDK stays null
 * rather than taking the -1 default.
 */
private fun Meta(parcel: Parcel): Meta = Meta(
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
)
