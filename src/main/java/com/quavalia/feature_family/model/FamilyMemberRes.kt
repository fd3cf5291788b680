/*
 * Holds one family member from a request result and implements Parcelable by hand so it can be
 * passed between Android components. writeToParcel writes every field in declaration order, and
 * the private constructor, reached through Creator and CREATOR, reads them back in exactly that
 * order. Any added or reordered field must change both places together.
 */
package com.quavalia.feature_family.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 请求响应结果，家庭成员信息
 */
data class FamilyMemberRes(
    val id: Int,
    val familyId: Int,
    val userId: Int,
    val phone: String,
    val identity: String,
    val identityDesc: String,
    val appellation: String,
    val showRedHeart: Boolean,
    var redHeartDisabled: Boolean?
): Parcelable {
    /**
     * Each read must line up with the matching write in writeToParcel, or later fields get the
     * wrong values.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0,
        // 先读是否为空的标记，再读实际值
        if (parcel.readInt() == 0) null else parcel.readInt() != 0
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(familyId)
        parcel.writeInt(userId)
        parcel.writeString(phone)
        parcel.writeString(identity)
        parcel.writeString(identityDesc)
        parcel.writeString(appellation)
        parcel.writeInt(if (showRedHeart) 1 else 0)
        // The nullable Boolean uses one or two ints: 0 alone means null; otherwise 1 is followed
        // by 1 or 0. For example, false is written as 1 then 0.
        if (redHeartDisabled == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (redHeartDisabled!!) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<FamilyMemberRes> {
        override fun createFromParcel(parcel: Parcel): FamilyMemberRes {
            return FamilyMemberRes(parcel)
        }

        override fun newArray(size: Int): Array<FamilyMemberRes?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FamilyMemberRes> = Creator()
    }
}
