/*
 * Carries a role-change event (type code, string list, assistant count and role) across a Parcel.
 * writeToParcel and CREATOR.createFromParcel must handle the fields in the same order: type, list,
 * presence flag with count, then role. Changing the order on one side only would misread every
 * later field.
 */
package com.quavalia.feature_login.data.model

import android.os.Parcel
import android.os.Parcelable
import com.quavalia.commom.model.Role

/**
 * 智能体操作
 */
data class RoleChangeEventBean(var type: Int, var list: List<String>? = null,
                               var assistantSize: Int? = 0, var role: Role? = null) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RoleChangeEventBean> {
            override fun createFromParcel(parcel: Parcel): RoleChangeEventBean {
                // Reads in writeToParcel's order; a zero flag gives a null assistantSize, while a
                // one flag means the next int is the count, so 1 then 3 gives 3.
                return RoleChangeEventBean(
                    parcel.readInt(),
                    parcel.createStringArrayList(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readParcelable(RoleChangeEventBean::class.java.classLoader)
                )
            }
            override fun newArray(size: Int): Array<RoleChangeEventBean?> {
                return arrayOfNulls(size)
            }
        }
    }
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
        dest.writeStringList(list)
        dest.apply {
            // 非空时先写入标记 1，再写入数值；为空时只写入 0
            assistantSize?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)
        }
        // Role must be Parcelable, and it is read back with this class's class loader.
        dest.writeParcelable(role, flags)
    }
}
