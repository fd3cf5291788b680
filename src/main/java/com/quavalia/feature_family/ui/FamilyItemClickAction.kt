/*
 * Wraps a selection callback and one family into a no-argument click handler.
 */
package com.quavalia.feature_family.ui

import com.quavalia.feature_family.model.FamilyItemRes

class FamilyItemClickAction(
    private val onFamilySelect: (FamilyItemRes) -> Unit,
    private val family: FamilyItemRes
) : () -> Unit {
    override fun invoke() {
        onFamilySelect(family)
    }
}
