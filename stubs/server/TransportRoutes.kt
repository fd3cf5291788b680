// Stand-in server routes for transport (ride hailing): serviceability, quotes, orders and their stages,
// payment, cancel, modify destination, share, reviews, history, the MQTT session, contacts and home address.
// Orders are kept per passenger (bearer token); the dispatch side (driver events and positions) is driven by
// advance() and position(), which change the order and push ORDER_EVENT / ORDER_POSITION through an embedded
// MQTT broker (moquette, WebSocket on 127.0.0.1) that the app reaches through the session this server hands out.
package stubs.server

import io.moquette.broker.Server
import io.moquette.broker.config.MemoryConfig
import io.moquette.broker.security.IAuthenticator
import io.netty.buffer.Unpooled
import io.netty.handler.codec.mqtt.MqttMessageBuilders
import io.netty.handler.codec.mqtt.MqttQoS
import java.util.Properties
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Keeps four maps in the server's store by name (quotes, orders, contacts, addresses), so
 * install's handlers, advance() and position() all reach the same orders map. A quote must come
 * first: placing an order needs its quoteToken and one item's estimatePriceKey ("token:type"), and
 * both quote and order belong to the caller's bearer token, with "anonymous" standing in when no
 * token is sent. An order owned by another token answers 404, the same as one that does not exist.
 * Contacts and the home address are keyed by a positive userId parameter instead of the token. The
 * broker starts lazily, on the first session request or publish, and accepts only tokens the
 * session route has issued. The topic is built from the token's hash, so publish(owner) reaches
 * the topic that the session handed to that passenger.
 */
object TransportRoutes : Routes {
    const val MAX_CONTACTS = 5
    /** Quotes from this amount (fen) up are paid before the car is called. */
    const val PREPAY_FROM_FEN = 10_000
    private val CAR_TYPES = mapOf("1" to "特惠快车", "2" to "经济型", "3" to "舒适型", "4" to "商务型")
    private val EVENT_DESC = mapOf(
        "100" to "待叫车", "14" to "派单中", "1" to "司机已接单", "2" to "司机正在赶来", "3" to "司机已到达",
        "4" to "行程中", "5" to "行程结束", "6" to "费用已确认", "22" to "系统取消", "26" to "司机取消",
    )

    /** The broker of the run: one per JVM, WebSocket only, accepting the tokens the session route issued. */
    private val issuedTokens = ConcurrentHashMap.newKeySet<String>()
    private val broker: Pair<Server, Int> by lazy {
        val port = java.net.ServerSocket(0).use { it.localPort }
        val props = Properties().apply {
            setProperty("host", "127.0.0.1")
            setProperty("port", "disabled")
            setProperty("websocket_port", port.toString())
            setProperty("websocket_path", "/mqtt")
            setProperty("persistence_enabled", "false")
            setProperty("allow_anonymous", "false")
        }
        val auth = IAuthenticator { _, _, password -> password != null && String(password) in issuedTokens }
        Server().apply { startServer(MemoryConfig(props), emptyList(), null, auth, null) } to port
    }

    private class Quote(val token: String, val owner: String, val body: Map<String, Any?>, val items: List<Map<String, Any?>>)

    override fun install(server: StubServer) {
        val quotes = server.state("transport.quotes") { ConcurrentHashMap<String, Quote>() }
        val orders = server.state("transport.orders") { ConcurrentHashMap<String, MutableMap<String, Any?>>() }
        val contacts = server.state("transport.contacts") { ConcurrentHashMap<Long, CopyOnWriteArrayList<Map<String, Any?>>>() }
        val addresses = server.state("transport.addresses") { ConcurrentHashMap<Long, Map<String, Any?>>() }
        val owner = { call: Call -> call.token ?: "anonymous" }
        fun order(call: Call) = orders[call.str("orderNo")]?.takeIf { it["owner"] == owner(call) } ?: throw Fail(404, "订单不存在")

        server.get("api/v1/travel/serviceability") { call ->
            val lat = call.str("latitude")?.toDoubleOrNull() ?: throw Fail(400, "缺少坐标")
            val lng = call.str("longitude")?.toDoubleOrNull() ?: throw Fail(400, "缺少坐标")
            // Beijing is open with every car type; Shanghai is known but not yet open; elsewhere is unknown.
            when {
                lat in 39.4..41.1 && lng in 115.4..117.6 ->
                    mapOf("cityCode" to "010", "cityName" to "北京市", "isOpened" to true, "availableCarTypes" to CAR_TYPES.keys.toList())
                lat in 30.6..31.9 && lng in 120.8..122.2 ->
                    mapOf("cityCode" to "021", "cityName" to "上海市", "isOpened" to false, "availableCarTypes" to emptyList<String>())
                else -> mapOf("cityCode" to "", "cityName" to "", "isOpened" to false, "availableCarTypes" to emptyList<String>())
            }
        }
        server.post("api/v1/travel/quotes") { call ->
            val body = StubServer.gson.fromJson(call.body, Map::class.java) as Map<String, Any?>
            val start = place(body["start"]); val end = place(body["end"])
            val meters = (distance(start, end) * 1.3).roundToInt()
            if (meters < 100) throw Fail(400, "起终点距离过近")
            val token = "qt_" + UUID.randomUUID().toString().replace("-", "")
            val items = (body["carTypes"] as? List<*>).orEmpty().map { it.toString() }.filter { it in CAR_TYPES }.map { type ->
                val fen = fare(type, meters)
                mapOf("carType" to type, "carTypeName" to CAR_TYPES[type], "amountFen" to fen,
                    "displayAmount" to yuan(fen), "durationSecond" to meters / 8, "distanceMeter" to meters,
                    "estimatePriceKey" to "$token:$type")
            }
            quotes[token] = Quote(token, owner(call), body, items)
            mapOf("quoteToken" to token, "expiresAt" to "", "clientRequestId" to body["clientRequestId"], "items" to items)
        }
        server.post("api/v1/travel/orders") { call ->
            val quote = quotes[call.str("quoteToken")]?.takeIf { it.owner == owner(call) } ?: throw Fail(400, "报价已失效，请重新估价")
            val item = quote.items.firstOrNull { it["estimatePriceKey"] == call.str("estimatePriceKey") } ?: throw Fail(400, "车型报价不存在")
            val fen = item["amountFen"] as Int
            val prepay = fen >= PREPAY_FROM_FEN
            val no = "T" + server.nextId()
            val order = mutableMapOf<String, Any?>(
                "owner" to owner(call), "orderNo" to no, "createdAt" to System.currentTimeMillis(),
                "orderStatus" to "14", "orderCreateStatus" to if (prepay) "PREPAYING" else "CALLING_CREATED",
                "eventCode" to "100", "eventDesc" to EVENT_DESC["100"], "cancelRequestStatus" to "NONE",
                "start" to quote.body["start"], "end" to quote.body["end"], "carType" to item["carType"],
                "estimatedPrice" to fen, "fare" to mapOf("estimatedAmountFen" to fen),
                "payment" to mapOf("paymentStatus" to if (prepay) "AVAILABLE" else "NOT_READY", "paymentStage" to if (prepay) "PREPAY" else "FINAL"),
                "paymentAction" to if (prepay) payAction(no) else mapOf("type" to "NONE"),
            )
            orders[no] = order
            order.view()
        }
        server.get("api/v1/travel/orders/last/status") { call ->
            orders.values.filter { it["owner"] == owner(call) && it.isActive() }.maxByOrNull { it["createdAt"] as Long }?.view()
                ?: Reply.raw("""{"code":200,"message":"success","data":null}""", "application/json")
        }
        server.get("api/v1/travel/orders/history") { call ->
            val page = call.int("pageNum", 1).coerceAtLeast(1); val size = call.int("pageSize", 10).coerceAtLeast(1)
            val mine = orders.values.filter { it["owner"] == owner(call) }.sortedByDescending { it["createdAt"] as Long }
            mapOf("records" to mine.drop((page - 1) * size).take(size).map { it.view() })
        }
        server.get("api/v1/travel/orders/{orderNo}") { call -> order(call).view() }
        server.post("api/v1/travel/orders/{orderNo}/cancel") { call ->
            val order = order(call)
            if (order["eventCode"] !in setOf("100", "14", "1", "2", "3")) throw Fail(400, "当前订单状态不可取消")
            order += mapOf("orderStatus" to "CANCELLED", "eventCode" to "20", "eventDesc" to "已取消",
                "cancelSource" to "PASSENGER", "cancelRequestStatus" to "DONE")
            publishEvent(order)
            null
        }
        server.post("api/v1/travel/orders/{orderNo}/modify-destination") { call ->
            val order = order(call)
            if (!order.isActive() || order["eventCode"] == "5") throw Fail(400, "当前订单状态不可修改目的地")
            order["end"] = mapOf("name" to call.str("endName"), "address" to call.str("endAddress"),
                "latitude" to call.str("endLatitude")?.toDouble(), "longitude" to call.str("endLongitude")?.toDouble())
            null
        }
        server.post("api/v1/travel/orders/{orderNo}/reviews") { call ->
            val order = order(call)
            val rating = call.int("rating")
            if (rating !in 1..5) throw Fail(400, "评分须为 1 到 5")
            order["rating"] = rating
            null
        }
        server.post("api/v1/travel/orders/{orderNo}/share") { call ->
            val order = order(call)
            val token = "sh_" + server.nextId()
            order["shareToken"] = token
            mapOf("shareToken" to token, "expiresAt" to "", "shareUrl" to "${server.baseUrl}page/$token",
                "title" to "我的行程", "description" to "${place(order["start"])["name"]} → ${place(order["end"])["name"]}")
        }
        server.get("api/v1/travel/orders/{orderNo}/payment") { call ->
            val order = order(call)
            val status = (order["payment"] as Map<*, *>)["paymentStatus"]
            mapOf("paymentStatus" to status, "paymentAction" to if (status == "AVAILABLE") payAction(order["orderNo"] as String) else null)
        }
        server.post("api/v1/travel/mqtt/session") { call ->
            val token = call.token ?: throw Fail(401, "未登录")
            issuedTokens += token
            mapOf("host" to "127.0.0.1", "port" to broker.second, "path" to "/mqtt", "protocol" to "ws",
                "clientId" to "passenger-${server.nextId()}", "username" to "passenger", "token" to token,
                "topic" to topic(token))
        }

        server.get("api/contacts") { call -> contacts[userId(call)].orEmpty() }
        server.post("api/contacts") { call ->
            val list = contacts.getOrPut(userId(call)) { CopyOnWriteArrayList() }
            if (list.size >= MAX_CONTACTS) throw Fail(400, "最多添加 $MAX_CONTACTS 位联系人")
            val phone = call.str("phone").orEmpty()
            if (list.any { it["phone"] == phone }) throw Fail(400, "该联系人已存在")
            list += mapOf("id" to server.nextId(), "name" to call.str("name").orEmpty(), "phone" to phone,
                "relationship" to call.int("relationship", 3))
            null
        }
        server.delete("api/contacts/{id}") { call ->
            contacts[userId(call)]?.removeIf { it["id"].toString() == call.str("id") } ?: false
        }
        server.get("api/address") { call ->
            addresses[userId(call)] ?: Reply.raw("""{"code":200,"message":"success","data":null}""", "application/json")
        }
        server.post("api/address") { call ->
            val lat = call.str("latitude")?.toDoubleOrNull() ?: 0.0
            val lng = call.str("longitude")?.toDoubleOrNull() ?: 0.0
            if (call.str("address").isNullOrBlank() || (lat == 0.0 && lng == 0.0)) throw Fail(400, "地址无效")
            addresses[userId(call)] = mapOf("name" to call.str("name").orEmpty(), "address" to call.str("address"),
                "latitude" to lat, "longitude" to lng)
            null
        }
    }

    /**
     * The dispatch side: moves an order to [eventCode] (a driver is assigned from "1" on, the fare is fixed at
     * "5") and pushes ORDER_EVENT to the passenger.
     */
    fun advance(server: StubServer, orderNo: String, eventCode: String) {
        val order = server.state("transport.orders") { ConcurrentHashMap<String, MutableMap<String, Any?>>() }[orderNo]
            ?: error("no order $orderNo")
        order += mapOf("eventCode" to eventCode, "eventDesc" to EVENT_DESC[eventCode], "orderStatus" to eventCode)
        if (eventCode != "100" && eventCode != "14" && order["driver"] == null) {
            order["driver"] = mapOf("name" to "王师傅", "rating" to "4.9", "phone" to "13800000000", "orderCnt" to "1024")
            order["vehicle"] = mapOf("plate" to "京A·12345", "brand" to "比亚迪", "model" to "秦", "color" to "白色", "seats" to "5")
        }
        if (eventCode == "5") {
            val fen = order["estimatedPrice"] as Int
            order["actualCost"] = fen
            order["fare"] = mapOf("estimatedAmountFen" to fen, "actualAmountFen" to fen)
            order["payment"] = mapOf("paymentStatus" to "AVAILABLE", "paymentStage" to "FINAL", "needOrderPayment" to true, "remainingPayFen" to fen)
        }
        publishEvent(order)
    }

    /** The dispatch side: the driver is at (lat, lng); pushes ORDER_POSITION with the ETA and a straight route to the pickup. */
    fun position(server: StubServer, orderNo: String, lat: Double, lng: Double) {
        val order = server.state("transport.orders") { ConcurrentHashMap<String, MutableMap<String, Any?>>() }[orderNo]
            ?: error("no order $orderNo")
        val target = place(if (order["eventCode"] == "4") order["end"] else order["start"])
        val driver = mapOf("latitude" to lat, "longitude" to lng)
        val meters = distance(driver, target).roundToInt()
        val route = (0..4).map { i -> mapOf("latitude" to lat + (target["latitude"] as Double - lat) * i / 4, "longitude" to lng + (target["longitude"] as Double - lng) * i / 4) }
        publish(order["owner"] as String, mapOf("messageType" to "ORDER_POSITION", "orderNo" to orderNo,
            "data" to mapOf("driver" to driver, "eta" to mapOf("remainTime" to meters / 8, "remainDistance" to meters), "routePoints" to route)))
    }

    private fun publishEvent(order: Map<String, Any?>) = publish(order["owner"] as String,
        mapOf("messageType" to "ORDER_EVENT", "orderNo" to order["orderNo"], "eventCode" to order["eventCode"]))

    private fun publish(owner: String, message: Map<String, Any?>) {
        val bytes = StubServer.gson.toJson(message).toByteArray()
        broker.first.internalPublish(MqttMessageBuilders.publish().topicName(topic(owner)).retained(false)
            .qos(MqttQoS.AT_MOST_ONCE).payload(Unpooled.copiedBuffer(bytes)).build(), "stub-server")
    }

    private fun topic(token: String) = "travel/passenger/" + Integer.toHexString(token.hashCode())

    private fun payAction(orderNo: String) = mapOf("type" to "WX_REQUEST_PAYMENT", "actionId" to "pa_$orderNo",
        "partnerId" to "1900000109", "jsapiConfig" to mapOf("timeStamp" to (System.currentTimeMillis() / 1000).toString(),
            "nonceStr" to UUID.randomUUID().toString().take(16), "package" to "prepay_id=wx$orderNo", "signType" to "RSA",
            "paySign" to "sign-$orderNo"))

    private fun Map<String, Any?>.isActive() = this["eventCode"] in setOf("100", "14", "1", "2", "3", "4", "5") ||
        (this["eventCode"] == "6" && (this["payment"] as Map<*, *>)["paymentStatus"] != "PAID")

    private fun Map<String, Any?>.view() = filterKeys { it != "owner" && it != "createdAt" }

    private fun userId(call: Call): Long = call.str("userId")?.toLongOrNull()?.takeIf { it > 0 } ?: throw Fail(400, "用户未登录")

    @Suppress("UNCHECKED_CAST")
    private fun place(value: Any?): Map<String, Any?> = (value as? Map<String, Any?>) ?: throw Fail(400, "缺少起终点")

    private fun distance(a: Map<String, Any?>, b: Map<String, Any?>): Double {
        val lat1 = Math.toRadians((a["latitude"] as Number).toDouble()); val lat2 = Math.toRadians((b["latitude"] as Number).toDouble())
        val dLat = lat2 - lat1
        val dLng = Math.toRadians((b["longitude"] as Number).toDouble() - (a["longitude"] as Number).toDouble())
        val h = sin(dLat / 2) * sin(dLat / 2) + cos(lat1) * cos(lat2) * sin(dLng / 2) * sin(dLng / 2)
        return 6_371_000.0 * 2 * atan2(sqrt(h), sqrt(1 - h))
    }

    /** Start price plus a price per km, by car type (fen). */
    private fun fare(type: String, meters: Int): Int {
        val (base, perKm) = when (type) { "1" -> 900 to 180; "2" -> 1300 to 230; "3" -> 1800 to 300; else -> 2500 to 420 }
        return base + perKm * meters / 1000
    }

    private fun yuan(fen: Int) = "¥%d.%02d".format(fen / 100, fen % 100)
}
