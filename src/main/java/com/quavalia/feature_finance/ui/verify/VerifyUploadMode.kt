package com.quavalia.feature_finance.ui.verify

/** 步骤一：NFC 读证 或 拍照上传 OCR */
enum class VerifyUploadMode {
    Nfc,
    Ocr
}
