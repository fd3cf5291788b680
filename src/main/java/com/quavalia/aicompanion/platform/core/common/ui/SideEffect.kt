package com.quavalia.aicompanion.platform.core.common.ui

/** Marker for the one-shot effects a [UiViewModel] sends to its screen. */
interface SideEffect
