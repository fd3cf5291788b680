// Stand-in server routes for feature_inspection: health archive, tongue/face diagnosis (submit, reports),
// medication and health calendars, consultation and diet records, and the paid video consultation
// (patients, orders, consult URLs and records), kept in memory per bearer token for the run.
package stubs.server

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object InspectionRoutes : Routes {

    /** One video-consult order; a test marks it paid (the cashier stand-in answers unpaid). */
    class VideoOrder(val cashierOrderId: String, val profileId: String) {
        @Volatile var paid = false
    }

    /** A health account's data: reports, patients, consult records, diet records. */
    class Health {
        val reports = CopyOnWriteArrayList<Map<String, Any?>>()
        val profiles = CopyOnWriteArrayList<MutableMap<String, Any?>>()
        val records = CopyOnWriteArrayList<Map<String, Any?>>()
        val diets = CopyOnWriteArrayList<Map<String, Any?>>()
        var gender: String? = null
    }

    private val time = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

    /** Image kinds by the bytes' signature: JPEG, PNG, WebP or GIF count as a photo. */
    private fun isImage(b: ByteArray) = b.size > 8 && (
        (b[0] == 0xFF.toByte() && b[1] == 0xD8.toByte()) || (b[0] == 0x89.toByte() && b[1] == 'P'.code.toByte()) ||
            (b[0] == 'R'.code.toByte() && b[8] == 'W'.code.toByte()) || (b[0] == 'G'.code.toByte() && b[1] == 'I'.code.toByte()))

    private fun <T> page(all: List<T>, call: Call, size: Int = 10): Map<String, Any?> {
        val num = call.int("pageNum", 1).coerceAtLeast(1)
        val ps = call.int("pageSize", size).coerceAtLeast(1)
        val from = ((num - 1) * ps).coerceAtMost(all.size)
        val to = (from + ps).coerceAtMost(all.size)
        return mapOf("pageNum" to num, "pageSize" to ps, "total" to all.size, "pages" to (all.size + ps - 1) / ps,
            "list" to all.subList(from, to), "hasNext" to (to < all.size), "hasPrevious" to (num > 1))
    }

    override fun install(server: StubServer) {
        val accounts = server.state("inspection.accounts") { ConcurrentHashMap<String, Health>() }
        val orders = server.state("inspection.videoOrders") { ConcurrentHashMap<String, VideoOrder>() }
        val attachments = server.state("attachments") { ConcurrentHashMap<Long, Pair<String, ByteArray>>() }
        fun health(call: Call) = accounts.getOrPut(call.token ?: "guest") { Health() }
        val logins = server.state("login.tokens") { ConcurrentHashMap<String, String>() }
        val users = server.state("login.accounts") { ConcurrentHashMap<String, LoginRoutes.Account>() }
        /** What the user gave on the account (onboarding and the basic-info gate), or null for a guest. */
        fun account(call: Call) = call.token?.let(logins::get)?.let(users::get)
        fun ageOf(birthday: String?) = runCatching { java.time.Period.between(LocalDate.parse(birthday), LocalDate.now()).years }.getOrNull()

        /** The bytes behind an uploaded attachment URL, or null. */
        fun uploaded(url: String?): ByteArray? =
            url?.substringAfterLast("attachment/", "")?.toLongOrNull()?.let { attachments[it]?.second }

        // --- diagnosis ---
        server.post("quavalia-online/tongue-diagnosis/submit") { call ->
            val h = health(call)
            // each photo must be an uploaded image: the code names the one to take again
            listOf(3103 to "tfImage" to "舌面", 3104 to "tbImage" to "舌下", 3102 to "ffImage" to "面部").forEach { (cf, label) ->
                val (code, field) = cf
                val bytes = uploaded(call.str(field))
                if (bytes == null || !isImage(bytes)) {
                    return@post mapOf("id" to null, "errorCode" to code, "errorMessage" to "${label}照片无法识别，请重新拍摄")
                }
            }
            // the app sends the gender as its label (男/女); the account's code stands when it sends none
            val a = account(call)
            val gender = when (call.str("gender")) { "女", "FEMALE" -> "FEMALE"; "男", "MALE" -> "MALE"; else -> a?.gender }
            h.gender = gender
            val female = gender == "FEMALE"
            val id = server.nextId()
            val now = LocalDateTime.now().format(time)
            // a plain reading from the photos' sizes, so different photos give different reports
            val score = 60 + (listOf("tfImage", "tbImage", "ffImage").sumOf { uploaded(call.str(it))!!.size } % 40)
            val (main, second) = if (score >= 80) "平和质" to "兼气虚质" else "阳虚质" to "兼血瘀质"
            val report = mapOf(
                "id" to id, "userId" to 1, "diagnosisTime" to now,
                "label" to mapOf("primaryType" to main, "secondaryType" to second, "scoreText" to "${score}分",
                    "healthLevel" to if (score >= 80) "健康" else "亚健康"),
                "data" to mapOf(
                    "userInfo" to mapOf("name" to (a?.nickname ?: "我"), "gender" to gender, "age" to ageOf(a?.birthday), "reportTime" to now,
                        "summary" to mapOf("title" to "概述", "content" to "您的体质为$main，$second，健康分值${score}分。")),
                    "constitutionAnalysis" to mapOf("mainConstitution" to main, "secondaryConstitution" to second,
                        "healthScore" to "健康分值 ${score}分", "description" to "${if (female) "女士" else "先生"}您的体质是$main。"),
                    "seasonalRecommendation" to mapOf("title" to "当季宜食",
                        "recommendations" to listOf(mapOf("text" to "红豆薏米水", "color" to "#E53935"))),
                    "commonManifestations" to mapOf("title" to "常见表现", "symptoms" to listOf("畏寒肢冷", "疲乏无力")),
                    "tongueFaceAnalysis" to mapOf("title" to "舌/面分析",
                        "tongueImage" to mapOf("urls" to listOf(call.str("tfImage")), "label" to "舌象", "count" to 1),
                        "faceImage" to mapOf("urls" to listOf(call.str("ffImage")), "label" to "面象", "count" to 1),
                        "analysisTable" to listOf(mapOf("dimension" to "舌色", "observationResult" to "淡红",
                            "interpretation" to "气血调和", "possibleCause" to null))),
                    "diagnosisCommentary" to mapOf("title" to "辨证点评", "content" to "建议规律作息，注意保暖。"),
                    "riskWarning" to mapOf("title" to "疾病风险预警",
                        "risks" to listOf(mapOf("item" to "消化系统", "description" to "饮食清淡，少食寒凉"))),
                    "conditioningSuggestions" to mapOf("title" to "调理建议", "suggestions" to listOf(
                        mapOf("title" to "饮食建议", "items" to listOf(mapOf("key" to "宜食", "tip" to "温热食物"))))),
                ),
                "recommendList" to listOf("红豆", "薏米"), "avoidList" to listOf("冷饮"),
            )
            h.reports.add(0, report)
            mapOf("id" to id.toString(), "errorCode" to 0, "errorMessage" to "")
        }
        server.get("quavalia-online/tongue-diagnosis/getPage") { call ->
            page(health(call).reports.map {
                mapOf("id" to it["id"], "diagnosisTime" to it["diagnosisTime"], "diagnosisReport" to mapOf("label" to it["label"]))
            }, call)
        }
        server.get("quavalia-online/tongue-diagnosis/getById") { call ->
            val r = health(call).reports.firstOrNull { it["id"].toString() == call.str("id") } ?: throw Fail(404, "报告不存在")
            mapOf("id" to r["id"], "userId" to r["userId"], "diagnosisReport" to mapOf("data" to r["data"]))
        }

        // --- archive home ---
        server.get("quavalia-online/user/getHealthArchive") { call ->
            val h = health(call)
            val latest = h.reports.firstOrNull()
            @Suppress("UNCHECKED_CAST") val label = latest?.get("label") as Map<String, Any?>?
            val today = LocalDate.now()
            val a = account(call)
            mapOf(
                "userProfile" to mapOf("name" to (a?.nickname ?: "我"), "gender" to (a?.gender ?: h.gender), "age" to ageOf(a?.birthday), "birthday" to a?.birthday,
                    "height" to null, "weight" to null, "bmi" to null, "bmiCategory" to null),
                "latestTongueDiagnosis" to latest?.let {
                    mapOf("recordId" to it["id"].toString(), "primaryType" to label!!["primaryType"],
                        "secondaryType" to label["secondaryType"], "scoreText" to label["scoreText"],
                        "healthLevel" to label["healthLevel"], "recommendList" to it["recommendList"],
                        "avoidList" to it["avoidList"], "diagnosisTime" to it["diagnosisTime"])
                },
                "latestHealthDynamics" to mapOf("caloriesInfo" to mapOf("hasRecord" to false, "statusText" to "今日暂无饮食记录")),
                "latestMedicationReminder" to medicinesOn(today).firstOrNull()?.let {
                    mapOf("eventName" to it["medicineName"], "eventDate" to today.toString(), "eventTime" to it["timeDescription"])
                },
            )
        }
        server.get("quavalia-online/sysEnum/getByGroup") { call ->
            val group = call.str("group").orEmpty()
            listOf("高血压", "糖尿病", "冠心病").mapIndexed { i, n ->
                mapOf("id" to "${i + 1}", "group" to group, "code" to "C${i + 1}", "name" to n)
            }
        }

        // --- calendars ---
        server.get("quavalia-online/push-message/medicine-calendar") { call ->
            val ym = runCatching { YearMonth.parse(call.str("yearMonth")) }.getOrElse { throw Fail(400, "yearMonth 格式应为 yyyy-MM") }
            mapOf("yearMonth" to ym.toString(), "calendarDays" to (1..ym.lengthOfMonth()).map { d ->
                val date = ym.atDay(d)
                val meds = medicinesOn(date)
                mapOf("date" to date.toString(), "day" to d, "hasMedicine" to meds.isNotEmpty(), "medicines" to meds)
            })
        }
        server.get("quavalia-online/health-calendar/getPage") { call ->
            val today = LocalDate.now()
            // each day its season's advice and a tip of its own; after a report, what suits the user's constitution
            val forYou = health(call).reports.firstOrNull()?.let { r ->
                "；您是${(r["label"] as Map<*, *>)["primaryType"]}，宜食${(r["recommendList"] as List<*>).joinToString("、")}，少食${(r["avoidList"] as List<*>).joinToString("、")}"
            }.orEmpty()
            page((0 until 5).map { i ->
                val d = today.minusDays(i.toLong())
                val season = listOf("冬季宜早睡晚起，温补养肾", "春季宜夜卧早起，舒展养肝", "夏季宜晚睡早起，清淡养心", "秋季宜早睡早起，润燥养肺")[d.monthValue % 12 / 3]
                val tip = tips[(d.toEpochDay() % tips.size).toInt()]
                val content = season + forYou
                mapOf("id" to d.toEpochDay(), "calendarDate" to d.toString(), "title" to "${d.monthValue}月${d.dayOfMonth}日养生",
                    "content" to content, "tip" to tip, "source" to "健康日历", "gregorianDate" to d.toString(),
                    "weekday" to d.dayOfWeek.getDisplayName(java.time.format.TextStyle.FULL, java.util.Locale.CHINA), "lunarDate" to "",
                    "ttsContent" to "${d.monthValue}月${d.dayOfMonth}日，$content。$tip。", "cardImageUrl" to "${server.baseUrl}picture/calendar-$d.png")
            }, call, 2)
        }

        // --- consultations and diet ---
        server.get("quavalia-online/diagnosis-consultation/getPage") { call ->
            page(health(call).reports.map {
                mapOf("id" to it["id"].toString(), "userId" to "1", "time" to it["diagnosisTime"], "chiefComplaint" to "望诊解读",
                    "summary" to "您咨询了望诊报告", "advice" to "注意保暖，规律作息")
            }, call)
        }
        server.get("quavalia-online/diet-record/getDietPreference") { call ->
            val latest = health(call).reports.firstOrNull()
            mapOf("analysisDate" to LocalDate.now().toString(),
                "preferenceTags" to (latest?.get("recommendList") ?: emptyList<String>()),
                "preferenceDescription" to if (latest == null) null else "根据您的体质，推荐温热食物",
                "attentionTags" to (latest?.get("avoidList") ?: emptyList<String>()),
                "attentionDescription" to if (latest == null) null else "少食生冷")
        }
        server.get("quavalia-online/diet-record/getPage") { call -> page(health(call).diets, call) }

        // --- video consultation ---
        server.get("quavalia-online/video-consultation/profile/getList") { call -> health(call).profiles }
        server.post("quavalia-online/video-consultation/profile/add") { call ->
            val name = call.str("name")?.trim().orEmpty()
            if (name.isEmpty()) throw Fail(400, "请输入姓名")
            val birthday = runCatching { LocalDate.parse(call.str("birthday")) }.getOrElse { throw Fail(400, "出生日期格式应为 yyyy-MM-dd") }
            val gender = when (call.str("gender")) { "MALE" -> "男"; "FEMALE" -> "女"; else -> throw Fail(400, "性别不正确") }
            if (!Regex("\\d{17}[\\dXx]").matches(call.str("identityCard").orEmpty())) throw Fail(400, "身份证号格式不正确")
            health(call).profiles.add(mutableMapOf("id" to server.nextId().toString(), "name" to name, "gender" to gender,
                "age" to java.time.Period.between(birthday, LocalDate.now()).years))
            true
        }
        server.post("quavalia-online/video-consultation/profile/delete") { call ->
            health(call).profiles.removeIf { it["id"] == call.str("id") } || throw Fail(404, "就诊人不存在")
        }
        server.post("quavalia-online/video-consultation/create-order-and-cashier-pay") { call ->
            val profileId = call.str("profileId") ?: throw Fail(400, "缺少就诊人")
            health(call).profiles.firstOrNull { it["id"] == profileId } ?: throw Fail(404, "就诊人不存在")
            val order = VideoOrder("CO" + server.nextId(), profileId)
            orders[order.cashierOrderId] = order
            // The consult fee is paid at the cashier: a cashier session with the online methods the backend offers.
            FinanceRoutes.cashierOrders(server)[order.cashierOrderId] = mutableMapOf("cashierOrderId" to order.cashierOrderId,
                "goodsName" to "视频问诊", "payAmt" to 29.9, "orderAmt" to 29.9, "status" to "WAIT_PAY", "payable" to true, "remainingSeconds" to 900,
                "payMethods" to listOf("WECHAT" to "微信支付", "ALIPAY" to "支付宝支付").map { (c, n) -> mapOf("channel" to c, "tool" to "ONLINE005", "name" to n, "enabled" to true) })
            mapOf("orderCode" to "VC" + server.nextId(), "cashierOrderId" to order.cashierOrderId,
                "cashierPageUrl" to "${server.baseUrl}page/cashier-${order.cashierOrderId}", "payAmount" to "29.90")
        }
        server.post("quavalia-online/video-consultation/buildUrl") { call ->
            val h = health(call)
            val profile = h.profiles.firstOrNull { it["id"] == call.str("profileId") } ?: throw Fail(404, "就诊人不存在")
            val order = orders.values.firstOrNull { it.profileId == profile["id"] && it.paid } ?: throw Fail(2406, "请先支付问诊费用")
            orders.remove(order.cashierOrderId)
            val id = server.nextId().toString()
            h.records.add(0, mapOf("id" to id, "consultTime" to LocalDateTime.now().format(time), "profileName" to profile["name"],
                "profileAge" to profile["age"].toString(), "profileGenderText" to profile["gender"], "doctorName" to "值班医生",
                "prescriptionImageUrl" to null, "summaryInfo" to null))
            mapOf("h5Url" to "${server.baseUrl}page/consult-$id")
        }
        server.get("quavalia-online/video-consultation/record/getPage") { call ->
            page(health(call).records.map { mapOf("id" to it["id"], "consultTime" to it["consultTime"], "profileName" to it["profileName"]) }, call, 20)
        }
        server.get("quavalia-online/video-consultation/record/getById") { call ->
            health(call).records.firstOrNull { it["id"] == call.str("id") } ?: throw Fail(404, "问诊记录不存在")
        }
    }

    private val tips = listOf("多喝温水", "饭后散步一刻钟", "午间小憩二十分钟", "睡前泡脚", "按揉足三里", "少看手机，远眺护眼", "饮食七分饱")

    /** The standing medication plan: a morning dose every day, an evening one on odd days. */
    private fun medicinesOn(date: LocalDate): List<Map<String, Any?>> = buildList {
        add(mapOf("taskId" to "t-am-$date", "medicineName" to "降压药", "timeDescription" to "08:00 饭后", "businessId" to "b-am"))
        if (date.dayOfMonth % 2 == 1) add(mapOf("taskId" to "t-pm-$date", "medicineName" to "维生素D", "timeDescription" to "20:00", "businessId" to "b-pm"))
    }
}
