/*
 * Subclasses the push SDK's PushService without changes, giving the app its own service class.
 */
package com.quavalia.aicompanion.push

import com.igexin.sdk.PushService

class JlPushService : PushService()
