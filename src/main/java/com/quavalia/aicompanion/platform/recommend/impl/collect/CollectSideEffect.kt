/*
 * Marker for collect-screen one-off events; declares no members itself.
 */
package com.quavalia.aicompanion.platform.recommend.impl.collect

import com.quavalia.aicompanion.platform.core.common.ui.SideEffect

interface CollectSideEffect : SideEffect
