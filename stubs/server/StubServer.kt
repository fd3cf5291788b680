// Stand-in for the app's backend: a small server on 127.0.0.1 (NanoHTTPD) for tests and the start command.
// It keeps its state in memory for the run and computes every answer from the request. Each part adds its
// routes in a file of its own beside this one (Routes objects listed in PARTS). The app reaches it through
// the system property "quavalia.server" (see HostConstant).
package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import fi.iki.elonen.NanoHTTPD
import fi.iki.elonen.NanoWSD
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

/** A part's routes. */
interface Routes {
    fun install(server: StubServer)
}

/** One request: its path parameters, query, JSON body and multipart files. */
class Call(
    val session: NanoHTTPD.IHTTPSession,
    val params: Map<String, String>,
    val body: JsonObject,
    val files: Map<String, ByteArray>,
) {
    val method: String get() = session.method.name
    val header: Map<String, String> get() = session.headers
    fun query(name: String): String? = session.parameters[name]?.firstOrNull()
    fun str(name: String): String? = params[name] ?: query(name) ?: body.get(name)?.takeIf { !it.isJsonNull }
        ?.let { if (it.isJsonPrimitive) it.asString else it.toString() }
    fun int(name: String, default: Int = 0): Int = str(name)?.toIntOrNull() ?: default
    /** The bearer token the app sends (HeaderInterceptor). */
    val token: String? get() = (header["quavaliaauthorization"] ?: header["authorization"])?.removePrefix("Bearer ")?.trim()
}

/** An answer that is not the app's {code, message, data} envelope with code 200. */
class Reply(val status: NanoHTTPD.Response.IStatus, val mime: String, val body: String) {
    companion object {
        fun fail(code: Int, message: String) = Reply(NanoHTTPD.Response.Status.OK, "application/json",
            StubServer.gson.toJson(mapOf("code" to code, "message" to message, "data" to null)))
        fun raw(body: String, mime: String = "text/html; charset=utf-8") = Reply(NanoHTTPD.Response.Status.OK, mime, body)
    }
}

/** Thrown by a handler to answer with a business error. */
class Fail(val code: Int, override val message: String) : RuntimeException(message)

class StubServer(port: Int = 0) : NanoWSD("127.0.0.1", port) {

    private class Route(val method: String, val pattern: Regex, val names: List<String>, val handler: (Call) -> Any?)

    private val routes = CopyOnWriteArrayList<Route>()
    private val sockets = ConcurrentHashMap<String, (NanoHTTPD.IHTTPSession) -> WebSocket>()
    private val ids = AtomicLong(1000)

    /** Shared state of the run, by name, for the parts' routes. */
    val store = ConcurrentHashMap<String, Any>()

    /** Every request the server took, as "METHOD /path", for tests. */
    val log = CopyOnWriteArrayList<String>()

    fun nextId(): Long = ids.incrementAndGet()

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> state(name: String, init: () -> T): T = store.getOrPut(name, init) as T

    val baseUrl: String get() = "http://127.0.0.1:$listeningPort/"

    /** Routes a path such as "user/{id}/info" (no leading slash) to a handler whose value becomes `data`. */
    fun route(method: String, path: String, handler: (Call) -> Any?) {
        val names = Regex("\\{(\\w+)}").findAll(path).map { it.groupValues[1] }.toList()
        val pattern = Regex("/?" + path.trim('/').replace(Regex("\\{\\w+}"), "([^/]+)") + "/?")
        routes += Route(method, pattern, names, handler)
    }

    fun get(path: String, handler: (Call) -> Any?) = route("GET", path, handler)
    fun post(path: String, handler: (Call) -> Any?) = route("POST", path, handler)
    fun put(path: String, handler: (Call) -> Any?) = route("PUT", path, handler)
    fun delete(path: String, handler: (Call) -> Any?) = route("DELETE", path, handler)

    /** A WebSocket endpoint at a path prefix. */
    fun socket(prefix: String, factory: (NanoHTTPD.IHTTPSession) -> WebSocket) {
        sockets["/" + prefix.trim('/')] = factory
    }

    /** A server-sent-events answer: each string that [produce] hands to its emitter goes out as one `data:` line. */
    fun sse(produce: ((String) -> Unit) -> Unit): Reply = Reply(NanoHTTPD.Response.Status.OK, "text/event-stream", buildString {
        produce { append("data: ").append(it).append("\n\n") }
    })

    init {
        PARTS.forEach { it.install(this) }
    }

    fun startServer(): StubServer = apply { start(SOCKET_READ_TIMEOUT, true) }

    override fun openWebSocket(handshake: NanoHTTPD.IHTTPSession): WebSocket {
        val uri = handshake.uri
        log += "WS $uri"
        val factory = sockets.entries.firstOrNull { uri.startsWith(it.key) }?.value
            ?: return object : WebSocket(handshake) {
                override fun onOpen() = close(WebSocketFrame.CloseCode.PolicyViolation, "no socket at $uri", false)
                override fun onClose(code: WebSocketFrame.CloseCode?, reason: String?, initiatedByRemote: Boolean) {}
                override fun onMessage(message: WebSocketFrame?) {}
                override fun onPong(pong: WebSocketFrame?) {}
                override fun onException(exception: java.io.IOException?) {}
            }
        return factory(handshake)
    }

    override fun serveHttp(session: IHTTPSession): Response {
        val uri = session.uri
        log += "${session.method.name} $uri"
        val files = HashMap<String, String>()
        if (session.method == Method.POST || session.method == Method.PUT) {
            runCatching { session.parseBody(files) }
        }
        val type = session.headers["content-type"].orEmpty()
        val rawBody = files["postData"] ?: files["content"]?.takeIf { !type.startsWith("multipart") }
            ?.let { runCatching { java.io.File(it).readText() }.getOrNull() }
        val body: JsonObject = rawBody?.let { runCatching { JsonParser.parseString(it) }.getOrNull() }
            ?.takeIf(JsonElement::isJsonObject)?.asJsonObject ?: JsonObject()
        session.parameters.forEach { (k, v) -> if (!body.has(k) && v.isNotEmpty()) body.addProperty(k, v.first()) }
        val uploads = files.filterKeys { it != "postData" && it != "content" }
            .mapValues { runCatching { java.io.File(it.value).readBytes() }.getOrDefault(ByteArray(0)) }
        for (route in routes) {
            if (route.method != session.method.name) continue
            val m = route.pattern.matchEntire(uri) ?: continue
            val params = route.names.zip(m.groupValues.drop(1)).toMap()
            return try {
                when (val out = route.handler(Call(session, params, body, uploads))) {
                    is Reply -> newFixedLengthResponse(out.status, out.mime, out.body)
                    is Response -> out
                    else -> json(mapOf("code" to 200, "message" to "success", "data" to (out ?: emptyMap<String, Any>())))
                }
            } catch (f: Fail) {
                json(mapOf("code" to f.code, "message" to f.message, "data" to null))
            }
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, "application/json",
            gson.toJson(mapOf("code" to 404, "message" to "no route ${session.method.name} $uri", "data" to null)))
    }

    private fun json(value: Any): Response =
        newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", gson.toJson(value))

    companion object {
        val gson: Gson = Gson()

        /** Every part's routes; a part adds its object here. */
        val PARTS: List<Routes> = listOf(CommonRoutes, ShellRoutes, InspectionRoutes, FinanceRoutes, FinanceAssistantRoutes, UniRoutes, PlatformRoutes, TransportRoutes, SessionRoutes, LoginRoutes)

        /** Starts a server on a free port and points the app at it. */
        fun startLocal(): StubServer = StubServer().startServer().also {
            System.setProperty("quavalia.server", it.baseUrl)
        }
    }
}
