// Stand-in server routes for the wallet (feature_finance): user info, balance and cash flows, coupons, featured
// insurance, wallet entries, pay code, password-keyboard token, eID config and query, ID uploads and account
// opening, recharge options and orders, cashier sessions (balance pay verified by an SMS code). State is kept per
// signed-in phone (the login stand-in's token) for the run.
package stubs.server

import java.math.BigDecimal
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Every handler works on maps kept in server.state, so all data lasts only as long as the server.
 * Most handlers find the caller's Account through the login.tokens map and credit paid recharge
 * orders on the way. Recharge orders are created with status 01, and no route here sets 00, so the
 * credit step never fires for an order these routes made. Balance pay runs submit and then
 * sms-verify against a code held in the order map, and no message is sent. Many answers are
 * constants: merchant ids, prices, amount options and weather.
 */
object FinanceRoutes : Routes {

    /** One cash flow: direction "C" (in) or "D" (out), amount in yuan. */
    data class Flow(val flowId: String, val direction: String, val amount: BigDecimal, val bizTypeDesc: String, val createTime: String)

    /** One coupon of the user; status null (usable), "USED" or "EXPIRED". */
    data class Coupon(val bonusCode: String, val activityName: String, val bonusAmount: BigDecimal, val minOrderAmount: BigDecimal,
                      val expireTime: String, var status: String? = null)

    /** A featured insurance product. */
    data class Product(val productId: String, val productName: String, val productSlogan: String, val h5Url: String,
                       val productType: String = "normal", val productTags: List<String> = emptyList(), val ctaText: String = "")

    class Account(var phone: String) {
        var userName: String = ""
        /** 0 pending, 1 opened, 2 rejected, 3 closed; null: never applied. */
        var openacctStatus: Int? = null
        var idNo: String = ""
        var gender: String = ""
        var validPeriod: String = ""
        var address: String = ""
        var balance: BigDecimal = BigDecimal.ZERO
        val flows = CopyOnWriteArrayList<Flow>()
        val coupons = CopyOnWriteArrayList<Coupon>()
        val uploads = ConcurrentHashMap<String, String>()
        val orders = ConcurrentHashMap<String, Map<String, Any?>>()
        /** The ID card the user holds up to the camera or NFC (name, idCardNo, sex, address, validPeriod, issueAuthority). */
        val idCard = ConcurrentHashMap<String, String>()
        /** The number on the bank card the user holds up to the camera. */
        var bankCardNo: String = ""
    }

    fun accounts(server: StubServer) = server.state("finance.accounts") { ConcurrentHashMap<String, Account>() }

    /** The account of the phone a token signed in with on the login stand-in (tests use it to look at or seed what the app sees). */
    fun account(server: StubServer, token: String): Account {
        val phone = server.state("login.tokens") { ConcurrentHashMap<String, String>() }[token] ?: throw Fail(401, "登录已失效")
        return accounts(server).getOrPut(phone) { Account(phone) }
    }

    /** Reviews an application as the backend would: a valid ID number (its check digit) that matches the card the user
     *  holds, under the signed-in phone, opens the account (1) and answers null; anything else is rejected (2) with its reason. */
    fun review(a: Account, name: String, idNo: String, validPeriod: String, phone: String = a.phone): String? {
        a.userName = name; a.idNo = idNo; a.validPeriod = validPeriod
        // Only the check digit, the card the user holds and the phone are looked at. The region
        // and birth-date digits and validPeriod are stored but never checked.
        val weights = listOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
        val valid = Regex("\\d{17}[\\dX]").matches(idNo) &&
            "10X98765432"[idNo.take(17).mapIndexed { i, c -> (c - '0') * weights[i] }.sum() % 11] == idNo.last()
        // With no idCard seeded, any name and number pass this test.
        val matches = a.idCard.isEmpty() || (a.idCard["idCardNo"] == idNo && a.idCard["name"] == name)
        val refusal = when {
            !valid -> "身份证号码校验未通过，请核对后重试"
            !matches -> "姓名或身份证号与所持证件不一致"
            phone != a.phone -> "预留手机号与登录手机号不一致"
            else -> null
        }
        a.openacctStatus = if (refusal == null) 1 else 2
        return refusal
    }

    fun now(): String = java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))

    fun products(server: StubServer) = server.state("finance.products") { CopyOnWriteArrayList<Product>() }

    /** Wallet entries as the backend configures them: (entryId, displayName, functionCode, target); a fresh server has the usual set. */
    fun walletEntries(server: StubServer) = server.state("finance.walletEntries") { CopyOnWriteArrayList(listOf(
        "SCAN 扫一扫 wallet/scan", "PAY_CODE 付款码 wallet/pay-code", "TRAVEL 出行 travel/home", "CARDS 卡包 wallet/coupons",
        "WALLET_ASSISTANT 钱包小助手 wallet/assistant", "RECHARGE 充值 wallet/recharge", "TRANSACTION_HISTORY 消费记录 wallet/records",
        "MALL 商城 mall/home", "FEATURED 精选 insurance/home", "CONSULTATION 问诊 consultation/home", "ACCOUNT_SECURITY 账户与安全 account/security",
    ).map { it.split(' ').let { (code, name, target) -> listOf("w-$code", name, code, "quavalia://$target") } }) }

    /** Mall products and recommend contents of the wallet feed (host M): id to title. */
    fun mallItems(server: StubServer) = server.state("finance.mallItems") { ConcurrentHashMap<String, String>() }
    fun recommendItems(server: StubServer) = server.state("finance.recommendItems") { ConcurrentHashMap<String, String>() }

    /** Cashier orders by cashierOrderId: the session fields the cashier reads, plus "attempts" (submitted pay requests)
     *  and, for a balance attempt, "smsAttemptId" with the SMS "smsCode" it awaits. */
    fun cashierOrders(server: StubServer) = server.state("finance.cashierOrders") { ConcurrentHashMap<String, MutableMap<String, Any?>>() }

    /** How long an issued pay code stays valid (ms). */
    fun payCodeTtlMs(server: StubServer) = server.state("finance.payCodeTtlMs") { java.util.concurrent.atomic.AtomicLong(60_000) }

    /** Cities the weather answer picks the nearest of: name, longitude, latitude. */
    private val cities = listOf(Triple("北京市", 116.40, 39.90), Triple("上海市", 121.47, 31.23), Triple("广州市", 113.26, 23.13))

    private fun Call.account(server: StubServer): Account =
        account(server, token?.takeIf { it.isNotBlank() } ?: throw Fail(401, "登录已失效")).also(::credit)

    /** Credits each paid recharge order (status 00) once: the balance rises and its "C" flow is added. */
    private fun credit(a: Account) = a.orders.forEach { (id, o) ->
        if (o["orderStatus"] != "00" || o["credited"] == true) return@forEach
        a.orders[id] = o + ("credited" to true)
        a.balance += BigDecimal(o["orderAmt"].toString())
        a.flows += Flow("F$id", "C", BigDecimal(o["orderAmt"].toString()), "余额充值", now())
    }

    private fun smsCode() = (100000 + kotlin.random.Random.nextInt(900000)).toString()
    private fun phoneTail(server: StubServer, call: Call) = call.account(server).phone.takeLast(4)

    /** The cashier order whose pending SMS attempt the request names. */
    private fun smsOrder(server: StubServer, call: Call): Pair<String, MutableMap<String, Any?>> {
        val id = call.str("cashierOrderId").orEmpty()
        val order = cashierOrders(server)[id] ?: throw Fail(404, "订单不存在")
        if (order["status"] == "SUCCESS") throw Fail(409, "订单已支付")
        if (order["smsAttemptId"] == null || call.str("attemptId") != order["smsAttemptId"]) throw Fail(400, "支付尝试已失效，请重新支付")
        return id to order
    }

    private fun money(v: BigDecimal) = v.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString()

    private fun mask(s: String, keepStart: Int, keepEnd: Int) =
        if (s.length <= keepStart + keepEnd) s else s.take(keepStart) + "*".repeat(s.length - keepStart - keepEnd) + s.takeLast(keepEnd)

    override fun install(server: StubServer) {
        server.post("crm/api/userInfo/query") { call ->
            val a = call.account(server)
            mapOf(
                "userName" to a.userName.ifEmpty { null }, "regPhone" to a.phone, "regPhoneMasked" to mask(a.phone, 3, 4),
                "openacctStatus" to a.openacctStatus, "gender" to a.gender.ifEmpty { null },
                "idNoMasked" to a.idNo.takeIf { it.isNotEmpty() }?.let { mask(it, 4, 4) },
                "validPeriod" to a.validPeriod.ifEmpty { null }, "address" to a.address.ifEmpty { null },
            )
        }
        server.get("crm/api/acct/simple/cash/balance") { call ->
            mapOf("cashAccount" to mapOf("blance" to money(call.account(server).balance)))
        }
        server.post("crm/api/acct/simple/cash/flows") { call ->
            val direction = call.str("txnDirection")?.takeIf { it.isNotBlank() }
            val pageNum = call.int("pageNum", 1).coerceAtLeast(1)
            val pageSize = call.int("pageSize", 20).coerceAtLeast(1)
            val all = call.account(server).flows.filter { direction == null || it.direction == direction }
                .sortedByDescending { it.createTime }
            val page = all.drop((pageNum - 1) * pageSize).take(pageSize).map {
                mapOf("flowId" to it.flowId, "direction" to it.direction, "amount" to money(it.amount),
                    "bizTypeDesc" to it.bizTypeDesc, "createTime" to it.createTime)
            }
            mapOf("records" to page, "total" to all.size, "pages" to (all.size + pageSize - 1) / pageSize)
        }
        server.get("crm/api/marketing/activity/user-coupons/count") { call ->
            val c = call.account(server).coupons
            mapOf("availableCount" to c.count { it.status == null }, "usedCount" to c.count { it.status == "USED" },
                "expiredCount" to c.count { it.status == "EXPIRED" })
        }
        server.get("crm/api/marketing/activity/user-coupons") { call ->
            val status = call.query("couponStatus")?.takeIf { it.isNotBlank() }
            val pageNum = call.int("pageNum", 1).coerceAtLeast(1)
            val pageSize = call.int("pageSize", 100).coerceAtLeast(1)
            val list = call.account(server).coupons.filter { it.status == status }
            mapOf("total" to list.size, "records" to list.drop((pageNum - 1) * pageSize).take(pageSize).map {
                mapOf("bonusCode" to it.bonusCode, "activityName" to it.activityName, "bonusAmount" to money(it.bonusAmount),
                    "minOrderAmount" to money(it.minOrderAmount), "expireTime" to it.expireTime, "quantity" to 1)
            })
        }
        server.get("crm/api/insurance/display/products") { _ -> products(server).toList() }
        server.get("crm/api/insurance/display/banners") { _ ->
            products(server).map { mapOf("configId" to it.productId, "productName" to it.productName, "h5Url" to it.h5Url,
                "imageUrl" to "${server.baseUrl}picture/${it.productId}.png") }
        }
        server.post("crm/api/security/control/token/apply") { call ->
            call.account(server)
            val scene = call.str("passwordScene") ?: throw Fail(400, "passwordScene 缺失")
            mapOf("mchId" to "M${call.token.hashCode().toUInt()}", "userId" to "U${call.token.hashCode().toUInt()}",
                "passwordElementToken" to "PET-$scene-${server.nextId()}", "env" to "test",
                "keyboardUrl" to "${server.baseUrl}page/password-keyboard")
        }
        server.get("crm/api/eidOcr/config") { _ ->
            val host = server.baseUrl.removePrefix("http://").substringBefore(':')
            // A fixed answer: only the host follows baseUrl, while appId, port and envCode are
            // constants.
            mapOf("enabled" to true, "domain" to host, "appId" to "stand-in", "port" to 9699, "envCode" to "26814")
        }
        // The open-account page uploads through .../oss, the assistant's ID card through files/upload: same parts, same answer.
        for (path in listOf("crm/api/files/upload/oss", "crm/api/files/upload")) server.post(path) { call ->
            val a = call.account(server)
            // A multipart text part sent with its own content type arrives among the files.
            val side = call.str("side") ?: call.files["side"]?.decodeToString() ?: throw Fail(400, "side 缺失")
            if ((call.files["file"]?.size ?: 0) == 0) throw Fail(400, "文件为空")
            val docId = "D${server.nextId()}"
            a.uploads[docId] = side
            val card = a.idCard
            val info = if (side == "portrait") mapOf("type" to "1", "name" to card["name"], "idCardNo" to card["idCardNo"],
                "sex" to card["sex"], "address" to card["address"])
            else mapOf("type" to "2", "validPeriod" to card["validPeriod"], "issueAuthority" to card["issueAuthority"])
            mapOf("docId" to docId, "url" to "${server.baseUrl}files/$docId", "ocrFlag" to card.isNotEmpty(), "idCardInfo" to info)
        }
        server.post("crm/api/ocr/bank-card") { call ->
            val a = call.account(server)
            if ((call.files["file"]?.size ?: 0) == 0) throw Fail(400, "文件为空")
            mapOf("bankCardNo" to a.bankCardNo.ifEmpty { throw Fail(400, "未识别到银行卡号") })
        }
        server.post("crm/api/eid-ocr/query") { call ->
            val a = call.account(server)
            val reqId = call.str("reqId")?.takeIf { it.isNotBlank() } ?: throw Fail(400, "reqId 缺失")
            if (a.idCard.isEmpty()) throw Fail(404, "未找到读卡记录")
            // The card read under reqId yields its two face images as uploads of the account.
            val (front, back) = listOf("portrait", "emblem").map { side -> "$reqId-$side".also { a.uploads[it] = side } }
            mapOf("identityInfo" to a.idCard, "frontDocId" to front, "backDocId" to back,
                "frontImageUrl" to "${server.baseUrl}files/$front", "backImageUrl" to "${server.baseUrl}files/$back")
        }
        server.post("crm/api/acct/open/submit") { call ->
            val a = call.account(server)
            val name = call.str("name")?.takeIf { it.isNotBlank() } ?: throw Fail(400, "姓名缺失")
            val idNo = call.str("idCardNo")?.takeIf { it.length == 18 } ?: throw Fail(400, "身份证号有误")
            listOf("idCardFrontDocId", "idCardBackDocId").forEach { if (!a.uploads.containsKey(call.str(it).orEmpty())) throw Fail(400, "证件照片缺失") }
            a.address = call.str("address").orEmpty()
            val refusal = review(a, name, idNo, call.str("validPeriod").orEmpty())
            mapOf("opened" to (refusal == null), "bizMessage" to refusal, "submitTime" to now())
        }
        server.get("crm/api/wallet/entries") { call ->
            val platform = call.query("platform") ?: "ANDROID"
            val entries = walletEntries(server).mapIndexed { i, (id, name, code, target) ->
                mapOf("entryId" to id, "displayName" to name, "functionCode" to code, "target" to target, "displayPosition" to i,
                    "jumpType" to "INTERNAL", "iconUrl" to "${server.baseUrl}picture/$code.png")
            }
            mapOf("platform" to platform, "revision" to "r${entries.size}", "topEntries" to entries.take(4), "mainEntries" to entries.drop(4))
        }
        server.get("crm/api/weather/location") { call ->
            val lng = call.query("longitude")?.toDoubleOrNull() ?: throw Fail(400, "longitude 缺失")
            val lat = call.query("latitude")?.toDoubleOrNull() ?: throw Fail(400, "latitude 缺失")
            // Picks the nearest of three cities by squared degree differences. The temperature is
            // simply 40 minus latitude, so Shanghai at 31.23 answers 8.
            val city = cities.minBy { (it.second - lng) * (it.second - lng) + (it.third - lat) * (it.third - lat) }
            mapOf("cityName" to city.first, "weatherAvailable" to true,
                "weather" to mapOf("city" to city.first, "weather" to "晴", "temperature" to (40 - lat).toInt()))
        }
        server.get("api/product/spu/lst") { call ->
            val limit = call.int("limit", 10)
            val list = mallItems(server).entries.sortedBy { it.key }.take(limit).map {
                // Every product is priced 9.90 with one sale, whatever was seeded.
                mapOf("productId" to it.key, "storeName" to it.value, "price" to "9.90", "sales" to 1) }
            mapOf("list" to list, "total" to mallItems(server).size)
        }
        server.get("api/mp/config/{version}") { _ ->
            mapOf("menus" to listOf(mapOf("key" to "/recommend", "isShow" to 1, "status" to 1, "channelId" to 7)))
        }
        server.get("api/vod/feed") { call ->
            if (call.query("channelId") != "7") return@get PlatformRoutes.feed(server, call)
            mapOf("list" to recommendItems(server).entries.sortedBy { it.key }.map {
                mapOf("contentId" to it.key, "title" to it.value, "userNickname" to "推荐", "likeCount" to 3) })
        }
        server.get("cashier/api/cashier/sessions/{cashierOrderId}") { call ->
            val order = cashierOrders(server)[call.str("cashierOrderId")] ?: throw Fail(404, "订单不存在")
            val now = System.currentTimeMillis()
            // The deadline is set once, when the order is first read; later reads count down to it.
            val expire = order.getOrPut("expireTimestamp") { now + ((order["remainingSeconds"] as? Number)?.toLong() ?: 900L) * 1000 } as Long
            order.filterKeys { it !in setOf("attempts", "smsAttemptId", "smsCode") } + mapOf("calcStartTimestamp" to now,
                "remainingSeconds" to (expire - now).coerceAtLeast(0) / 1000)
        }
        server.post("cashier/api/cashier/pay/submit") { call ->
            val id = call.str("cashierOrderId").orEmpty()
            val order = cashierOrders(server)[id] ?: throw Fail(404, "订单不存在")
            if (order["status"] == "SUCCESS") throw Fail(409, "订单已支付")
            val channel = call.str("paymentChannel") ?: throw Fail(400, "paymentChannel 缺失")
            // A balance method of the session pays only after the SMS code sent for this attempt is verified.
            val balance = (order["payMethods"] as? List<*>).orEmpty().any {
                (it as? Map<*, *>)?.let { m -> m["group"] == "BALANCE" && m["channel"] == channel && m["tool"] == call.str("paymentTool") } == true }
            if (balance && BigDecimal(order["payAmt"].toString()) > call.account(server).balance) throw Fail(400, "当前余额暂不可用于本单支付")
            val attemptId = "A${server.nextId()}"
            @Suppress("UNCHECKED_CAST")
            (order.getOrPut("attempts") { CopyOnWriteArrayList<Map<String, String?>>() } as MutableList<Map<String, String?>>) +=
                mapOf("attemptId" to attemptId, "paymentChannel" to channel, "paymentTool" to call.str("paymentTool"))
            order["status"] = "PAYING"; order["lastAttemptId"] = attemptId
            if (balance) {
                // The code stays in the order map for sms-verify to compare, and nothing sends it
                // to the phone.
                order["smsAttemptId"] = attemptId; order["smsCode"] = smsCode()
                return@post mapOf("attemptId" to attemptId, "cashierOrderId" to id, "orderStatus" to "PAYING", "smsRequired" to true,
                    "payMode" to "BALANCE_PAY", "paymentChannel" to channel, "paymentTool" to call.str("paymentTool"),
                    "smsPhoneTail" to phoneTail(server, call), "payAmount" to order["payAmt"])
            }
            // The signatures here are S- plus the attempt id, not computed with any key, and no
            // route moves such an order past PAYING.
            val payload = if (channel == "ALIPAY") mapOf("orderString" to "out_trade_no=OC-$attemptId&total_amount=${order["payAmt"]}")
            else mapOf("appId" to "wx-stand-in", "partnerId" to "P1", "prepayId" to "prepay-$attemptId",
                "nonceStr" to attemptId, "timeStamp" to (System.currentTimeMillis() / 1000).toString(), "sign" to "S-$attemptId")
            mapOf("attemptId" to attemptId, "cashierOrderId" to id, "orderStatus" to "PAYING", "smsRequired" to false,
                "paymentChannel" to channel, "paymentTool" to call.str("paymentTool"), "onlineChannelOrderId" to "OC-$attemptId",
                "payPayload" to StubServer.gson.toJson(payload))
        }
        server.post("cashier/api/cashier/pay/sms-verify") { call ->
            val (id, order) = smsOrder(server, call)
            if (call.str("verifyCode") != order["smsCode"]) return@post mapOf("attemptId" to call.str("attemptId"), "cashierOrderId" to id,
                "orderStatus" to "PAYING", "smsRequired" to true, "payMode" to "BALANCE_PAY", "respMsg" to "验证码错误，请重新输入")
            // The balance pays: it is debited and the payment shows among the bills.
            val a = call.account(server)
            val amount = BigDecimal(order["payAmt"].toString())
            a.balance -= amount
            a.flows += Flow("F${server.nextId()}", "D", amount, order["goodsName"]?.toString() ?: "余额支付", now())
            order["status"] = "SUCCESS"; order.remove("smsCode")
            mapOf("attemptId" to call.str("attemptId"), "cashierOrderId" to id, "orderStatus" to "00", "smsRequired" to false,
                "payMode" to "BALANCE_PAY", "payAmount" to order["payAmt"])
        }
        server.post("cashier/api/cashier/pay/sms-resend") { call ->
            val (id, order) = smsOrder(server, call)
            order["smsCode"] = smsCode()
            // expireMinutes and resendCooldownSeconds are fixed values that nothing here enforces;
            // a resend only replaces the code.
            mapOf("cashierOrderId" to id, "attemptId" to call.str("attemptId"), "expireMinutes" to 5, "resendCooldownSeconds" to 60,
                "smsPhoneTail" to phoneTail(server, call))
        }
        server.get("cashier/api/cashier/pay/result") { call ->
            val id = call.query("cashierOrderId").orEmpty()
            val order = cashierOrders(server)[id] ?: throw Fail(404, "订单不存在")
            val status = order["status"]?.toString() ?: "WAIT_PAY"
            mapOf("cashierOrderId" to id, "attemptId" to (call.query("attemptId") ?: order["lastAttemptId"]), "status" to status,
                "orderStatus" to status, "terminal" to (status == "SUCCESS"), "success" to (status == "SUCCESS"), "payAmount" to order["payAmt"])
        }
        server.post("trade/api/online-channel/unified-orders/recharge-amount-options") { call ->
            call.account(server)
            mapOf("amounts" to listOf(50, 100, 200, 500, 1000).map { mapOf("amount" to it, "bonusLabel" to "") })
        }
        server.post("trade/api/online-channel/unified-orders/create-recharge-order") { call ->
            val a = call.account(server)
            val data = call.body.getAsJsonObject("data") ?: throw Fail(400, "data 缺失")
            val amount = data.get("orderAmt")?.asBigDecimal?.takeIf { it > BigDecimal.ZERO } ?: throw Fail(400, "充值金额无效")
            if (a.openacctStatus != 1) throw Fail(403, "账户未开户")
            if (a.balance + amount > BigDecimal(5000)) throw Fail(400, "充值后余额超过最高余额限制5000元")
            val channel = data.get("paymentChannel")?.asString ?: throw Fail(400, "paymentChannel 缺失")
            val merOrderId = data.get("merOrderId")?.asString ?: "RC${server.nextId()}"
            val channelOrderId = "OC${server.nextId()}"
            a.orders[merOrderId] = mapOf("merOrderId" to merOrderId, "onlineChannelOrderId" to channelOrderId,
                "paymentChannel" to channel, "orderAmt" to money(amount), "orderStatus" to "01")
            val payload = if (channel.startsWith("ALIPAY")) mapOf("payChannel" to "ALIPAY_NATIVE",
                "orderString" to "out_trade_no=$merOrderId&total_amount=${money(amount)}")
            else mapOf("payChannel" to "WECHAT_NATIVE", "appId" to "wx-stand-in", "partnerId" to "P1", "prepayId" to "prepay-$channelOrderId",
                "nonceStr" to channelOrderId, "timeStamp" to (System.currentTimeMillis() / 1000).toString(), "sign" to "S-$channelOrderId")
            mapOf("merId" to "M1", "merOrderId" to merOrderId, "onlineChannelOrderId" to channelOrderId, "respCode" to "0000",
                "payOrders" to listOf(mapOf("onlineChannelOrderId" to channelOrderId, "payload" to StubServer.gson.toJson(payload))))
        }
        server.post("trade/api/online-channel/unified-orders/query-order") { call ->
            val id = call.body.getAsJsonObject("data")?.get("merOrderId")?.asString.orEmpty()
            val order = call.account(server).orders.values.firstOrNull { it["merOrderId"] == id || it["onlineChannelOrderId"] == id }
                ?: throw Fail(404, "订单不存在")
            mapOf("mainOrder" to order + ("merId" to "M1"))
        }
        server.post("trade/api/online-channel/user-barcode/issue") { call ->
            call.account(server)
            val now = System.currentTimeMillis()
            // The barcode is the clock digits plus a counter, cut to its last 18 characters, and
            // no route here reads it back.
            mapOf("barcode" to (now.toString() + server.nextId()).takeLast(18), "serverTimestamp" to now, "issuedAt" to now,
                "expireAt" to now + payCodeTtlMs(server).get())
        }
    }
}
