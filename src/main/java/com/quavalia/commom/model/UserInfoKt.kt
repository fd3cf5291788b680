package com.quavalia.commom.model

/**
 * Returns a copy of this role with null text fields replaced by empty strings.
 */
fun Role.safe() : Role{
    // Only the text fields change; id and every other field are kept by copy.
    return copy(
        id = this.id,
        name = this.name ?: "",
        staticImageUrl = this.staticImageUrl ?: "",
        dynamicImageUrl = this.dynamicImageUrl ?: "",
        voicePack = this.voicePack ?: "",
        avatarUrl = this.avatarUrl ?: "",
        userNickName = this.userNickName ?: ""
    )
}
