package com.quavalia.feature_login.data.model

/**
 * 资料设置字典数据
 * 包含性别选项、年龄选项、兴趣爱好、饮食偏好列表
 */
data class ProfileDictionary(
    val genderOptions: List<DictionaryOption> = emptyList(),
    val ageRangeOptions: List<DictionaryOption> = emptyList(),
    val interests: List<InterestInfo> = emptyList(),
    val dietPreferences: List<DietPreference> = emptyList()
)
