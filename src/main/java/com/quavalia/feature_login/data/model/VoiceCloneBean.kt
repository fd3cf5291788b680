/*
 * Carries four non-null strings as a hand-written Parcelable: writeToParcel puts them into a
 * Parcel, and CREATOR rebuilds an instance by reading them back in the same order.
 */
package com.quavalia.feature_login.data.model

import android.os.Parcel
import android.os.Parcelable

data class VoiceCloneBean(
    val voiceUrl: String,
    val text: String,
    val voiceId: String,
    val voiceContent: String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        dest: Parcel,
        flags: Int
    ) {
        // The write order must match the read order in createFromParcel, because swapping two of
        // these lines would silently swap the field values.
        dest.writeString(voiceUrl)
        dest.writeString(text)
        dest.writeString(voiceId)
        dest.writeString(voiceContent)
    }

    companion object CREATOR : Parcelable.Creator<VoiceCloneBean> {
        override fun createFromParcel(parcel: Parcel): VoiceCloneBean {
            return VoiceCloneBean(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<VoiceCloneBean?> {
            return arrayOfNulls(size)
        }
    }
}
