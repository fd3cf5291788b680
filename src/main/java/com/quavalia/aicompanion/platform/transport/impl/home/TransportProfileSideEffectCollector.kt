/*
 * Handles profile side effects by showing Toasts, opening navigator pages, or opening the system
 * dialer with a given number.
 */
package com.quavalia.aicompanion.platform.transport.impl.home

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.quavalia.aicompanion.platform.transport.impl.navigation.TransportNavigator
import com.quavalia.aicompanion.platform.transport.impl.profile.TransportProfileSideEffect
import kotlinx.coroutines.flow.FlowCollector

/**
 * 定义个人中心的业务处理:处理瞬时事件,转发个人中心的副作用至UI层
 * 展示层不用复杂的业务逻辑和导航判断
 * */
internal class TransportProfileSideEffectCollector(
    private val context: Context,
    private val navigator: TransportNavigator,
) : FlowCollector<TransportProfileSideEffect> {
    override suspend fun emit(value: TransportProfileSideEffect) {
        // On this tab the safety center event opens contact management, not the navigator's safety
        // center page used by the home tab.
        when (value) {
            is TransportProfileSideEffect.ShowToast -> Toast.makeText(
                context,
                value.message,
                Toast.LENGTH_SHORT,
            ).show()

            is TransportProfileSideEffect.NavigateToHomeAddress -> navigator.openSetHomeAddress()
            is TransportProfileSideEffect.NavigateToSafetyCenter -> navigator.openManageContacts()
            is TransportProfileSideEffect.DialPhone -> {
                // ACTION_DIAL only fills in the dialer and places no call, so no call permission
                // is needed.
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse("tel:${value.phone}")
                try {
                    // If no app can handle the dial intent, the exception is caught and nothing
                    // further happens.
                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                }
            }
        }
    }
}
