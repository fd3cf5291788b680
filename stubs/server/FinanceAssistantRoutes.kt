// Stand-in for the wallet assistant's agent (chat-api): chat sessions over HTTP and their events over SSE.
// The answer echoes what the user wrote and adds the card that the words ask for (after a submitted card,
// the card of the next step); every event is kept in the session's buffer, so a reconnect replays from
// lastEventId and the state call rebuilds the chat.
package stubs.server

import fi.iki.elonen.NanoHTTPD
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

object FinanceAssistantRoutes : Routes {

    /** One sent event: its sequence number, name and JSON payload. */
    data class Event(val seq: Int, val name: String, val json: String)

    class Session(val id: String, val token: String) {
        /** Every event sent, oldest first; a test may clear it to play a lost agent buffer. */
        val buffer = CopyOnWriteArrayList<Event>()
        /** The chat as the agent keeps it: messageId, role, content or cardData. */
        val messages = CopyOnWriteArrayList<Map<String, Any?>>()
        val cardActions = CopyOnWriteArrayList<String>()
        internal val live = LinkedBlockingQueue<Event>()
        internal val stream = AtomicInteger()
        var ended = false
    }

    fun sessions(server: StubServer) = server.state("financeAssistant.sessions") { ConcurrentHashMap<String, Session>() }

    /** Cards the agent sends when the user's words name them: keyword to (type, payload). */
    private val cards = listOf(
        "充值" to ("recharge_payment" to mapOf("title" to "余额充值")),
        "开户" to ("id_card_upload" to mapOf("title" to "上传身份证")),
        "银行卡" to ("bank_card_upload" to mapOf("title" to "绑定银行卡")),
        "密码" to ("password_h5" to mapOf("purpose" to "account")),
        "账单" to ("page_redirection_card" to mapOf("title" to "我的账单", "targetPath" to "/finance/pages/balance/record", "buttonText" to "查看账单")),
        "优惠券" to ("page_redirection_card" to mapOf("title" to "我的优惠券", "targetPath" to "/finance/pages/coupon/list", "buttonText" to "查看优惠券")),
    )

    /** The next step of opening an account that the agent asks for once a card is submitted: action type to keyword above. */
    private val nextSteps = mapOf("id_cards_uploaded" to "银行卡", "bank_card_submitted" to "密码")

    private fun Call.session(server: StubServer, id: String?): Session {
        val t = token?.takeIf { it.isNotBlank() } ?: throw Fail(401, "登录已失效")
        val s = sessions(server)[id.orEmpty()] ?: throw Fail(404, "会话不存在")
        if (s.token != t || s.ended) throw Fail(404, "会话不存在")
        return s
    }

    private fun emit(server: StubServer, s: Session, name: String, data: Map<String, Any?>) {
        val seq = s.buffer.size + 1
        val e = Event(seq, name, StubServer.gson.toJson(data + ("sequenceId" to seq.toString())))
        s.buffer += e
        s.live += e
    }

    private fun reply(server: StubServer, s: Session, text: String, card: Pair<String, Map<String, String>>?) {
        val id = "m${server.nextId()}"
        text.chunked((text.length + 1) / 2).forEach { emit(server, s, "message_delta", mapOf("messageId" to id, "delta" to it)) }
        emit(server, s, "message_done", mapOf("messageId" to id, "content" to text))
        s.messages += mapOf("messageId" to id, "type" to "TEXT", "role" to "assistant", "content" to text)
        if (card != null) {
            val cardData = mapOf("cardId" to "card${server.nextId()}", "type" to card.first, "payload" to card.second)
            emit(server, s, "card", cardData)
            s.messages += mapOf("messageId" to cardData["cardId"], "type" to "CARD", "role" to "assistant", "cardData" to cardData)
        }
        emit(server, s, "complete", emptyMap())
    }

    /** The review card: what the user submitted on the ID and bank cards, under the signed-in phone. */
    private fun review(server: StubServer, s: Session): Map<String, String> {
        val acts = s.cardActions.map { StubServer.gson.fromJson(it, Map::class.java) }
        fun info(side: String) = ((acts.lastOrNull { it["type"] == "id_cards_uploaded" }?.get(side) as? Map<*, *>)?.get("idCardInfo") as? Map<*, *>).orEmpty()
        val bank = acts.lastOrNull { it["type"] == "bank_card_submitted" }.orEmpty()
        val period = info("back")["validPeriod"]?.toString().orEmpty().split('-')
        return mapOf("regPhone" to FinanceRoutes.account(server, s.token).phone, "userName" to "${info("front")["name"]}",
            "idNo" to "${info("front")["idCardNo"]}", "idStd" to period.first(), "idExp" to period.last(),
            "linkedAcctNo" to "${bank["bankCardNo"]}", "linkedPhone" to "${bank["linkedPhone"]}")
    }

    private fun format(e: Event) = "id: ${e.seq}\nevent: ${e.name}\ndata: ${e.json}\n\n"

    override fun install(server: StubServer) {
        server.post("chat-api/api/chat/start") { call ->
            val token = call.token?.takeIf { it.isNotBlank() } ?: throw Fail(401, "登录已失效")
            val s = Session("s${server.nextId()}", token)
            sessions(server)[s.id] = s
            reply(server, s, "您好，我是钱包小助手，可以帮您开户、充值、查账单。", null)
            mapOf("sessionId" to s.id, "conversationId" to "c${s.id}")
        }
        server.post("chat-api/api/chat/stream") { call ->
            val s = call.session(server, call.str("sessionId"))
            val text = call.str("message").orEmpty().trim()
            val action = call.str("cardAction")
            if (action != null) {
                s.cardActions += action
                val fields = StubServer.gson.fromJson(action, Map::class.java)
                when (val type = fields["type"]) {
                    "password_h5_confirmed" -> reply(server, s, "请核对您的开户信息。", "open_acct_review" to review(server, s))
                    // The application goes to the backend's review: a valid, matching ID under the signed-in phone opens the account.
                    "open_acct_review_confirmed" -> reply(server, s, if (FinanceRoutes.review(FinanceRoutes.account(server, s.token),
                        "${fields["userName"]}", "${fields["idNo"]}", "${fields["idStd"]}-${fields["idExp"]}", "${fields["regPhone"]}") == null)
                        "开户成功，现在可以充值和使用余额了。" else "开户审核未通过，请核对身份信息后重试。", null)
                    else -> reply(server, s, "已收到您提交的信息。", cards.firstOrNull { it.first == nextSteps[type] }?.second)
                }
            } else {
                if (text.isEmpty()) throw Fail(400, "消息不能为空")
                s.messages += mapOf("messageId" to "u${server.nextId()}", "type" to "TEXT", "role" to "user", "content" to text)
                reply(server, s, "您说的是「$text」。", cards.firstOrNull { text.contains(it.first) }?.second)
            }
            null
        }
        server.post("chat-api/api/chat/end") { call ->
            sessions(server)[call.str("sessionId").orEmpty()]?.ended = true
            null
        }
        server.delete("chat-api/api/sse/disconnect/{sid}") { call ->
            call.session(server, call.params["sid"]).stream.incrementAndGet()
            null
        }
        server.get("chat-api/api/sse/state/{sid}") { call ->
            val s = call.session(server, call.params["sid"])
            mapOf("sessionId" to s.id, "conversationId" to "c${s.id}", "bufferSequenceId" to s.buffer.lastOrNull()?.seq,
                "recentMessages" to s.messages, "pendingCards" to emptyList<Any>())
        }
        server.get("chat-api/api/sse/connect/{sid}") { call ->
            val s = call.session(server, call.params["sid"])
            val last = call.query("lastEventId")?.toIntOrNull()
            val mine = s.stream.incrementAndGet()
            s.live.clear()
            val snap = s.buffer.toList()
            // The first connect gets the whole buffer; a reconnect gets what came after lastEventId, or
            // BUFFER_GAP when that event is no longer in the buffer.
            val first = when {
                last == null -> snap.map(::format)
                snap.none { it.seq == last } -> listOf(format(Event(last, "error", """{"code":"BUFFER_GAP"}""")))
                else -> snap.filter { it.seq > last }.map(::format)
            }.joinToString("")
            var sent = snap.lastOrNull()?.seq ?: 0
            val body = object : InputStream() {
                private var chunk = first.toByteArray()
                private var pos = 0
                override fun read(): Int {
                    while (pos >= chunk.size) {
                        if (s.stream.get() != mine || s.ended || !server.isAlive) return -1
                        val e = s.live.poll(200, TimeUnit.MILLISECONDS)?.takeIf { it.seq > sent }
                        if (e != null) sent = e.seq
                        chunk = (if (e != null) format(e) else "").toByteArray()
                        pos = 0
                    }
                    return chunk[pos++].toInt() and 0xff
                }
                override fun read(b: ByteArray, off: Int, len: Int): Int {
                    if (len == 0) return 0
                    val c = read().takeIf { it >= 0 } ?: return -1
                    b[off] = c.toByte()
                    var n = 1
                    while (n < len && pos < chunk.size) b[off + n++] = chunk[pos++]
                    return n
                }
            }
            // Sent as it comes: never gzipped, which would hold the events back in the compressor.
            object : NanoHTTPD.Response(NanoHTTPD.Response.Status.OK, "text/event-stream", body, -1) {
                override fun setGzipEncoding(encodeAsGzip: Boolean) {}
            }
        }
    }
}
