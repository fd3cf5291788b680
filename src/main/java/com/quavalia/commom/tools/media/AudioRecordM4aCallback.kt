/*
 * Receives the start, the finished .m4a file, or the failure of a recording.
 */
package com.quavalia.commom.tools.media

import java.io.File

/**
 * @description: 录制回调
 */
interface AudioRecordM4aCallback {
    fun onRecordStart()
    fun onRecordStop(m4aFile: File)
    fun onError(e: Exception)
}
