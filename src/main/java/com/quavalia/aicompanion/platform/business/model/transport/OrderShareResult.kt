/*
 * Serializable result of sharing an order: a token, its expiry, and an optional URL and text.
 */
package com.quavalia.aicompanion.platform.business.model.transport

import kotlinx.serialization.Serializable

/**
 * Absent fields decode to their defaults: empty strings or null.
 */
@Serializable
data class OrderShareResult(
  val shareToken: String = "",
  val expiresAt: String = "",
  val shareUrl: String? = null,
  val title: String? = null,
  val description: String? = null,
)
