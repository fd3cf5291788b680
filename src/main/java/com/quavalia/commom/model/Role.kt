/*
 * Holds a role's id and optional profile and display fields, and lets a Role travel between
 * Android components as a Parcelable. writeToParcel writes every field in one fixed order, and
 * Creator.createFromParcel reads them back in exactly that order. Adding, removing or reordering a
 * field must change both methods the same way, or later fields are misread.
 */
package com.quavalia.commom.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class Role(
    val id: String,
    var name: String? = null,
    var avatarUrl: String? = null,
    var birthday: String? = null,
    var gender: String? = null,
    var dynamicImageUrl: String? = null,
    var voicePack: String? = null,
    var staticImageUrl: String? = null,
    var isSelected: Boolean = false,
    var systemAssistant: Boolean = true,
    var assistantCount: Int = 0,
    var userNickName: String? = null,
    var videoUrl: String? = null,
    var localImageUri: Uri? = null,
    var isCurrent: Boolean = false,
    var isInit: Boolean = false
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Role> = Creator()
    }

    class Creator : Parcelable.Creator<Role> {
        override fun createFromParcel(parcel: Parcel): Role {
            // Reads follow writeToParcel's order; id uses !!, so a parcel carrying a null id
            // throws here.
            return Role(
                id = parcel.readString()!!,
                name = parcel.readString(),
                avatarUrl = parcel.readString(),
                birthday = parcel.readString(),
                gender = parcel.readString(),
                dynamicImageUrl = parcel.readString(),
                voicePack = parcel.readString(),
                staticImageUrl = parcel.readString(),
                isSelected = parcel.readInt() != 0,
                systemAssistant = parcel.readInt() != 0,
                assistantCount = parcel.readInt(),
                userNickName = parcel.readString(),
                videoUrl = parcel.readString(),
                localImageUri = parcel.readParcelable(Role::class.java.classLoader),
                isCurrent = parcel.readInt() != 0,
                isInit = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<Role?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(avatarUrl)
        dest.writeString(birthday)
        dest.writeString(gender)
        dest.writeString(dynamicImageUrl)
        dest.writeString(voicePack)
        dest.writeString(staticImageUrl)
        // Booleans are written as 1 or 0 and read back with != 0.
        dest.writeInt(if (isSelected) 1 else 0)
        dest.writeInt(if (systemAssistant) 1 else 0)
        dest.writeInt(assistantCount)
        dest.writeString(userNickName)
        dest.writeString(videoUrl)
        // A null Uri may be written here; it reads back as null.
        dest.writeParcelable(localImageUri, flags)
        dest.writeInt(if (isCurrent) 1 else 0)
        dest.writeInt(if (isInit) 1 else 0)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }
}
