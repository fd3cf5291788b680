/*
 * Compile-time switches, both false, that gate voice input visibility and order creation.
 */
package com.quavalia.aicompanion.platform.transport.impl

const val TRANSPORT_VOICE_INPUT_VISIBLE = false
const val TRANSPORT_CREATE_ORDER_ENABLED = false
