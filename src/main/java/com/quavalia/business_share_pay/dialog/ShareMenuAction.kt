package com.quavalia.business_share_pay.dialog

/** The two choices of the share menu: send to WeChat, or save as an image. */
enum class ShareMenuAction {
    WeChat,
    SaveImage,
}
