// Stand-in server routes for feature_login and feature_family: SMS codes, users, tokens, profiles,
// assistants (roles), memos, families and family messages, all kept in memory for the run.
package stubs.server

import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random

/**
 * Answers each route from in-memory maps that the server's state store hands out once per key, so
 * every route reads and writes the same accounts, codes, tokens, memos and families. Verification
 * codes are stored on the server and never sent out, so a client can only sign in with a code read
 * from that state. One-tap sign-in always fails.
 */
object LoginRoutes : Routes {

    /** One account, keyed by phone. */
    class Account(val id: Int, val phone: String) {
        var nickname: String = "用户" + phone.takeLast(4)
        var gender: String? = null
        var ageRange: String? = null
        var birthday: String? = null
        var avatarUrl: String? = null
        var profileCollected = false
        var interestIds: List<Int> = emptyList()
        var dietIds: List<Int> = emptyList()
        var defaultAssistant: String = "sys-1"
        val assistants = mutableListOf<MutableMap<String, Any?>>()
        var deactivateCode: String? = null
        var appMode: String? = null
    }

    /** One family; members are maps with id, userId, phone, identity, identityDesc, appellation. */
    class Family(val id: Int, var name: String, val ownerPhone: String) {
        val members = mutableListOf<MutableMap<String, Any?>>()
        val caredOn = mutableMapOf<Int, java.time.LocalDate>()
    }

    const val MAX_ASSISTANTS = 3

    /** The running server, whose placeholder pictures the system roles show. */
    private var host: StubServer? = null

    val systemAssistants get() = listOf(
        mapOf("id" to "sys-1", "name" to "小悦", "userNickName" to "你", "systemAssistant" to true,
            "staticImageUrl" to "${host?.baseUrl}picture/sys-1.png", "avatarUrl" to "", "voicePack" to "v-1"),
        mapOf("id" to "sys-2", "name" to "阿澄", "userNickName" to "你", "systemAssistant" to true,
            "staticImageUrl" to "${host?.baseUrl}picture/sys-2.png", "avatarUrl" to "", "voicePack" to "v-2"),
    )

    private val ageRanges = listOf("AGE_18_30" to "18-30岁", "AGE_31_50" to "31-50岁", "AGE_51_UP" to "51岁以上")
    private val genders = listOf("MALE" to "男", "FEMALE" to "女", "OTHER" to "其他")
    private val interests = listOf(1 to "旅行", 2 to "美食", 3 to "音乐", 4 to "健身", 5 to "阅读", 6 to "电影")
    private val diets = listOf(11 to "清淡", 12 to "辣味", 13 to "素食")

    override fun install(server: StubServer) {
        host = server
        val codes = server.state("login.smsCodes") { ConcurrentHashMap<String, String>() }
        val accounts = server.state("login.accounts") { ConcurrentHashMap<String, Account>() }
        val tokens = server.state("login.tokens") { ConcurrentHashMap<String, String>() }
        val memos = server.state("login.memos") { ConcurrentHashMap<String, MutableList<MutableMap<String, Any?>>>() }

        fun account(call: Call): Account =
            call.token?.let(tokens::get)?.let(accounts::get) ?: throw Fail(2401, "登录已失效，请重新登录")

        fun phoneOf(call: Call): String {
            val phone = call.str("phone").orEmpty()
            if (!Regex("1\\d{10}").matches(phone)) throw Fail(400, "手机号格式不正确")
            return phone
        }

        fun roleOf(a: Account, id: String): Map<String, Any?>? =
            (systemAssistants + a.assistants).firstOrNull { it["id"] == id }

        fun userJson(a: Account) = mapOf(
            "id" to a.id, "phone" to a.phone, "nickname" to a.nickname, "gender" to a.gender,
            "ageRange" to a.ageRange, "birthday" to a.birthday, "avatarUrl" to a.avatarUrl,
            "age" to a.birthday?.let { runCatching { java.time.Period.between(java.time.LocalDate.parse(it), java.time.LocalDate.now()).years }.getOrNull() },
            "defaultAssistant" to roleOf(a, a.defaultAssistant),
        )

        fun login(phone: String): Map<String, Any?> {
            val a = accounts.getOrPut(phone) { Account(server.nextId().toInt(), phone) }
            val token = "tk-" + java.util.UUID.randomUUID()
            tokens[token] = phone
            return mapOf("token" to token, "user" to userJson(a))
        }

        // --- sign-in ---
        server.post("quavalia-online/sms/sendVerificationCode") { call ->
            val phone = phoneOf(call)
            // The code is only kept in the map and the route returns true, so nothing is delivered
            // to the phone.
            codes[phone] = Random.nextInt(1000, 10000).toString()
            true
        }
        server.post("quavalia-online/auth/loginBySms") { call ->
            val phone = phoneOf(call)
            val code = codes[phone] ?: throw Fail(400, "请先获取验证码")
            if (code != call.str("code")) throw Fail(400, "验证码错误")
            codes.remove(phone)
            login(phone)
        }
        server.post("quavalia-online/auth/loginByOneClick") { call ->
            // The one-tap token can only come from a carrier, and none is reachable here.
            if (call.str("getuiToken").isNullOrEmpty()) throw Fail(400, "一键登录凭证无效")
            throw Fail(400, "本机号码校验失败")
        }
        server.post("quavalia-online/auth/logout") { call ->
            call.token?.let(tokens::remove)
            true
        }
        server.post("quavalia-online/sms/sendDeactivateSmsCode") { call ->
            val a = account(call)
            if (phoneOf(call) != a.phone) throw Fail(400, "手机号与当前账号不一致")
            a.deactivateCode = Random.nextInt(1000, 10000).toString()
            true
        }
        server.post("quavalia-online/auth/deactivate") { call ->
            val a = account(call)
            if (a.deactivateCode == null || a.deactivateCode != call.str("code")) throw Fail(400, "验证码错误")
            accounts.remove(a.phone)
            tokens.values.removeAll { it == a.phone }
            true
        }
        server.get("quavalia-online/auth/getUserByToken") { call -> userJson(account(call)) }

        // --- profile ---
        server.get("quavalia-online/user/profile-collection/getMaintenanceInfo") { call ->
            val a = account(call)
            mapOf(
                "user" to userJson(a),
                "ageRangeOptions" to ageRanges.map { (c, n) -> mapOf("code" to c, "name" to n, "selected" to (c == a.ageRange)) },
                "interests" to interests.map { (i, n) -> mapOf("id" to i, "name" to n, "selected" to (i in a.interestIds)) },
                "dietPreferences" to diets.map { (i, n) -> mapOf("id" to i, "name" to n, "selected" to (i in a.dietIds)) },
            )
        }
        server.get("quavalia-online/user/profile-collection/getStatus") { call ->
            mapOf("profileCollected" to account(call).profileCollected)
        }
        server.get("quavalia-online/user/profile-collection/getDictionary") { call ->
            account(call)
            mapOf(
                "genderOptions" to genders.mapIndexed { i, (c, n) -> mapOf("id" to i + 1, "group" to "gender", "code" to c, "name" to n, "sort" to i) },
                "ageRangeOptions" to ageRanges.mapIndexed { i, (c, n) -> mapOf("id" to i + 1, "group" to "ageRange", "code" to c, "name" to n, "sort" to i) },
                "interests" to interests.map { (i, n) -> mapOf("id" to i, "name" to n) },
                "dietPreferences" to diets.map { (i, n) -> mapOf("id" to i, "name" to n) },
            )
        }
        server.post("quavalia-online/user/profile-collection/save") { call ->
            val a = account(call)
            val gender = call.str("gender").orEmpty()
            val age = call.str("ageRange").orEmpty()
            if (genders.none { it.first == gender } || ageRanges.none { it.first == age }) throw Fail(400, "请选择性别和年龄")
            a.gender = gender
            a.ageRange = age
            a.interestIds = call.body.getAsJsonArray("interestIds")?.map { it.asInt }.orEmpty()
            a.dietIds = call.body.getAsJsonArray("dietPreferenceIds")?.map { it.asInt }.orEmpty()
            a.profileCollected = true
            true
        }
        server.post("quavalia-online/user/update") { call ->
            val a = account(call)
            call.str("nickname")?.let { if (it.isBlank()) throw Fail(400, "昵称不能为空") else a.nickname = it }
            call.str("gender")?.let { a.gender = it }
            call.str("ageRange")?.let { a.ageRange = it }
            call.str("birthday")?.let { a.birthday = it }
            call.str("avatarUrl")?.let { a.avatarUrl = it }
            call.body.getAsJsonArray("interestIds")?.let { arr -> a.interestIds = arr.map { it.asInt } }
            call.body.getAsJsonArray("dietPreferenceIds")?.let { arr -> a.dietIds = arr.map { it.asInt } }
            true
        }

        // --- assistants (roles) ---
        fun roleList(a: Account) = (systemAssistants + a.assistants).map { r ->
            r + mapOf("isCurrent" to (r["id"] == a.defaultAssistant), "assistantCount" to a.assistants.size)
        }
        // type 0: system and own assistants; any other type: own assistants only ("我创建的角色").
        server.post("quavalia-online/user-digital-human/list") { call ->
            val a = account(call)
            if (call.int("type") != 0) roleList(a).filter { it["systemAssistant"] == false } else roleList(a)
        }
        server.post("quavalia-online/user-digital-human/list-with-count") { call ->
            val a = account(call)
            val list = if (call.int("type") != 0) roleList(a).filter { it["systemAssistant"] == false } else roleList(a)
            mapOf("assistantList" to list, "assistantCount" to a.assistants.size, "maxAssistantCount" to MAX_ASSISTANTS)
        }
        server.get("quavalia-online/user-digital-human/default") { call ->
            val a = account(call)
            mapOf("assistant" to roleOf(a, a.defaultAssistant), "upperLimit" to (a.assistants.size >= MAX_ASSISTANTS),
                "assistantCount" to a.assistants.size, "maxAssistantCount" to MAX_ASSISTANTS)
        }
        server.post("quavalia-online/user-digital-human/create-assistant") { call ->
            val a = account(call)
            val id = call.str("assistantId")
            val role: MutableMap<String, Any?> = if (id.isNullOrEmpty()) {
                if (a.assistants.size >= MAX_ASSISTANTS) throw Fail(400, "形象数量已达上限")
                if (call.str("staticImageUrl").isNullOrEmpty()) throw Fail(400, "图片地址不能为空")
                mutableMapOf<String, Any?>("id" to "ua-" + server.nextId(), "systemAssistant" to false, "avatarUrl" to "")
                    .also { a.assistants += it }
            } else {
                a.assistants.firstOrNull { it["id"] == id } ?: roleOf(a, id)?.toMutableMap() ?: throw Fail(404, "形象不存在")
            }
            if (role["systemAssistant"] == false) {
                listOf("name", "userNickName", "staticImageUrl", "voicePack", "age", "gender").forEach { k ->
                    call.str(k)?.let { role[k] = it }
                }
                role["staticImageUrl"]?.let { role["avatarUrl"] = it }
            }
            if (call.str("updateDefault") == "true" || id.isNullOrEmpty()) a.defaultAssistant = role["id"] as String
            role
        }
        server.post("quavalia-online/user/bindDigitalHuman") { call ->
            val a = account(call)
            val id = call.str("digitalHumanId").orEmpty()
            roleOf(a, id) ?: throw Fail(404, "形象不存在")
            a.defaultAssistant = id
            true
        }
        server.post("quavalia-online/user-digital-human/delete") { call ->
            val a = account(call)
            val id = call.str("id") ?: call.str("assistantId")
            if (!a.assistants.removeIf { it["id"] == id }) throw Fail(404, "形象不存在")
            if (a.defaultAssistant == id) a.defaultAssistant = systemAssistants.first()["id"] as String
            true
        }
        server.post("quavalia-online/user-digital-human/upload-image") { call ->
            account(call)
            val bytes = call.files.values.firstOrNull() ?: throw Fail(400, "no file")
            val id = server.nextId()
            server.state("attachments") { ConcurrentHashMap<Long, Pair<String, ByteArray>>() }[id] = "role-$id.jpg" to bytes
            mapOf("id" to id, "code" to id.toString(), "url" to "${server.baseUrl}attachment/$id",
                "type" to call.str("type").orEmpty(), "age" to 30, "gender" to "FEMALE")
        }
        server.post("quavalia-online/user-digital-human/voice-clone-and-play") { call ->
            account(call)
            val wav = call.str("ttsBase64Wav").orEmpty()
            val bytes = runCatching { java.util.Base64.getMimeDecoder().decode(wav) }.getOrNull()
            if (bytes == null || bytes.isEmpty()) throw Fail(400, "音频内容为空")
            // The clone plays back as 16-bit PCM: the recording itself, re-encoded.
            mapOf("voiceUrl" to "", "text" to "你好，这是复刻的声音", "voiceId" to "vc-" + server.nextId(),
                "voiceContent" to java.util.Base64.getEncoder().encodeToString(bytes))
        }

        // --- memos ---
        fun memoList(a: Account) = memos.getOrPut(a.phone) {
            mutableListOf(
                mutableMapOf("id" to "m1", "businessId" to "b1", "eventContent" to "吃降压药", "timeDesc" to "每天 08:00", "repeatFrequency" to "DAILY"),
                mutableMapOf("id" to "m2", "businessId" to "b2", "eventContent" to "给妈妈打电话", "timeDesc" to "周日 19:00", "repeatFrequency" to "WEEKLY"),
            )
        }
        server.post("quavalia-online/push-message/memo-reminder/list") { call ->
            val list = memoList(account(call))
            val size = call.int("pageSize", 10).coerceAtLeast(1)
            val page = call.int("pageNum", 1).coerceAtLeast(1)
            val from = ((page - 1) * size).coerceAtMost(list.size)
            val to = (from + size).coerceAtMost(list.size)
            mapOf("hasNext" to (to < list.size), "list" to list.subList(from, to).toList())
        }
        server.post("quavalia-online/push-message/cancel") { call ->
            val removed = memoList(account(call)).removeIf { it["businessId"] == call.str("businessId") }
            if (!removed) throw Fail(404, "提醒不存在")
            mapOf("success" to true)
        }

        // --- families ---
        val families = server.state("family.families") { ConcurrentHashMap<Int, Family>() }
        val sent = server.state("family.messages") { java.util.concurrent.CopyOnWriteArrayList<Map<String, Any?>>() }
        fun familyOf(call: Call, a: Account): Family {
            val f = families[call.int("familyId", -1)] ?: throw Fail(404, "家庭不存在")
            if (f.members.none { it["phone"] == a.phone }) throw Fail(403, "不是该家庭成员")
            return f
        }
        fun familyJson(f: Family, a: Account): Map<String, Any?> {
            val me = f.members.first { it["phone"] == a.phone }
            val today = java.time.LocalDate.now()
            return mapOf("id" to f.id, "code" to "F${f.id}", "name" to f.name,
                "myIdentity" to me["identity"], "myIdentityDesc" to me["identityDesc"],
                "members" to f.members.map { m ->
                    val mine = m["phone"] == a.phone
                    m + mapOf("familyId" to f.id, "showRedHeart" to !mine,
                        "redHeartDisabled" to (f.caredOn[m["id"] as Int] == today))
                })
        }
        fun identityDesc(identity: String) = if (identity == "ELDER") "长辈" else "子女"
        server.get("quavalia-online/family/my-families") { call ->
            val a = account(call)
            families.values.filter { f -> f.members.any { it["phone"] == a.phone } }.sortedBy { it.id }.map { familyJson(it, a) }
        }
        server.post("quavalia-online/family/create") { call ->
            val a = account(call)
            val name = call.str("name").orEmpty().ifBlank { throw Fail(400, "请输入家庭名称") }
            val identity = call.str("creatorIdentity").orEmpty().ifBlank { "CHILD" }
            val f = Family(server.nextId().toInt(), name, a.phone)
            f.members += mutableMapOf("id" to server.nextId().toInt(), "userId" to a.id, "phone" to a.phone,
                "identity" to identity, "identityDesc" to identityDesc(identity), "appellation" to a.nickname)
            families[f.id] = f
            familyJson(f, a)
        }
        server.post("quavalia-online/family/update") { call ->
            val a = account(call)
            val f = familyOf(call, a)
            f.name = call.str("familyName").orEmpty().ifBlank { throw Fail(400, "请输入家庭名称") }
            true
        }
        server.post("quavalia-online/family/delete") { call ->
            val a = account(call)
            val f = familyOf(call, a)
            if (f.ownerPhone != a.phone) throw Fail(403, "只有创建者可以解散家庭")
            families.remove(f.id)
            true
        }
        server.post("quavalia-online/family/remove-member") { call ->
            val f = familyOf(call, account(call))
            if (!f.members.removeIf { it["id"].toString() == call.str("memberId") }) throw Fail(404, "成员不存在")
            true
        }
        server.post("quavalia-online/family/member/update") { call ->
            val f = familyOf(call, account(call))
            val m = f.members.firstOrNull { it["id"].toString() == call.str("memberId") } ?: throw Fail(404, "成员不存在")
            m["appellation"] = call.str("appellation").orEmpty().ifBlank { throw Fail(400, "请输入称呼") }
            true
        }
        server.post("quavalia-online/family/invite") { call ->
            val f = familyOf(call, account(call))
            mapOf("inviteCode" to "${f.id}" + (1000 + server.nextId() % 9000) + "FH")
        }
        server.post("quavalia-online/family/member/care") { call ->
            val f = familyOf(call, account(call))
            val memberId = call.int("memberId", -1)
            if (f.members.none { it["id"] == memberId }) throw Fail(404, "成员不存在")
            val today = java.time.LocalDate.now()
            if (f.caredOn[memberId] == today) throw Fail(400, "今天已经关心过了")
            f.caredOn[memberId] = today
            true
        }
        server.post("quavalia-online/user-mode/select") { call ->
            val a = account(call)
            a.appMode = call.str("appMode").orEmpty().ifBlank { throw Fail(400, "请选择模式") }
            true
        }
        // The message is made for the parents' city the request names; the song's audio is a tone its URL names.
        server.post("quavalia-online/family-message/generate") { call ->
            account(call)
            val type = call.str("currentType").orEmpty()
            val city = call.str("cityName") ?: throw Fail(400, "请选择城市")
            val place = city.removeSuffix("市")
            val key = Math.floorMod(city.hashCode(), 400)
            val base = mapOf("messageType" to type, "dailyCareData" to null, "songData" to null, "memoryData" to null, "quizData" to null)
            when (type) {
                "DAILY_CARE" -> base + mapOf("messageTypeDesc" to "日常关怀", "dailyCareData" to mapOf("content" to "${city}今天天气转凉，记得添衣保暖，按时吃饭。"))
                "SONG" -> base + mapOf("messageTypeDesc" to "歌曲点播", "songData" to mapOf("songName" to "${place}的歌", "singerName" to "歌手",
                    "songCoverUrl" to "${server.baseUrl}picture/song-$key", "songAudioUrl" to "${server.baseUrl}family-message/song/${200 + key}",
                    "blessings" to "愿${city}的你每天都开心"))
                "MEMORY" -> base + mapOf("messageTypeDesc" to "记忆盒子", "memoryData" to mapOf("topics" to listOf("在${place}第一次骑自行车", "${place}小时候的年夜饭")))
                "QUIZ" -> base + mapOf("messageTypeDesc" to "默契猜猜猜", "quizData" to mapOf("question" to "我在${place}最喜欢的水果是？",
                    "options" to listOf(mapOf("key" to "A", "text" to "苹果"), mapOf("key" to "B", "text" to "西瓜"), mapOf("key" to "C", "text" to "葡萄"))))
                else -> throw Fail(400, "未知的消息类型")
            }
        }
        server.get("family-message/song/{hz}") { call ->
            val hz = call.int("hz", 440)
            val pcm = ByteArray(8000) { i -> (128 + 60 * Math.sin(2 * Math.PI * hz * i / 8000)).toInt().toByte() }
            val format = javax.sound.sampled.AudioFormat(8000f, 8, 1, false, false)
            val wav = java.io.ByteArrayOutputStream().also { javax.sound.sampled.AudioSystem.write(javax.sound.sampled.AudioInputStream(
                pcm.inputStream(), format, pcm.size.toLong()), javax.sound.sampled.AudioFileFormat.Type.WAVE, it) }.toByteArray()
            fi.iki.elonen.NanoHTTPD.newFixedLengthResponse(fi.iki.elonen.NanoHTTPD.Response.Status.OK, "audio/wav", wav.inputStream(), wav.size.toLong())
        }
        server.post("quavalia-online/family-message/send") { call ->
            val a = account(call)
            val type = call.str("messageType").orEmpty().ifBlank { throw Fail(400, "缺少消息类型") }
            val id = server.nextId()
            sent += mapOf("id" to id, "from" to a.phone, "messageType" to type, "body" to call.body.toString())
            mapOf("messageId" to id)
        }
    }
}
