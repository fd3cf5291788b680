/*
 * Single stateless value, since the collect screen keeps no UI fields.
 */
package com.quavalia.aicompanion.platform.recommend.impl.collect

data object CollectUiState
