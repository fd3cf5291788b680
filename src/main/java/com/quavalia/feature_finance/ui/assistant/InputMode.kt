package com.quavalia.feature_finance.ui.assistant

/**
 * Only two input modes exist: voice or typed text.
 */
internal enum class InputMode { Voice, Text }
