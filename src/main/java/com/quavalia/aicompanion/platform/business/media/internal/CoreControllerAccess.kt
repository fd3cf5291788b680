package com.quavalia.aicompanion.platform.business.media.internal

import com.quavalia.aicompanion.platform.business.media.BizMediaPlayerController
import com.quavalia.aicompanion.platform.core.media.MediaPlayerController

/**
 * business 层面对 core 层的统一访问扩展，集中管理强制转型以避免散落在各处。
 * 禁止在 UI 层使用。controller 参数声明为 [BizMediaPlayerController]，迫使调用方
 * 先通过 [BizMediaPlayerController.coreControllerOrNull] 判空，编译器可强制执行空安全检查。
 */
internal fun BizMediaPlayerController.coreControllerOrNull(): MediaPlayerController? =
    (this as? MediaPlayerControllerWrapper)?.core
