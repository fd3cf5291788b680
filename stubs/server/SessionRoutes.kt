// Stand-in server routes for chat and voice: the chat WebSocket (an agent that answers from the message it gets), chat
// history, message acks, operations, shares, intimacy and companion days, the phone-call RTC token, the TTS socket
// (PCM computed from the text) and the speech-token endpoint. State lives in the server's store for the run.
package stubs.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import fi.iki.elonen.NanoHTTPD
import fi.iki.elonen.NanoWSD
import java.io.IOException
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object SessionRoutes : Routes {

    /** One chat record: who sent it (1 user, 2 agent), the JSON as sent, when, and its ack. */
    class ChatRecord(val id: String, val source: Int, val message: String, val time: Long, var ack: String = "NORMAL")

    /** Every chat record of the run, in order. */
    fun records(server: StubServer) = server.state("session.records") { CopyOnWriteArrayList<ChatRecord>() }

    /** Every command the app sent on a chat socket, as "scene:type:data". */
    fun commands(server: StubServer) = server.state("session.commands") { CopyOnWriteArrayList<String>() }

    /** Every text the TTS socket was asked to speak. */
    fun spoken(server: StubServer) = server.state("session.tts") { CopyOnWriteArrayList<String>() }

    /** Sockets that are open, by URI (the scene's room). */
    fun sockets(server: StubServer) = server.state("session.sockets") { ConcurrentHashMap<String, NanoWSD.WebSocket>() }

    /** Sends an agent message to every open chat socket whose URI ends with [room] (e.g. "chat/websocket/"). */
    fun push(server: StubServer, room: String, dataType: String, content: Map<String, Any?>, scene: String = "session_call") {
        sockets(server).filterKeys { it.substringBefore('#').endsWith(room) }.values.forEach { send(server, it, dataType, content, scene) }
    }

    /** Sends one agent message; the pieces of one streamed answer share its id and the cid of the request they answer. */
    private fun send(server: StubServer, ws: NanoWSD.WebSocket, dataType: String, content: Map<String, Any?>, scene: String,
                     extra: String? = null, id: String = "a${server.nextId()}", cid: String? = null, record: Boolean = true) {
        val now = System.currentTimeMillis()
        val json = StubServer.gson.toJson(mapOf("msgId" to id, "cid" to (cid ?: now.toString()), "dataType" to dataType, "scene" to scene,
            "agentType" to "", "dataContent" to content, "extraData" to extra, "role" to "ANSWER", "ts" to now))
        // History keeps what the chat shows: commands act and are gone.
        if (record && dataType != "COMMAND") records(server) += ChatRecord(id, 2, json, now)
        runCatching { ws.send(json) }
    }

    /** The care message a push's payload names: its own words, else a greeting for its care id. */
    fun careMessage(payload: String): String {
        val care = runCatching { JsonParser.parseString(payload).asJsonObject }.getOrNull() ?: JsonObject()
        return care.get("content")?.asString ?: "关怀提醒${care.get("careId")?.asString.orEmpty()}：今天过得怎么样？"
    }

    /** The agent's answer to a user's text: it repeats what it understood, in a few streamed pieces. */
    fun answerFor(text: String, images: Int): String = when {
        images > 0 && text.isBlank() -> "我看到了你发来的${images}张图片。"
        images > 0 -> "关于你发来的${images}张图片：${text}"
        else -> "你说的是「$text」，我记下了。"
    }

    override fun install(server: StubServer) {
        val shares = server.state("session.shares") { ConcurrentHashMap<String, List<String>>() }

        server.socket("chat/websocket") { handshake ->
            object : NanoWSD.WebSocket(handshake) {
                val key = handshake.uri + "#" + server.nextId()
                override fun onOpen() { sockets(server)[key] = this }
                override fun onClose(code: NanoWSD.WebSocketFrame.CloseCode?, reason: String?, remote: Boolean) { sockets(server).remove(key) }
                override fun onPong(pong: NanoWSD.WebSocketFrame?) {}
                override fun onException(e: IOException?) { sockets(server).remove(key) }
                override fun onMessage(frame: NanoWSD.WebSocketFrame) {
                    val req = runCatching { JsonParser.parseString(frame.textPayload).asJsonObject }.getOrNull() ?: return
                    val scene = req.get("scene")?.asString.orEmpty()
                    val cid = req.get("cid")?.asString
                    val content = req.getAsJsonObject("msgContent") ?: JsonObject()
                    val type = content.get("type")?.asString.orEmpty()
                    val data = content.get("data")?.asString.orEmpty()
                    if (req.get("msgType")?.asString == "COMMAND") {
                        commands(server) += "$scene:$type:$data"
                        // A care push asks for the message the agent holds for an idle user: the one its payload carries.
                        if (type == "pullMsg") stream(this, scene, cid, careMessage(data))
                        return
                    }
                    val id = req.get("messageId")?.asString ?: "u${server.nextId()}"
                    records(server) += ChatRecord(id, 1, frame.textPayload, System.currentTimeMillis())
                    val images = runCatching {
                        JsonParser.parseString(content.get("extraData")?.asString ?: "{}").asJsonObject.getAsJsonArray("msgImages")?.size()
                    }.getOrNull() ?: if (type == "image") 1 else 0
                    // A command URL sent as text comes back as the command it names.
                    if (data.startsWith("quavalia://")) send(server, this, "COMMAND", mapOf("line" to data), scene, cid = cid)
                    else stream(this, scene, cid, answerFor(if (type == "image") "" else data, images))
                }

                fun stream(ws: NanoWSD.WebSocket, scene: String, cid: String?, answer: String) {
                    val id = "a${server.nextId()}"
                    answer.chunked(6).forEachIndexed { i, piece ->
                        val code = if (i == 0) -1 else 1
                        send(server, ws, "CONTENT", mapOf("code" to code, "message" to piece), scene, id = id, cid = cid, record = false)
                    }
                    send(server, ws, "CONTENT", mapOf("code" to -2, "message" to ""), scene, id = id, cid = cid, record = false)
                    // History holds the whole answer once.
                    records(server) += ChatRecord(id, 2, StubServer.gson.toJson(mapOf("msgId" to id, "cid" to cid, "dataType" to "CONTENT",
                        "scene" to scene, "agentType" to "", "dataContent" to mapOf("code" to -2, "message" to answer), "role" to "ANSWER",
                        "ts" to System.currentTimeMillis())), System.currentTimeMillis())
                }
            }
        }

        server.post("quavalia-chat/queryChatHistory") { call ->
            val all = records(server).toList()
            val before = call.str("lastMessageId")?.let { id -> all.indexOfFirst { it.id == id } }?.takeIf { it >= 0 } ?: all.size
            val size = call.int("pageSize", 10)
            all.subList((before - size).coerceAtLeast(0), before).map {
                mapOf("source" to it.source, "originalMessage" to it.message, "chatTime" to it.time, "msgAckStatus" to it.ack)
            }
        }
        server.post("quavalia-chat/api/message/updateMsgAckStatus") { call ->
            val record = records(server).firstOrNull { it.id == call.str("messageId") } ?: throw Fail(404, "no message")
            record.ack = call.str("msgAckStatus") ?: throw Fail(400, "no status")
            true
        }
        server.post("quavalia-chat/chat/share/create") { call ->
            val ids = call.body.getAsJsonArray("chatMessages")?.map { it.asString }.orEmpty()
            if (ids.isEmpty()) throw Fail(400, "nothing to share")
            val shareId = "s${server.nextId()}"
            shares[shareId] = ids
            mapOf("shareId" to shareId)
        }
        val operations = { call: Call ->
            // The operation slots of each page: the entries are the server's configuration.
            val location = call.str("location") ?: "HOME"
            val type = call.str("type") ?: "ALL"
            listOf(
                Triple("ACTION", "健康日历", "quavalia://router?action=/subpages/health-date/health-date"),
                Triple("ACTION", "拍照识营养", "quavalia://router?action=" + java.net.URLEncoder.encode("/subpages/take-photo/take-photo?type=takeFood", "UTF-8")),
                Triple("TOPIC", "今天吃什么", ""),
            ).filter { type == "ALL" || type == "OPERATION" && it.first == "ACTION" || type == "RECOMMEND" && it.first == "TOPIC" || type == it.first }
                .mapIndexed { i, (kind, title, link) ->
                    val data = if (kind == "ACTION") mapOf("link_url" to link, "title" to title, "content_data" to mapOf("icon" to "", "conner" to ""))
                    else mapOf("title" to title, "transmitData" to """{"location":"$location"}""")
                    mapOf("id" to "$location-$i", "type" to if (kind == "ACTION") "OPERATION" else "RECOMMEND", "sub_type" to location, "data" to data)
                }
        }
        server.post("quavalia-online/homepage/content", operations)
        server.post("quavalia-online/operation-position/getList", operations)
        server.get("quavalia-online/user/getIntimacy") { _ ->
            // Intimacy grows with every message the user sent.
            (records(server).count { it.source == 1 } * 10).toString()
        }
        server.get("quavalia-online/user/getCompanionDays") { _ ->
            val first = records(server).firstOrNull()?.time ?: System.currentTimeMillis()
            ((System.currentTimeMillis() - first) / 86_400_000L + 1).toString()
        }
        server.post("quavalia-rtc/aicall/token") { call ->
            val user = call.token ?: throw Fail(401, "not signed in")
            val now = System.currentTimeMillis()
            mapOf("agentId" to "agent-voice", "appId" to "rtc-app", "channelId" to "ch-${user.hashCode().toUInt()}",
                "userId" to user.hashCode().toUInt().toString(), "nonce" to server.nextId().toString(), "timestamp" to now.toString(),
                "token" to Base64.getEncoder().encodeToString("$user:$now".toByteArray()), "sampleRate" to 16000, "volume" to 100)
        }
        // The speech service's token endpoint (CreateToken, signed GET at the root).
        server.get("") { call ->
            if (call.query("Action") != "CreateToken") throw Fail(404, "no action")
            Reply.raw(StubServer.gson.toJson(mapOf("RequestId" to server.nextId().toString(),
                "Token" to mapOf("Id" to "stt-${server.nextId()}", "ExpireTime" to System.currentTimeMillis() / 1000 + 86_400))), "application/json")
        }

        server.socket("online/speech-stream") { handshake ->
            object : NanoWSD.WebSocket(handshake) {
                val started = HashSet<String>()
                val cancelled = HashSet<String>()
                override fun onOpen() {}
                override fun onClose(code: NanoWSD.WebSocketFrame.CloseCode?, reason: String?, remote: Boolean) {}
                override fun onPong(pong: NanoWSD.WebSocketFrame?) {}
                override fun onException(e: IOException?) {}
                override fun onMessage(frame: NanoWSD.WebSocketFrame) {
                    val req = runCatching { JsonParser.parseString(frame.textPayload).asJsonObject }.getOrNull() ?: return
                    val requestId = req.get("requestId")?.asString.orEmpty()
                    if (req.get("action")?.asInt == 1) { cancelled += requestId; return }
                    if (requestId in cancelled) return
                    val data = JsonParser.parseString(req.get("data")?.asString ?: "{}").asJsonObject
                    val status = data.get("status")?.asInt ?: -2
                    val first = started.add(requestId)
                    // -2 after a stream's pieces only ends it; -2 as the first piece is a whole text.
                    val text = if (status == -2 && !first) "" else data.get("text")?.asString.orEmpty()
                    val rate = data.get("sampleRate")?.asInt ?: 16000
                    if (text.isNotEmpty()) spoken(server) += text
                    // 16-bit mono PCM: 60 ms of a soft tone per character of the text.
                    val samples = text.length * rate * 60 / 1000
                    val pcm = ByteArray(samples * 2).also { b ->
                        for (i in 0 until samples) {
                            val v = (Math.sin(2 * Math.PI * 220 * i / rate) * 2000).toInt()
                            b[2 * i] = v.toByte(); b[2 * i + 1] = (v shr 8).toByte()
                        }
                    }
                    fun reply(bytes: ByteArray, st: Int) = send(StubServer.gson.toJson(mapOf("code" to 0, "message" to "ok", "requestId" to requestId,
                        "data" to Base64.getEncoder().encodeToString(bytes), "duration" to bytes.size / 2 * 1000 / rate, "status" to st)))
                    if (pcm.isNotEmpty() || first) reply(pcm, if (first) 0 else 1)
                    if (status == -2) reply(ByteArray(0), 2)
                }
            }
        }
    }
}
