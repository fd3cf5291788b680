// Stand-in server routes for commom and core_net: attachment upload (files kept in memory and served back)
// a plain page for the web view, and plain placeholder pictures for images the backend would host.
package stubs.server

import java.util.concurrent.ConcurrentHashMap

/**
 * All three upload paths share one handler that keeps only the first file part and ignores the
 * rest. The part's own parameter, when present, replaces its name. The URL it answers points back
 * at attachment/{id} on this server, and the attachment lasts only as long as the server does.
 */
object CommonRoutes : Routes {
    override fun install(server: StubServer) {
        val files = server.state("attachments") { ConcurrentHashMap<Long, Pair<String, ByteArray>>() }
        val upload = { call: Call ->
            val (name, bytes) = call.files.entries.firstOrNull()?.let { it.key to it.value }
                ?: throw Fail(400, "no file")
            val fileName = call.session.parameters[name]?.firstOrNull() ?: name
            val id = server.nextId()
            files[id] = fileName to bytes
            mapOf("url" to "${server.baseUrl}attachment/$id", "fileName" to fileName, "fileSize" to bytes.size,
                "mimeType" to java.net.URLConnection.guessContentTypeFromName(fileName).orEmpty(),
                "id" to id, "code" to id.toString(), "type" to fileName.substringAfterLast('.', ""))
        }
        server.post("quavalia-online/attachment/upload", upload)
        server.post("quavalia-online/attachment/uploadImage", upload)
        server.post("upload", upload)
        server.get("attachment/{id}") { call ->
            val (name, bytes) = files[call.str("id")!!.toLong()] ?: throw Fail(404, "no attachment")
            fi.iki.elonen.NanoHTTPD.newFixedLengthResponse(fi.iki.elonen.NanoHTTPD.Response.Status.OK,
                java.net.URLConnection.guessContentTypeFromName(name) ?: "application/octet-stream",
                java.io.ByteArrayInputStream(bytes), bytes.size.toLong())
        }
        server.get("page/{name}") { call ->
            val name = call.str("name")!!
            Reply.raw("<html><head><title>$name</title></head><body><h1>$name</h1></body></html>")
        }
        server.get("picture/{name}") { call -> picture(call.str("name")!!) }
    }

    /** A plain placeholder picture: one solid colour taken from [name], so different pictures tell apart. */
    fun picture(name: String): fi.iki.elonen.NanoHTTPD.Response {
        val image = java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB)
        val rgb = java.awt.Color.HSBtoRGB((name.hashCode() and 0xffff) / 65536f, 0.45f, 0.8f)
        for (x in 0 until 64) for (y in 0 until 64) image.setRGB(x, y, rgb)
        val bytes = java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(image, "png", it) }.toByteArray()
        return fi.iki.elonen.NanoHTTPD.newFixedLengthResponse(fi.iki.elonen.NanoHTTPD.Response.Status.OK, "image/png",
            java.io.ByteArrayInputStream(bytes), bytes.size.toLong())
    }
}
