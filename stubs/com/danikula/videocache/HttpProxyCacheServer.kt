// Stand-in for AndroidVideoCache's proxy server: no local proxy runs; a URL whose file is already in
// the cache directory is answered with that file, any other URL is played from the network as it is.
package com.danikula.videocache

import android.content.Context
import java.io.File

class HttpProxyCacheServer private constructor(private val cacheRoot: File) {

    fun getProxyUrl(url: String): String {
        val cached = File(cacheRoot, url.hashCode().toUInt().toString(16))
        return if (cached.isFile && cached.length() > 0) cached.toURI().toString() else url
    }

    class Builder(context: Context) {
        private var cacheRoot: File = File(context.cacheDir, "video-cache")

        fun cacheDirectory(file: File?): Builder = apply { if (file != null) cacheRoot = file }

        fun build(): HttpProxyCacheServer = HttpProxyCacheServer(cacheRoot.apply { mkdirs() })
    }
}
