// Stand-in server routes for the mini-app's mall backend: catalogue (banners, categories, products), orders and addresses
// (per token, in memory) and the region tree.
package stubs.server

import java.util.concurrent.ConcurrentHashMap

object UniRoutes : Routes {
    /** Province → city → districts that the region picker offers. */
    private val regions = linkedMapOf(
        "广东省" to linkedMapOf("深圳市" to listOf("南山区", "福田区"), "广州市" to listOf("天河区", "越秀区")),
        "浙江省" to linkedMapOf("杭州市" to listOf("西湖区", "滨江区")),
    )

    /** Categories: id → name. */
    private val categories = linkedMapOf(1 to "粮油副食", 2 to "生鲜果蔬", 3 to "日用百货")

    /** The catalogue: name, category, price, sales, stock. */
    private fun products(server: StubServer) = server.state("uni.products") {
        listOf(
            listOf("东北大米 5kg", 1, "39.90", 320, 50), listOf("花生油 1.8L", 1, "45.00", 150, 20), listOf("挂面 1kg", 1, "8.50", 510, 200),
            listOf("红富士苹果 3斤", 2, "19.90", 820, 80), listOf("散养土鸡蛋 30枚", 2, "32.00", 240, 30), listOf("抽纸 10包", 3, "25.90", 960, 100),
        ).mapIndexed { i, (name, cate, price, sales, stock) ->
            ConcurrentHashMap<String, Any?>(mapOf("productId" to 101 + i, "storeName" to name, "cateId" to cate, "price" to price, "otPrice" to price,
                "sales" to sales, "stock" to stock, "image" to "https://assets.example/mall/p${101 + i}.png", "merId" to 1, "merName" to "社区便民店"))
        }
    }

    private fun orders(server: StubServer) = server.state("uni.orders") { ConcurrentHashMap<String, MutableList<MutableMap<String, Any?>>>() }
    private fun orderBook(server: StubServer, token: String?) = orders(server).getOrPut(token ?: "") { java.util.Collections.synchronizedList(ArrayList()) }

    /** Places an unpaid order of [num] × product [productId] for [token]; stock is taken at once. */
    fun placeOrder(server: StubServer, token: String?, productId: Int, num: Int): MutableMap<String, Any?> {
        val p = products(server).firstOrNull { it["productId"] == productId } ?: throw Fail(404, "商品不存在")
        if ((p["stock"] as Int) < num) throw Fail(400, "库存不足")
        p["stock"] = (p["stock"] as Int) - num
        val id = server.nextId()
        val total = "%.2f".format((p["price"] as String).toDouble() * num)
        val line = mapOf("orderProductId" to id, "orderId" to id, "productId" to productId, "productName" to p["storeName"], "image" to p["image"],
            "productPrice" to p["price"], "productNum" to num, "skuText" to "默认")
        val order = mutableMapOf<String, Any?>("orderId" to id, "orderSn" to "SN$id", "status" to 0, "paid" to 0, "payPrice" to total, "totalPrice" to total,
            "totalNum" to num, "merId" to p["merId"], "merName" to p["merName"], "orderProduct" to listOf(line), "createTime" to java.time.LocalDateTime.now().toString())
        orderBook(server, token).add(0, order)
        return order
    }

    override fun install(server: StubServer) {
        fun order(call: Call, id: String?) = orderBook(server, call.token).firstOrNull { it["orderId"].toString() == id?.toDoubleOrNull()?.toLong()?.toString() } ?: throw Fail(404, "订单不存在")
        fun tab(o: Map<String, Any?>) = when {
            o["status"] == -2 -> "cancelled"; o["paid"] == 0 -> "unpaid"; o["status"] == 0 -> "unshipped"; o["status"] == 1 -> "unreceived"; else -> "completed"
        }
        server.get("mall/order/list") { call ->
            val status = call.str("status")?.toDoubleOrNull()?.toInt(); val paid = call.str("paid")?.toDoubleOrNull()?.toInt()
            val list = orderBook(server, call.token).filter { (status == null || it["status"] == status) && (paid == null || it["paid"] == paid) }
            val page = call.int("page", 1); val limit = call.int("limit", 20)
            mapOf("list" to list.drop((page - 1) * limit).take(limit), "total" to list.size, "page" to page, "size" to limit)
        }
        server.get("mall/order/status/num") { call ->
            val book = orderBook(server, call.token).toList()
            mapOf("all" to book.size) + listOf("unpaid", "unshipped", "unreceived", "completed").associateWith { k -> book.count { tab(it) == k } } + ("refund" to 0)
        }
        server.get("mall/order/detail/{id}") { call ->
            val o = order(call, call.str("id"))
            // An unpaid order expires 30 minutes after it was placed.
            if (tab(o) == "unpaid") o + ("expireTime" to java.time.LocalDateTime.parse(o["createTime"] as String).plusMinutes(30).withNano(0).toString()) else o
        }
        server.post("mall/order/cancel") { call ->
            val o = order(call, call.str("id"))
            if (tab(o) != "unpaid") throw Fail(400, "订单状态不可取消")
            o["status"] = -2
            (o["orderProduct"] as List<*>).forEach { l -> l as Map<*, *>; products(server).firstOrNull { it["productId"] == l["productId"] }?.let { it["stock"] = (it["stock"] as Int) + (l["productNum"] as Int) } }
            o
        }
        server.post("mall/order/take") { call ->
            val o = order(call, call.str("id"))
            if (tab(o) != "unreceived") throw Fail(400, "订单状态不可收货")
            o["status"] = 2; o
        }
        server.post("mall/order/del") { call ->
            val o = order(call, call.str("id"))
            if (tab(o) != "completed" && tab(o) != "cancelled") throw Fail(400, "订单状态不可删除")
            orderBook(server, call.token).remove(o); mapOf("id" to o["orderId"])
        }
        val refunds = server.state("uni.refunds") { java.util.Collections.synchronizedList(ArrayList<MutableMap<String, Any?>>()) }
        server.post("mall/order/refund/apply") { call ->
            val o = order(call, call.str("orderId"))
            if (o["paid"] != 1 || o["status"] == -2 || o["status"] == -1) throw Fail(400, "订单不可申请退款")
            if (call.str("refundMessage").isNullOrBlank()) throw Fail(400, "请选择退款原因")
            val price = call.str("refundPrice")?.toDoubleOrNull() ?: 0.0
            if (price <= 0 || price > (o["payPrice"] as String).toDouble()) throw Fail(400, "退款金额不正确")
            val id = server.nextId()
            refunds += mutableMapOf("refundOrderId" to id, "token" to (call.token ?: ""), "orderId" to o["orderId"], "refundType" to call.str("refundType")?.toDoubleOrNull()?.toInt(),
                "refundPrice" to "%.2f".format(price), "refundMessage" to call.str("refundMessage"), "mark" to call.str("mark").orEmpty(), "refundStatus" to 0,
                "orderProduct" to o["orderProduct"], "merName" to o["merName"])
            o["orderProduct"] = (o["orderProduct"] as List<*>).map { (it as Map<*, *>) + ("isRefund" to 1) }
            id
        }
        /** Review states: 0 waiting, 1 approved, 2 goods returning count as in progress; 3 refunded, -1 rejected, -2 withdrawn as done. */
        server.post("mall/refund/list") { call ->
            val filter = call.int("afterSaleStatus", 0)
            val mine = refunds.filter { it["token"] == (call.token ?: "") && when (filter) { 1 -> (it["refundStatus"] as Int) in 0..2; 2 -> (it["refundStatus"] as Int) !in 0..2; else -> true } }.reversed()
            val page = call.int("page", 1); val size = call.int("size", 20)
            val list = mine.drop((page - 1) * size).take(size).map { r ->
                val line = (r["orderProduct"] as List<*>).first() as Map<*, *>
                val st = r["refundStatus"] as Int
                mapOf("cardKey" to "refund-${r["refundOrderId"]}", "afterSaleType" to "refund", "afterSaleTypeText" to if (r["refundType"] == 2) "退货退款" else "仅退款",
                    "status" to st, "statusText" to mapOf(0 to "待审核", 1 to "待退货", 2 to "退货中", 3 to "已退款", -1 to "已拒绝", -2 to "已撤销")[st], "statusStyle" to if (st in 0..2) "warning" else "default",
                    "merName" to r["merName"], "productImage" to line["image"], "productName" to line["productName"], "refundOrderId" to r["refundOrderId"],
                    "orderId" to r["orderId"], "refundPrice" to r["refundPrice"], "refundMessage" to r["refundMessage"], "num" to line["productNum"])
            }
            mapOf("list" to list, "total" to mine.size)
        }
        fun refund(call: Call, id: String?) = refunds.firstOrNull { it["token"] == (call.token ?: "") && it["refundOrderId"].toString() == id?.toDoubleOrNull()?.toLong()?.toString() } ?: throw Fail(404, "售后单不存在")
        server.get("mall/refund/detail/{id}") { call ->
            val r = refund(call, call.str("id"))
            r.filterKeys { it != "token" } + mapOf("status" to r["refundStatus"], "refundOrderSn" to "RF${r["refundOrderId"]}",
                "refundProduct" to (r["orderProduct"] as List<*>).map { l -> l as Map<*, *>; mapOf("productName" to l["productName"], "image" to l["image"], "productPrice" to l["productPrice"], "refundNum" to l["productNum"]) })
        }
        server.post("mall/refund/cancel") { call ->
            val r = refund(call, call.str("id"))
            if (r["refundStatus"] != 0) throw Fail(400, "当前状态不可撤销")
            r["refundStatus"] = -2; mapOf("id" to r["refundOrderId"])
        }
        server.post("mall/order/pay") { call ->
            val o = order(call, call.str("orderId"))
            if (tab(o) != "unpaid") throw Fail(400, "订单无需支付")
            val nonce = java.util.UUID.randomUUID().toString().replace("-", "")
            mapOf("appId" to "wx-stub", "partnerId" to "stub-partner", "prepayId" to "prepay-${o["orderId"]}", "nonceStr" to nonce,
                "timeStamp" to (System.currentTimeMillis() / 1000).toString(), "sign" to nonce.take(16), "package" to "Sign=WXPay")
        }
        server.get("mall/operation/positions") { _ ->
            listOf(mapOf("id" to 1, "imageUrl" to "https://assets.example/mall/banner1.png", "imageName" to "新人专享", "linkType" to "product", "linkUrl" to "101"))
        }
        server.get("mall/category/list") { _ ->
            val list = categories.map { (id, name) -> mapOf("storeCategoryId" to id, "cateName" to name, "pic" to "", "pid" to 0) }
            mapOf("list" to list, "page" to 1, "size" to list.size, "total" to list.size)
        }
        server.get("mall/product/list") { call ->
            val cate = call.str("catePid")?.toDoubleOrNull()?.toInt()
            val kw = call.str("keyword")?.trim().orEmpty()
            var list = products(server).filter { (cate == null || it["cateId"] == cate) && (kw.isEmpty() || (it["storeName"] as String).contains(kw)) }
            list = when (call.str("order")) {
                "sales" -> list.sortedByDescending { it["sales"] as Int }
                "price_asc" -> list.sortedBy { (it["price"] as String).toDouble() }
                else -> list
            }
            val page = call.int("page", 1); val limit = call.int("limit", 20)
            mapOf("list" to list.drop((page - 1) * limit).take(limit), "page" to page, "size" to limit, "total" to list.size)
        }
        val books = server.state("uni.addresses") { ConcurrentHashMap<String, MutableList<MutableMap<String, Any?>>>() }
        fun book(call: Call) = books.getOrPut(call.token ?: "") { java.util.Collections.synchronizedList(ArrayList()) }
        fun find(call: Call, id: String?) = book(call).firstOrNull { it["addressId"].toString() == id } ?: throw Fail(404, "地址不存在")
        fun makeDefault(list: MutableList<MutableMap<String, Any?>>, id: Any?) = list.forEach { it["isDefault"] = if (it["addressId"] == id) 1 else 0 }

        server.get("mall/address/list") { call ->
            val list = book(call).sortedByDescending { it["isDefault"] == 1 }
            val page = call.int("page", 1); val limit = call.int("limit", 20)
            mapOf("list" to list.drop((page - 1) * limit).take(limit), "total" to list.size)
        }
        server.get("mall/address/detail/{id}") { call -> find(call, call.str("id")) }
        server.get("mall/address/default") { call -> book(call).firstOrNull { it["isDefault"] == 1 } ?: book(call).lastOrNull() }
        server.post("mall/address/edit") { call ->
            val list = book(call)
            val phone = call.str("phone").orEmpty()
            if (!Regex("^1\\d{10}$").matches(phone)) throw Fail(400, "手机号格式不正确")
            if (call.str("realName").isNullOrBlank() || call.str("detail").isNullOrBlank()) throw Fail(400, "请填写完整地址")
            val id = call.str("addressId")?.toDoubleOrNull()?.toLong()?.takeIf { it > 0 }
            val entry = if (id != null) find(call, id.toString()) else mutableMapOf<String, Any?>("addressId" to server.nextId()).also { list += it }
            for (k in listOf("realName", "phone", "province", "city", "district", "detail", "latitude", "longitude")) entry[k] = call.str(k).orEmpty()
            val isDefault = call.str("isDefault").let { it == "1" || it == "1.0" || it == "true" } || list.size == 1
            if (isDefault) makeDefault(list, entry["addressId"]) else entry["isDefault"] = 0
            entry
        }
        server.post("mall/address/del") { call ->
            val e = find(call, call.str("id")?.toDoubleOrNull()?.toLong()?.toString())
            book(call).remove(e)
            if (e["isDefault"] == 1) book(call).firstOrNull()?.let { makeDefault(book(call), it["addressId"]) }
            mapOf("id" to e["addressId"])
        }
        server.post("mall/address/default/set") { call ->
            val e = find(call, call.str("id")?.toDoubleOrNull()?.toLong()?.toString())
            makeDefault(book(call), e["addressId"])
            e
        }
        server.get("mall/city/tree") { _ ->
            regions.map { (p, cities) -> mapOf("name" to p, "child" to cities.map { (c, ds) -> mapOf("name" to c, "child" to ds.map { mapOf("name" to it) }) }) }
        }
    }
}
