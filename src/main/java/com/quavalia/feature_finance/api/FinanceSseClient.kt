/*
 * Opens a server-sent-events stream for a chat session over OkHttp, reads it on a daemon thread,
 * and hands each parsed event to a Listener. connect cancels any previous call and builds the URL
 * from the global finance host, the session id and an optional lastEventId. It then blocks the
 * background thread on the response. readSseStream groups lines into blank-line-separated blocks,
 * parseBlock turns each block into an SseEvent with a JSON payload and an optional sequenceId, and
 * dispatchBlock delivers it. manuallyClosed and connectionActive are shared between the caller's
 * thread and the reader thread; close sets them and cancels the call so the reader stops without
 * reporting anything.
 */
package com.quavalia.feature_finance.api

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.quavalia.commom.constant.HostConstant
import com.quavalia.commom.tools.log.JLog
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.URLEncoder
import java.util.concurrent.atomic.AtomicBoolean

class FinanceSseClient(
    private val gson: Gson = Gson(),
) {
    /**
     * Callbacks run on the finance-sse thread, not the caller's; a failure gives onError then
     * onClosed, a normal end gives only onClosed, and a cancelled call gives neither.
     */
    interface Listener {
        fun onEvent(event: SseEvent)
        fun onError(error: Throwable)
        fun onClosed(statusCode: Int?)
    }

    /**
     * eventName is "message" when the block has no event: line, payload is null when the block
     * carried no data, and sequenceId is read only from a top-level JSON object field.
     */
    data class SseEvent(
        val eventName: String,
        val payload: JsonElement?,
        val sequenceId: String?,
    )

    /**
     * Created on the first connect and reused for every later connection made by this instance.
     */
    private val httpClient: OkHttpClient by lazy { FinanceAgentHttp.sseClient() }

    /**
     * The call currently streaming; replaced on each connect and cleared by close.
     */
    private var call: Call? = null

    /**
     * Set by close and cleared at the start of connect; the read loop checks it before reading
     * each line.
     */
    private val manuallyClosed = AtomicBoolean(false)
    /**
     * True from the moment a call is issued until it fails, ends normally, or is closed.
     */
    private val connectionActive = AtomicBoolean(false)

    /**
     * All three conditions must hold, so this is false right after close, even before the reader
     * thread has noticed.
     */
    fun isActive(): Boolean = connectionActive.get() && call != null && !manuallyClosed.get()

    fun connect(
        sessionId: String,
        lastEventId: String? = null,
        useGateway: Boolean = false,
        listener: Listener,
    ) {
        // Cancelling first keeps at most one stream per client; the old reader sees its call
        // cancelled and stays silent.
        close()
        // Reset after close so the new reader loop is allowed to run.
        manuallyClosed.set(false)
        val base = HostConstant.FINANCE_GLOBAL_HOST.trimEnd('/')
        // Only whitespace is trimmed from the session id; it is inserted into the path as is.
        val path = "/chat-api/api/sse/connect/${sessionId.trim()}"
        val baseUrl = "$base$path"
        // Example: lastEventId "a b" becomes ?lastEventId=a+b because URLEncoder uses form
        // encoding; a null or blank id leaves the parameter out.
        val url =
            if (!lastEventId.isNullOrBlank()) {
                val encoded = URLEncoder.encode(lastEventId, "UTF-8")
                "$baseUrl?lastEventId=$encoded"
            } else {
                baseUrl
            }
        JLog.i(TAG, "connect url=$url gateway=$useGateway")
        val request =
            Request.Builder()
                .url(url)
                .get()
                .header("Accept", "text/event-stream")
                .build()
        val newCall = httpClient.newCall(request)
        call = newCall
        // Raised before the thread starts so isActive already reports true while the request is
        // pending.
        connectionActive.set(true)
        // execute blocks, so the whole exchange runs on a dedicated daemon thread that does not
        // keep the process alive.
        Thread(
            {
                try {
                    // use closes the response and its body when the block exits, including on an
                    // early return.
                    newCall.execute().use { response ->
                        if (newCall.isCanceled()) return@use
                        JLog.i(
                            TAG,
                            "sse response code=${response.code} contentType=${response.header("Content-Type")}",
                        )
                        if (!response.isSuccessful) {
                            // runCatching keeps a failure while reading the body from replacing
                            // the HTTP error that is reported next.
                            val body = runCatching { response.body?.string()?.take(500) }.getOrNull()
                            JLog.w(TAG, "sse http fail body=$body")
                            connectionActive.set(false)
                            listener.onError(IllegalStateException("${response.code}: ${response.message}"))
                            listener.onClosed(response.code)
                            return@use
                        }
                        // Returns when the server ends the stream or close is called, and throws
                        // if the call is cancelled mid-read.
                        readSseStream(response, listener)
                        // A cancelled call means close or a newer connect took over, so no close
                        // callback is sent.
                        if (!newCall.isCanceled()) {
                            connectionActive.set(false)
                            listener.onClosed(response.code)
                        }
                    }
                } catch (e: Throwable) {
                    // Exceptions raised by cancellation are ignored here, so close never triggers
                    // onError; other failures report a null status because none was received.
                    if (!newCall.isCanceled()) {
                        JLog.w(TAG, "sse error: ${e.message}")
                        connectionActive.set(false)
                        listener.onError(e)
                        listener.onClosed(null)
                    }
                }
            },
            "finance-sse",
        ).apply {
            isDaemon = true
            start()
        }
    }

    fun close() {
        manuallyClosed.set(true)
        connectionActive.set(false)
        call?.cancel()
        call = null
    }

    private fun readSseStream(
        response: Response,
        listener: Listener,
    ) {
        // A response without a body ends the stream with no events.
        val body = response.body ?: return
        val reader = BufferedReader(InputStreamReader(body.byteStream(), Charsets.UTF_8))
        val block = StringBuilder()
        // Example: the lines "event: x", "data: {}" and "" produce one block, "event: x\ndata:
        // {}", which is dispatched when the blank line is read.
        while (!manuallyClosed.get()) {
            val line = reader.readLine() ?: break
            if (line.isEmpty()) {
                if (block.isNotEmpty()) {
                    dispatchBlock(block.toString(), listener)
                    block.clear()
                }
                continue
            }
            if (block.isNotEmpty()) {
                block.append('\n')
            }
            block.append(line)
        }
        // A final block with no trailing blank line is still delivered when the stream ends,
        // unless the client was closed.
        if (!manuallyClosed.get() && block.isNotEmpty()) {
            dispatchBlock(block.toString(), listener)
        }
    }

    private fun dispatchBlock(block: String, listener: Listener) {
        val event = parseBlock(block) ?: return
        JLog.i(TAG, "sse event=${event.eventName} seq=${event.sequenceId} payload=${event.payload}")
        listener.onEvent(event)
    }

    /**
     * Only event: and data: lines are read; id:, retry: and comment lines are ignored, and a later
     * event: line overrides an earlier one.
     */
    private fun parseBlock(block: String): SseEvent? {
        var eventName = "message"
        val dataLines = mutableListOf<String>()
        for (raw in block.lineSequence()) {
            val line = raw.trimEnd()
            when {
                line.startsWith("event:") -> eventName = line.removePrefix("event:").trim()
                line.startsWith("data:") -> dataLines.add(line.removePrefix("data:").trim())
            }
        }
        // Multiple data lines are joined with newlines, as the SSE format specifies.
        val dataText = dataLines.joinToString("\n")
        // A block with no data and no custom event name, such as one holding only a comment,
        // produces no event.
        if (dataText.isEmpty() && eventName == "message") return null
        val payload =
            if (dataText.isEmpty()) {
                null
            } else {
                // If parsing throws, the raw text is wrapped as a JSON string primitive instead.
                runCatching { JsonParser.parseString(dataText) }.getOrElse {
                    gson.toJsonTree(dataText)
                }
            }
        // A numeric sequenceId is converted to its string form, so 42 becomes "42".
        val sequenceId =
            payload?.asJsonObjectOrNull()
                ?.get("sequenceId")
                ?.asStringOrNull()
        return SseEvent(
            eventName = eventName,
            payload = payload,
            sequenceId = sequenceId,
        )
    }

    companion object {
        private const val TAG = "FinanceSseClient"

        /**
         * Returns null instead of throwing for arrays, primitives and JSON null.
         */
        fun JsonElement.asJsonObjectOrNull(): JsonObject? = if (this is JsonObject) this else null

        /**
         * Booleans, objects, arrays and JSON null give null, and runCatching turns any conversion
         * exception into null.
         */
        fun JsonElement.asStringOrNull(): String? =
            runCatching {
                when {
                    isJsonPrimitive && asJsonPrimitive.isString -> asString
                    isJsonPrimitive && asJsonPrimitive.isNumber -> asNumber.toString()
                    else -> null
                }
            }.getOrNull()

        /**
         * Returns the top-level data field when there is one; otherwise, including for non-object
         * payloads, the payload itself is returned.
         */
        fun payloadData(payload: JsonElement?): JsonElement? =
            payload?.asJsonObjectOrNull()?.get("data") ?: payload
    }
}
