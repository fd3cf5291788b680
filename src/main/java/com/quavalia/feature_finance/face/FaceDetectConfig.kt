package com.quavalia.feature_finance.face

/**
 * 人脸识别配置。
 */
object FaceDetectConfig {

    // 测试 appId
    const val TEST_APP_ID = "YOUR_FACE_APP_ID"

    /**
     * Android SDK 测试使用的回跳链接（contextKey=androidFaceTest）。
     */
    const val RETURN_URL =
        "wx.redirect:/finance/pages/verify/face-callback?contextKey=androidFaceTest" +
            "&targetRoute=finance/pages/verify/face" +
            "&fallbackUrl=%2Ffinance%2Fpages%2Fverify%2Fface%3FfromLiveDetect%3D1"

    /**
     * 完整业务链路使用的回跳链接（contextKey=verifyFace）。
     */
    const val VERIFY_RETURN_URL =
        "wx.redirect:/finance/pages/verify/face-callback?contextKey=verifyFace" +
            "&targetRoute=finance/pages/verify/face" +
            "&fallbackUrl=%2Ffinance%2Fpages%2Fverify%2Fface%3FfromLiveDetect%3D1"
}
