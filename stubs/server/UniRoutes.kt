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

    /** The platform's housekeeping categories (its 家政 tab): id → name; their services are in the same catalogue. */
    val housekeepingCategories = linkedMapOf(11 to "保洁", 12 to "家电清洗", 13 to "收纳")

    /** The catalogue: name, category, price, sales, stock; then twelve services a housekeeping category (id category×100+n). */
    fun products(server: StubServer) = server.state("uni.products") {
        listOf(
            listOf("东北大米 5kg", 1, "39.90", 320, 50), listOf("花生油 1.8L", 1, "45.00", 150, 20), listOf("挂面 1kg", 1, "8.50", 510, 200),
            listOf("红富士苹果 3斤", 2, "19.90", 820, 80), listOf("散养土鸡蛋 30枚", 2, "32.00", 240, 30), listOf("抽纸 10包", 3, "25.90", 960, 100),
        ).mapIndexed { i, (name, cate, price, sales, stock) ->
            ConcurrentHashMap<String, Any?>(mapOf("productId" to 101 + i, "storeName" to name, "cateId" to cate, "price" to price, "otPrice" to price,
                "sales" to sales, "stock" to stock, "image" to "https://assets.example/mall/p${101 + i}.png", "merId" to 1, "merName" to "社区便民店", "merAvatar" to "https://assets.example/mall/store1.png"))
        } + housekeepingCategories.flatMap { (cate, name) -> (1..12).map { n ->
            ConcurrentHashMap<String, Any?>(mapOf("productId" to cate * 100 + n, "storeName" to "${name}服务$n", "storeInfo" to "上门$name", "cateId" to cate,
                "price" to "%.2f".format(50.0 + (cate - 10) * 10), "otPrice" to "%.2f".format(50.0 + (cate - 10) * 10), "sales" to n * 10, "stock" to 99,
                "image" to "${server.baseUrl}cover/p$cate.png", "merId" to 2, "merName" to "到家家政", "merAvatar" to "${server.baseUrl}cover/store2.png"))
        } }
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
            "totalNum" to num, "merId" to p["merId"], "merName" to p["merName"], "merAvatar" to p["merAvatar"], "orderProduct" to listOf(line), "createTime" to stamp(java.time.LocalDateTime.now()), "merContactPhone" to "0755-86000001")
        orderBook(server, token).add(0, order)
        return order
    }

    /** A time as the pages show it: "yyyy-MM-dd HH:mm:ss". */
    private fun stamp(t: java.time.LocalDateTime): String = t.format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))

    /** Adds an address to [token]'s book (the first one becomes the default). */
    fun addAddress(server: StubServer, token: String, realName: String, province: String, city: String, district: String, detail: String): MutableMap<String, Any?> {
        val list = server.state("uni.addresses") { ConcurrentHashMap<String, MutableList<MutableMap<String, Any?>>>() }.getOrPut(token) { java.util.Collections.synchronizedList(ArrayList()) }
        return mutableMapOf<String, Any?>("addressId" to server.nextId(), "realName" to realName, "phone" to "13800000000", "province" to province, "city" to city,
            "district" to district, "detail" to detail, "isDefault" to if (list.isEmpty()) 1 else 0).also { list += it }
    }

    /** The skus of a product: rice comes in 5kg (the product's stock) and 10kg (sold out); the rest have one. */
    private fun skus(p: Map<String, Any?>): List<Map<String, Any?>> {
        val id = p["productId"]
        return if (id == 101) listOf(mapOf("sku" to "5kg", "unique" to "101-a", "price" to p["price"], "stock" to p["stock"]), mapOf("sku" to "10kg", "unique" to "101-b", "price" to "75.00", "stock" to 0))
        else listOf(mapOf("sku" to "默认", "unique" to "$id-a", "price" to p["price"], "stock" to p["stock"]))
    }

    /** Fresh produce (category 2) is delivered in 广东省 only; eggs are limited to 2 per order. */
    private fun deliverable(p: Map<String, Any?>, address: Map<String, Any?>?) = p["cateId"] != 2 || address?.get("province") == "广东省"
    private fun onceMax(p: Map<String, Any?>): Int = if (p["productId"] == 105) 2 else 0

    /** Recommend content: id → title, category (1 生活, 2 美食; health 11 养生, 12 运动), type (1 article, 2 video), likes, collects. */
    private fun contents(server: StubServer) = server.state("uni.contents") {
        listOf(
            listOf("社区跳蚤市场开张", 1, 1, false), listOf("三分钟学会手冲咖啡", 2, 2, false), listOf("家常红烧肉做法", 2, 1, false), listOf("阳台种菜指南", 1, 2, false),
            listOf("秋季养生喝什么茶", 11, 1, true), listOf("八段锦跟练", 12, 2, true), listOf("护膝慢跑入门", 12, 1, true),
        ).mapIndexed { i, (title, cate, type, health) ->
            ConcurrentHashMap<String, Any?>(mapOf("communityId" to 2001 + i, "title" to title, "categoryId" to cate, "isType" to type, "health" to health,
                "content" to if (type == 2) "$title，来自社区的分享" else "<p>$title</p><p>来自社区的分享</p>", "images" to listOf("https://assets.example/recommend/c${2001 + i}.png"),
                "videoLink" to if (type == 2) "https://assets.example/recommend/v${2001 + i}.mp4" else null, "nickname" to "社区小编", "startCount" to 10 + i, "collectCount" to i).filterValues { it != null })
        }
    }
    private val recommendCategories = linkedMapOf(1 to "生活", 2 to "美食")
    private val healthCategories = linkedMapOf(11 to "养生", 12 to "运动")

    override fun install(server: StubServer) {
        val likes = server.state("uni.likes") { ConcurrentHashMap<String, MutableSet<String>>() }
        val collects = server.state("uni.collects") { ConcurrentHashMap<String, MutableSet<String>>() }
        val searches = server.state("uni.searches") { ConcurrentHashMap<String, MutableList<MutableMap<String, Any?>>>() }
        val views = server.state("uni.views") { ConcurrentHashMap<String, MutableList<String>>() }
        fun mine(map: ConcurrentHashMap<String, MutableSet<String>>, call: Call) = map.getOrPut(call.token ?: "") { java.util.concurrent.ConcurrentHashMap.newKeySet() }
        fun signedIn(call: Call) = call.token ?: throw Fail(401, "请先登录")
        fun item(c: Map<String, Any?>) = c.filterKeys { it != "health" } + ("categoryName" to (recommendCategories[c["categoryId"]] ?: healthCategories[c["categoryId"]]))
        fun page(call: Call, list: List<Map<String, Any?>>): Map<String, Any?> {
            val page = call.int("page", 1); val limit = call.int("limit", 10)
            return mapOf("list" to list.drop((page - 1) * limit).take(limit).map(::item), "page" to page, "total" to list.size)
        }
        fun feed(call: Call, health: Boolean): Map<String, Any?> {
            val cate = call.str("categoryId")?.toDoubleOrNull()?.toInt()?.takeIf { it > 0 }
            val list = contents(server).filter { it["health"] == health && (cate == null || it["categoryId"] == cate) }
            // A start item comes first on page 1.
            val start = call.str("communityId")?.toDoubleOrNull()?.toInt()
            return page(call, list.sortedByDescending { it["communityId"] == start })
        }
        server.get("recommend/category/list") { _ -> recommendCategories.map { (id, name) -> mapOf("categoryId" to id, "cateName" to name) } }
        server.get("recommend/health/category/list") { _ -> healthCategories.map { (id, name) -> mapOf("categoryId" to id, "cateName" to name) } }
        server.get("recommend/content/list") { call -> feed(call, false) }
        server.get("recommend/health/list") { call -> feed(call, true) }
        server.get("recommend/collect/list") { call ->
            val ids = mine(collects, call.also { signedIn(it) })
            page(call, contents(server).filter { it["communityId"].toString() in ids })
        }
        server.get("recommend/search") { call ->
            val kw = call.str("keyword")?.trim().orEmpty()
            if (kw.isEmpty()) throw Fail(400, "请输入关键词")
            call.token?.let { t ->
                val list = searches.getOrPut(t) { java.util.Collections.synchronizedList(ArrayList()) }
                list.removeIf { it["keyword"] == kw }; list.add(0, mutableMapOf("id" to server.nextId(), "keyword" to kw))
            }
            val health = call.str("pid")?.toDoubleOrNull()?.toInt() == 5
            page(call, contents(server).filter { (!health || it["health"] == true) && (it["title"] as String).contains(kw) })
        }
        server.get("recommend/search/history") { call -> searches[signedIn(call)].orEmpty().take(call.int("limit", 20)) }
        server.post("recommend/search/history/clear") { call -> searches.remove(signedIn(call)); true }
        server.post("recommend/search/history/del") { call -> searches[signedIn(call)]?.removeIf { it["id"].toString() == call.str("id")?.toDoubleOrNull()?.toLong()?.toString() }; true }
        server.post("recommend/view/record") { call -> views.getOrPut(signedIn(call)) { java.util.Collections.synchronizedList(ArrayList()) }.add(call.str("communityId")?.toDoubleOrNull()?.toInt().toString()); true }
        server.post("recommend/interact/status") { call ->
            val ids = com.google.gson.JsonParser.parseString(call.str("communityIds") ?: "[]").asJsonArray.map { it.asDouble.toInt().toString() }
            contents(server).filter { it["communityId"].toString() in ids }.map { c ->
                val id = c["communityId"].toString()
                mapOf("communityId" to c["communityId"], "isLiked" to (id in mine(likes, call)), "isCollected" to (id in mine(collects, call)), "likeCount" to c["startCount"])
            }
        }
        /** Toggles the user's like (collect) of one item and moves its count; answers the new state. */
        fun toggle(call: Call, set: ConcurrentHashMap<String, MutableSet<String>>, count: String): Boolean {
            signedIn(call)
            val c = contents(server).firstOrNull { it["communityId"].toString() == call.str("communityId")?.toDoubleOrNull()?.toInt()?.toString() } ?: throw Fail(404, "内容不存在")
            val id = c["communityId"].toString(); val s = mine(set, call)
            val on = if (id in s) { s.remove(id); false } else { s.add(id); true }
            c[count] = (c[count] as Int) + if (on) 1 else -1
            return on
        }
        server.post("recommend/like/toggle") { call -> toggle(call, likes, "startCount") }
        server.post("recommend/collect/toggle") { call -> toggle(call, collects, "collectCount") }
        val books = server.state("uni.addresses") { ConcurrentHashMap<String, MutableList<MutableMap<String, Any?>>>() }
        fun address(call: Call, id: String?) = books[call.token ?: ""]?.firstOrNull { it["addressId"].toString() == id?.toDoubleOrNull()?.toLong()?.toString() }
        fun product(id: String?) = products(server).firstOrNull { it["productId"].toString() == id?.toDoubleOrNull()?.toInt()?.toString() } ?: throw Fail(404, "商品不存在")
        server.get("mall/product/detail/{id}") { call ->
            val p = product(call.str("id"))
            val specs = skus(p)
            p + mapOf("sliderImage" to listOf(p["image"], (p["image"] as String).replace(".png", "-2.png")), "content" to "<p>${p["storeName"]}</p><p>产地直供，新鲜到家</p>",
                "attr" to listOf(mapOf("value" to "规格", "detail" to specs.map { mapOf("value" to it["sku"]) })), "attrValue" to specs, "specType" to if (specs.size > 1) 1 else 0,
                "onceMaxCount" to onceMax(p), "productType" to 0, "merchant" to mapOf("merId" to p["merId"], "merName" to p["merName"], "merAvatar" to p["merAvatar"]))
        }
        server.get("mall/product/sellability") { call ->
            val p = product(call.str("productId"))
            val ok = deliverable(p, address(call, call.str("addressId")))
            mapOf("sellable" to ok, "message" to if (ok) "" else "该商品仅支持广东省内配送")
        }
        server.get("mall/merchant/detail/{id}") { call ->
            val mine = products(server).filter { it["merId"].toString() == call.str("id")?.toDoubleOrNull()?.toInt()?.toString() }
            if (mine.isEmpty()) throw Fail(404, "店铺不存在")
            mapOf("merId" to mine[0]["merId"], "merName" to mine[0]["merName"], "merAvatar" to mine[0]["merAvatar"], "serviceScore" to 4.8, "sales" to mine.sumOf { it["sales"] as Int })
        }
        server.get("mall/merchant/product/list/{id}") { call ->
            var list = products(server).filter { it["merId"].toString() == call.str("id")?.toDoubleOrNull()?.toInt()?.toString() }
            list = when (call.str("order")) {
                "sales" -> list.sortedByDescending { it["sales"] as Int }
                "price_asc" -> list.sortedBy { (it["price"] as String).toDouble() }
                "price_desc" -> list.sortedByDescending { (it["price"] as String).toDouble() }
                else -> list
            }
            val page = call.int("page", 1); val limit = call.int("limit", 20)
            mapOf("list" to list.drop((page - 1) * limit).take(limit), "page" to page, "size" to limit, "total" to list.size)
        }
        val carts = server.state("uni.carts") { ConcurrentHashMap<String, Map<String, Any?>>() }
        /** Prices one buy-now line for an address: 4102 when the sku lacks stock, 4101 when the region is not served. */
        server.post("mall/order/preview") { call ->
            val dto = com.google.gson.JsonParser.parseString(call.str("cartCreateDTO") ?: "{}").asJsonObject
            val p = product(dto.get("productId")?.asString)
            val num = dto.get("cartNum")?.asDouble?.toInt() ?: 1
            val sku = skus(p).firstOrNull { it["unique"] == dto.get("productAttrUnique")?.asString } ?: throw Fail(400, "规格不存在")
            if ((sku["stock"] as Int) < num) throw Fail(4102, "商品库存不足")
            if (onceMax(p) in 1 until num) throw Fail(400, "每单限购${onceMax(p)}件")
            if (!deliverable(p, address(call, call.str("addressId")))) throw Fail(4101, "该商品仅支持广东省内配送")
            val total = "%.2f".format((sku["price"] as String).toDouble() * num)
            val cartId = server.nextId(); val key = "pk$cartId"
            carts[cartId.toString()] = mapOf("token" to (call.token ?: ""), "productId" to p["productId"], "num" to num, "sku" to sku["sku"], "key" to key)
            mapOf("cartId" to listOf(cartId), "totalPrice" to total, "shippingFee" to "0.00", "payPrice" to total, "key" to key)
        }
        server.post("mall/order/create") { call ->
            val ids = com.google.gson.JsonParser.parseString(call.str("cartId") ?: "[]").asJsonArray.map { it.asDouble.toLong().toString() }
            val cart = ids.firstNotNullOfOrNull { carts[it] }?.takeIf { it["token"] == (call.token ?: "") } ?: throw Fail(400, "订单已失效，请重新下单")
            if (cart["key"] != call.str("key")) throw Fail(400, "订单已失效，请重新下单")
            val addr = address(call, call.str("addressId")) ?: throw Fail(400, "请选择收货地址")
            ids.forEach { carts.remove(it) }
            val o = try { placeOrder(server, call.token, cart["productId"] as Int, cart["num"] as Int) } catch (f: Fail) { throw Fail(4102, f.message) }
            o["orderProduct"] = (o["orderProduct"] as List<*>).map { (it as Map<*, *>) + ("skuText" to cart["sku"]) }
            o["realName"] = addr["realName"]; o["userPhone"] = addr["phone"]; o["userAddress"] = listOf(addr["province"], addr["city"], addr["district"], addr["detail"]).joinToString(" ")
            mapOf("orderId" to o["orderId"])
        }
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
        val refunds = server.state("uni.refunds") { java.util.Collections.synchronizedList(ArrayList<MutableMap<String, Any?>>()) }
        server.get("mall/order/status/num") { call ->
            val book = orderBook(server, call.token).toList()
            mapOf("all" to book.size) + listOf("unpaid", "unshipped", "unreceived", "completed").associateWith { k -> book.count { tab(it) == k } } + ("refund" to refunds.count { it["token"] == (call.token ?: "") && (it["refundStatus"] as Int) in 0..2 })
        }
        server.get("mall/order/detail/{id}") { call ->
            val o = order(call, call.str("id"))
            // An unpaid order expires 30 minutes after it was placed.
            if (tab(o) == "unpaid") o + ("expireTime" to stamp(java.time.LocalDateTime.parse((o["createTime"] as String).replace(' ', 'T')).plusMinutes(30))) else o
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
        server.post("mall/order/refund/apply") { call ->
            val o = order(call, call.str("orderId"))
            if (o["paid"] != 1 || o["status"] == -2 || o["status"] == -1) throw Fail(400, "订单不可申请退款")
            if (call.str("refundMessage").isNullOrBlank()) throw Fail(400, "请选择退款原因")
            val price = call.str("refundPrice")?.toDoubleOrNull() ?: 0.0
            if (price <= 0 || price > (o["payPrice"] as String).toDouble()) throw Fail(400, "退款金额不正确")
            val id = server.nextId()
            refunds += mutableMapOf("refundOrderId" to id, "token" to (call.token ?: ""), "orderId" to o["orderId"], "refundType" to call.str("refundType")?.toDoubleOrNull()?.toInt(),
                "refundPrice" to "%.2f".format(price), "refundMessage" to call.str("refundMessage"), "mark" to call.str("mark").orEmpty(), "refundStatus" to 0,
                "orderProduct" to o["orderProduct"], "merName" to o["merName"], "merAvatar" to o["merAvatar"], "createTime" to stamp(java.time.LocalDateTime.now()))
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
                    "merName" to r["merName"], "merAvatar" to r["merAvatar"], "productImage" to line["image"], "productName" to line["productName"], "refundOrderId" to r["refundOrderId"],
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
            r["refundStatus"] = -2
            orderBook(server, call.token).firstOrNull { it["orderId"] == r["orderId"] }?.let { o -> o["orderProduct"] = (o["orderProduct"] as List<*>).map { (it as Map<*, *>) + ("isRefund" to 0) } }
            mapOf("id" to r["refundOrderId"])
        }
        server.post("mall/order/pay") { call ->
            val o = order(call, call.str("orderId"))
            if (tab(o) != "unpaid") throw Fail(400, "订单无需支付")
            o["payType"] = call.str("payType")
            val nonce = java.util.UUID.randomUUID().toString().replace("-", "")
            // The sign is only the first 16 characters of the nonce, and appId, partnerId and
            // prepayId are made-up values, unlike a real WeChat Pay app payment, whose prepayId
            // comes from WeChat and whose sign is computed over the parameters with the merchant
            // key.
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
            var list = products(server).filter { (if (cate == null) it["cateId"] in categories.keys else it["cateId"] == cate) && (kw.isEmpty() || (it["storeName"] as String).contains(kw)) }
            list = when (call.str("order")) {
                "sales" -> list.sortedByDescending { it["sales"] as Int }
                "price_asc" -> list.sortedBy { (it["price"] as String).toDouble() }
                else -> list
            }
            val page = call.int("page", 1); val limit = call.int("limit", 20)
            mapOf("list" to list.drop((page - 1) * limit).take(limit), "page" to page, "size" to limit, "total" to list.size)
        }
        fun book(call: Call) = books.getOrPut(call.token ?: "") { java.util.Collections.synchronizedList(ArrayList()) }
        fun find(call: Call, id: String?) = book(call).firstOrNull { it["addressId"].toString() == id } ?: throw Fail(404, "地址不存在")
        fun makeDefault(list: MutableList<MutableMap<String, Any?>>, id: Any?) = list.forEach { it["isDefault"] = if (it["addressId"] == id) 1 else 0 }

        server.get("mall/address/list") { call ->
            val list = book(call).sortedByDescending { it["isDefault"] == 1 }
            val page = call.int("page", 1); val limit = call.int("limit", 20)
            mapOf("list" to list.drop((page - 1) * limit).take(limit), "total" to list.size)
        }
        server.get("mall/address/detail/{id}") { call -> find(call, call.str("id")) }
        server.get("mall/address/default") { call ->
            book(call).firstOrNull { it["isDefault"] == 1 } ?: book(call).lastOrNull() ?: Reply.raw(StubServer.gson.toJson(mapOf("code" to 200, "message" to "success")), "application/json")
        }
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
