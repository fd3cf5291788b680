/*
 * Describes a family (id, code, name, myIdentity, myIdentityDesc, members) and is Parcelable
 * through hand-written code. writeToParcel writes the scalar fields in a fixed order, then the
 * member count, then each member inline; CREATOR reads them back in that same order.
 */
package com.quavalia.feature_family.model

import android.os.Parcel
import android.os.Parcelable

data class FamilyItemRes(
    val id: Int,
    val code: String,
    val name: String,
    val myIdentity: String,
    val myIdentityDesc: String,
    val members: List<FamilyMemberRes>,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(code)
        dest.writeString(name)
        dest.writeString(myIdentity)
        dest.writeString(myIdentityDesc)
        // The count prefix tells createFromParcel how many member records follow, since they are
        // written without a list header.
        dest.writeInt(members.size)
        for (member in members) {
            member.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<FamilyItemRes> {
        /**
         * Reads must match writeToParcel's order exactly, or every later field shifts; each !!
         * throws if the parcel holds a null string.
         */
        override fun createFromParcel(parcel: Parcel): FamilyItemRes = FamilyItemRes(
            id = parcel.readInt(),
            code = parcel.readString()!!,
            name = parcel.readString()!!,
            myIdentity = parcel.readString()!!,
            myIdentityDesc = parcel.readString()!!,
            members = mutableListOf<FamilyMemberRes>().apply {
                repeat(parcel.readInt()) {
                    add(FamilyMemberRes.CREATOR.createFromParcel(parcel))
                }
            }
        )

        override fun newArray(size: Int): Array<FamilyItemRes?> = arrayOfNulls(size)
    }
}
