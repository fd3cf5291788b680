/*
 * Wraps another RequestBody so that each chunk written during upload reports the fraction sent so
 * far to onProgress, while type and length come from the wrapped body.
 */
package com.quavalia.core_net.network

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Sink
import okio.buffer

/**
 * 带进度的请求体
 */
class ProgressRequestBody(
    private val requestBody: RequestBody,
    private val onProgress: (Float) -> Unit
) : RequestBody() {

    override fun contentType(): okhttp3.MediaType? = requestBody.contentType()

    override fun contentLength(): Long = requestBody.contentLength()

    override fun writeTo(sink: BufferedSink) {
        val progressSink = sink(sink)
        val bufferedSink = progressSink.buffer()
        requestBody.writeTo(bufferedSink)
        // Flushing pushes bytes still buffered through the counting sink, so the last progress
        // call happens before writeTo returns.
        bufferedSink.flush()
    }

    private fun sink(delegate: Sink): Sink {
        return object : ForwardingSink(delegate) {
            private var bytesWritten = 0L
            private var contentLength = 0L

            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                // The wrapped body's length is read on the first write; for example, 4096 of 16384
                // bytes reports 0.25.
                if (contentLength == 0L) {
                    contentLength = contentLength()
                }
                bytesWritten += byteCount
                onProgress(bytesWritten.toFloat() / contentLength)
            }
        }
    }
}
