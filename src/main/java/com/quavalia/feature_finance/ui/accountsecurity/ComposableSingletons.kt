/*
 * Holds a composable lambda for the security tips block: a bold 20sp title, an 8dp gap, then two
 * tip lines. It is kept as an object-level value, so the same lambda instance is reused wherever
 * it is invoked.
 */
package com.quavalia.feature_finance.ui.accountsecurity

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object ComposableSingletons {
    internal val securityTipsContent: @Composable () -> Unit = {
        Text(
            text = "安全提醒",
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            color = AccountSecurityTextMain,
        )
        Spacer(Modifier.height(8.dp))
        SecurityTipLine("手机号绑定后不可更改，请妥善保管")
        SecurityTipLine("实名认证仅支持本人身份证，请确保信息真实有效")
    }
}
