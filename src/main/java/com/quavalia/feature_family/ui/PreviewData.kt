/*
 * Fixed sample family data for previews: one family with two members, a list of two families, and
 * that family's member list.
 */
package com.quavalia.feature_family.ui

import com.quavalia.feature_family.model.FamilyItemRes
import com.quavalia.feature_family.model.FamilyMemberRes

private object PreviewData {
    /**
     * Family 15 has a daughter member whose isPrimary is null and a mother member flagged as
     * elder. Both members carry familyId 15, matching the family's id.
     */
    val mockFamily = FamilyItemRes(
        id = 15,
        inviteCode = "175017FHU",
        familyName = "小雨的家庭",
        relation = "DAUGHTER",
        relationText = "女儿",
        members = listOf(
            FamilyMemberRes(
                id = 17,
                familyId = 15,
                userId = 246,
                phone = "130****0001",
                relation = "DAUGHTER",
                relationText = "女儿",
                placeholderText = "女儿",
                isElder = false,
                isPrimary = null,
            ),
            FamilyMemberRes(
                id = 18,
                familyId = 15,
                userId = 247,
                phone = "130****0002",
                relation = "MOTHER",
                relationText = "妈妈",
                placeholderText = "妈妈",
                isElder = true,
                isPrimary = false,
            )
        )
    )

    /**
     * The second entry, family 16, has an empty members list.
     */
    val mockFamilyList = listOf(
        mockFamily,
        FamilyItemRes(
            id = 16,
            inviteCode = "CODE2",
            familyName = "123456",
            relation = "SON",
            relationText = "儿子",
            members = emptyList()
        )
    )

    /**
     * Refers to mockFamily's members property, so it holds the same two members defined above.
     */
    val mockMembers = mockFamily.members
}
