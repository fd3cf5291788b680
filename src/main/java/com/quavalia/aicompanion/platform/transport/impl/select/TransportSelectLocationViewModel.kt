package com.quavalia.aicompanion.platform.transport.impl.select

/**
 * Same text as the initial hospitalQuickName placeholder in the UI state.
 */
private const val DEFAULT_HOSPITAL_NAME = "正在搜索附近医院..."
private const val DEFAULT_HOME_NAME = "回家"
