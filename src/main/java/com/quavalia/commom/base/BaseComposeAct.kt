/*
 * Base activity for Compose screens: it keeps content inside the system bars, makes the status bar
 * transparent with dark icons, and pads the content view when the navigation bar is tall.
 */
package com.quavalia.commom.base

import android.os.Bundle
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

abstract class BaseComposeAct : BaseLibAct() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, true)
        // 将状态栏设置为透明
        window.statusBarColor = Color.Transparent.toArgb()
        ViewCompat.setOnApplyWindowInsetsListener(
            findViewById(android.R.id.content)
        ) { v, insets ->
            val navigationBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            val diffHeight = 60
            // Padding is set only for bars over 60 px. For example, 132 pads the bottom by the
            // system bar inset, while 48 leaves the padding untouched; top padding is always 0.
            if (navigationBarHeight > diffHeight) {
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                v.setPadding(systemBars.left, 0, systemBars.right, systemBars.bottom)
            }
            insets
        }
        // 使用 WindowCompat.getInsetsController 来设置亮色状态栏
        val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
        // 设置状态栏图标颜色为深色（true 表示使用深色图标，false 表示使用浅色图标）
        windowInsetsController.isAppearanceLightStatusBars = true
    }
}
