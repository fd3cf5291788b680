// Stand-in server routes for the mini-app's mall backend: catalogue (banners, categories, products), addresses (per token,
// in memory) and the region tree.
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

    override fun install(server: StubServer) {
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
