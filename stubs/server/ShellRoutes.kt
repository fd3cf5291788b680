// Stand-in server routes for the app shell: the latest app version (kept in the server's state, 1.0
// unless a release is published) and the download of its package.
package stubs.server

object ShellRoutes : Routes {
    /** A published release: version code, notes, whether it must be installed. */
    data class Release(val code: String, val description: String, val forceUpgrade: Boolean, val apk: ByteArray)

    fun publish(server: StubServer, release: Release) {
        server.store["shell.release"] = release
    }

    override fun install(server: StubServer) {
        server.get("quavalia-online/sysAppVersion/getLatest") {
            val release = server.store["shell.release"] as? Release ?: return@get mapOf("code" to "1.0", "description" to "", "url" to "", "forceUpgrade" to false)
            mapOf("code" to release.code, "description" to release.description, "forceUpgrade" to release.forceUpgrade,
                "url" to "${server.baseUrl}download/quavalia-${release.code}.apk")
        }
        server.get("download/{name}") { call ->
            val release = server.store["shell.release"] as? Release ?: throw Fail(404, "no release")
            if (call.str("name") != "quavalia-${release.code}.apk") throw Fail(404, "no such file")
            fi.iki.elonen.NanoHTTPD.newFixedLengthResponse(fi.iki.elonen.NanoHTTPD.Response.Status.OK,
                "application/vnd.android.package-archive", java.io.ByteArrayInputStream(release.apk), release.apk.size.toLong())
        }
    }
}
