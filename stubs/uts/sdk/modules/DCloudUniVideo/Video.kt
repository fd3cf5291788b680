// Stand-in for the uni-app x video module: a video context that only records play and pause.
package uts.sdk.modules.DCloudUniVideo

open class VideoContext(val id: String) {
    var playing = false
    fun play() { playing = true }
    fun pause() { playing = false }
    fun stop() { playing = false }
    fun seek(position: Number) {}
}
