/*
 * Keeps process-wide, mutable settings for a cloud speech recognizer SDK and turns them into JSON
 * strings for its initialize, set-params and dialog calls. Each builder reads the fields at the
 * moment it is called, so any setting has to be changed before the matching build call. Sample
 * rate and format pass through the normalizers before they go into nls_config. Entries in the
 * extra maps are put after the fixed keys, so a key that appears in both takes the extra map's
 * value.
 */
package com.quavalia.business_voice.config

import android.content.Context
import org.json.JSONObject

object AliSTTConfig {
    const val TAG = "ALI-STT"
    const val DEFAULT_GATEWAY_URL = "wss://nls-gateway-cn-shanghai.aliyuncs.com/ws/v1"
    const val FALLBACK_SERVICE_MODE_FULL_CLOUD = 1
    const val FALLBACK_SERVICE_TYPE_SPEECH_TRANSCRIBER = 4
    const val SAMPLE_RATE_16K = 16000
    const val SR_FORMAT_PCM = "pcm"
    const val SR_FORMAT_OPUS = "opus"

    var appKey: String = "YOUR_APP_KEY"
    var accessKeyId: String = "YOUR_ACCESS_KEY_ID"
    var accessKeySecret: String = "YOUR_ACCESS_KEY_SECRET"
    /**
     * Starts empty, and clearRuntimeToken empties it again, so isConfigured stays false until a
     * non-blank token is assigned.
     */
    var token: String = ""

    var deviceId: String = "android-device"
    var gatewayUrl: String = DEFAULT_GATEWAY_URL
    var workspaceDirName: String = "aliyun_nui_workspace"
    var debugDirName: String = "aliyun_nui_debug"
    var saveWavDebug: Boolean = false
    var saveSdkLog: Boolean = false

    var enableIntermediateResult: Boolean = false
    var enablePunctuationPrediction: Boolean = true
    var enableInverseTextNormalization: Boolean = true
    /**
     * Null leaves the key out of nls_config, so the server's own default applies.
     */
    var enableWords: Boolean? = null
    var maxSentenceSilence: Int? = null
    var sampleRate: Int = SAMPLE_RATE_16K
    var srFormat: String = SR_FORMAT_PCM

    const val AUDIO_QUEUE_CAPACITY = 24
    const val AUDIO_POLL_TIMEOUT_MS = 120L
    const val STOP_COMPLETE_TIMEOUT_MS = 5000L

    /**
     * JSONObject.put replaces an existing key, so an entry such as "sample_rate" here overrides
     * the value computed from the fields.
     */
    val extraInitParams: MutableMap<String, Any> = mutableMapOf()
    val extraSetParams: MutableMap<String, Any> = mutableMapOf()
    val extraNlsConfigParams: MutableMap<String, Any> = mutableMapOf()
    val extraDialogParams: MutableMap<String, Any> = mutableMapOf()

    /**
     * Checks only the three credentials and ignores token, while isConfigured checks appKey and
     * token and ignores the key pair.
     */
    fun hasAuthConfig(): Boolean {
        return appKey.isNotBlank() &&
            accessKeyId.isNotBlank() &&
            accessKeySecret.isNotBlank()
    }

    fun isConfigured(): Boolean {
        return appKey.isNotBlank() && token.isNotBlank()
    }

    fun clearRuntimeToken() {
        token = ""
    }

    fun buildInitializeParams(context: Context, serviceMode: Any? = null): String {
        // getDir creates the directory if it is missing; the result is dropped, so this call is
        // made only for that side effect.
        context.getDir(workspaceDirName, Context.MODE_PRIVATE)
        val debugDir = context.getDir(debugDirName, Context.MODE_PRIVATE)
        return JSONObject().apply {
            put("app_key", appKey)
            put("token", token)
            put("device_id", deviceId)
            put("url", gatewayUrl)
            put("debug_path", debugDir.absolutePath)
            if (saveWavDebug) {
                put("save_wav", true)
            }
            // A null serviceMode sends 1.
            put("service_mode", serviceMode ?: FALLBACK_SERVICE_MODE_FULL_CLOUD)
            extraInitParams.forEach { (key, value) -> put(key, value) }
        }.toString()
    }

    fun buildSetParams(serviceType: Any? = null): String {
        val normalizedSampleRate = getNormalizedSampleRate()
        val normalizedSrFormat = getNormalizedSrFormat(normalizedSampleRate)
        return JSONObject().apply {
            put(
                "nls_config",
                JSONObject().apply {
                    put("enable_intermediate_result", enableIntermediateResult)
                    put("sample_rate", normalizedSampleRate)
                    put("sr_format", normalizedSrFormat)
                    // When false, the key is left out instead of being sent as false.
                    if (enablePunctuationPrediction) {
                        put("enable_punctuation_prediction", true)
                    }
                    if (enableInverseTextNormalization) {
                        put("enable_inverse_text_normalization", true)
                    }
                    enableWords?.let { put("enable_words", it) }
                    maxSentenceSilence?.let { put("max_sentence_silence", it) }
                    extraNlsConfigParams.forEach { (key, value) -> put(key, value) }
                }
            )
            // A null serviceType sends 4.
            put("service_type", serviceType ?: FALLBACK_SERVICE_TYPE_SPEECH_TRANSCRIBER)
            extraSetParams.forEach { (key, value) -> put(key, value) }
        }.toString()
    }

    /**
     * A null or blank token adds no "token" key, so with empty extras the result is "{}".
     */
    fun buildDialogParams(runtimeToken: String? = null): String {
        return JSONObject().apply {
            runtimeToken
                ?.takeIf { it.isNotBlank() }
                ?.let { put("token", it) }
            extraDialogParams.forEach { (key, value) -> put(key, value) }
        }.toString()
    }

    /**
     * Keeps only 8000 or 16000, and any other rate becomes 16000; for example, 44100 is sent as
     * 16000.
     */
    fun getNormalizedSampleRate(): Int {
        return when (sampleRate) {
            8000, SAMPLE_RATE_16K -> sampleRate
            else -> SAMPLE_RATE_16K
        }
    }

    /**
     * At 8000 Hz the result is always "pcm". Otherwise "pcm" and "opus" are accepted in any case,
     * so "OPUS" gives "opus", and anything else, such as "wav", gives "pcm".
     */
    fun getNormalizedSrFormat(normalizedSampleRate: Int = getNormalizedSampleRate()): String {
        val requestedFormat = srFormat.lowercase()
        if (normalizedSampleRate == 8000) {
            return SR_FORMAT_PCM
        }
        return when (requestedFormat) {
            SR_FORMAT_PCM, SR_FORMAT_OPUS -> requestedFormat
            else -> SR_FORMAT_PCM
        }
    }
}
