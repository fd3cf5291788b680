/*
 * Turns server-sent card events into chat card UI state, checks and normalizes the user's edits,
 * and builds the action maps sent back when a card is submitted. An event goes through
 * parseSseCard and then createCard. The message list is then passed through markLatestCardOperable
 * or markCardSubmitted, so only the newest unsubmitted card accepts input. ID card data comes
 * either from OCR of each side (applyOcrPatch) or from an NFC read (applyNfcPayload), and the
 * idInfoSource flag decides whether a later OCR upload first wipes NFC data. Dates are held as
 * eight-digit yyyyMMdd strings, with 99991231 for long-term, and converted to dotted or dashed
 * forms for display and submission.
 */
package com.quavalia.feature_finance.ui.assistant.cards

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.quavalia.feature_finance.api.FinanceSseClient.Companion.asJsonObjectOrNull
import com.quavalia.feature_finance.api.FinanceSseClient.Companion.asStringOrNull
import com.quavalia.feature_finance.api.IdCardOcrInfo
import com.quavalia.feature_finance.api.NfcIdentityInfo
import com.quavalia.feature_finance.api.NfcIdentityQueryData
import com.quavalia.feature_finance.data.AssistantCardUi
import com.quavalia.feature_finance.data.BankCardUploadUi
import com.quavalia.feature_finance.data.ChatMessageUi
import com.quavalia.feature_finance.data.IdCardSideUi
import com.quavalia.feature_finance.data.IdCardUploadUi
import com.quavalia.feature_finance.data.OpenAcctReviewUi

/** Business type for the manual-open-account redirect card. */
const val CARD_TYPE_MANUAL_OPEN_REDIRECT = "manual_open_account_redirect"

/** @Deprecated Use [CARD_TYPE_MANUAL_OPEN_REDIRECT] instead. */
@Deprecated("Use CARD_TYPE_MANUAL_OPEN_REDIRECT", ReplaceWith("CARD_TYPE_MANUAL_OPEN_REDIRECT"))
const val CARD_TYPE_REDIRECT = CARD_TYPE_MANUAL_OPEN_REDIRECT
/**
 * Card type strings compared against the type resolved by parseSseCard; applyNfcSupport compares
 * against the same text as CARD_TYPE_ID_UPLOAD.
 */
const val CARD_TYPE_ID_UPLOAD = "id_card_upload"
const val CARD_TYPE_BANK_UPLOAD = "bank_card_upload"
const val CARD_TYPE_PASSWORD = "password_h5"
/** Business type of the open-account review card. */
const val CARD_TYPE_REVIEW = "open_acct_review"
/**
 * Same text that markLatestCardOperable writes into disabledReason for every non-operable card.
 */
const val CARD_DISABLED_REASON = "该卡片已失效，请使用最新卡片"

const val CARD_TYPE_PAGE_REDIRECTION = "page_redirection_card"
const val CARD_TYPE_RECHARGE_PAYMENT = "recharge_payment"

/** Business type of the recharge entry redirect card. */
const val CARD_TYPE_RECHARGE_ENTRY_REDIRECT = "recharge_entry_redirect"

/** True when the type is a page redirection card or the recharge entry redirect card. */
fun isPageRedirectCardType(type: String): Boolean =
    type == CARD_TYPE_PAGE_REDIRECTION || type == CARD_TYPE_RECHARGE_ENTRY_REDIRECT

// 身份证 OCR 上传提示文案
const val ID_CARD_SIDE_MISMATCH_FRONT = "请上传身份证正面"
const val ID_CARD_SIDE_MISMATCH_BACK = "请上传身份证反面"
const val OCR_FAILED_TOAST = "身份证信息识别失败，请重新上传"

// NFC 读取阶段文案
const val NFC_READY_TEXT = "请将证件放在图示位置，静置3秒"
const val NFC_READING_TEXT = "读卡中，请勿移动身份证"
const val NFC_QUERY_TEXT = "读取成功，正在获取身份信息"
const val NFC_SUCCESS_TEXT = "读取成功"
const val NFC_FAILED_TEXT = "读取证件失败，请重新读取"

/** Toast shown when the redirect page cannot be opened. */
const val REDIRECT_OPEN_FAILED_TOAST = "页面打开失败，请稍后重试"

object AssistantCardLogic {
    /**
     * Eighteen characters: seventeen digits and a final digit or X/x; callers pass the value
     * through normalizeIdNo first, so spaces are gone and x is already uppercase.
     */
    private val ID_NO_RE = Regex("^\\d{17}[\\dXx]$")

    data class IdCardIdentityFields(
        val name: String = "",
        val idNo: String = "",
        val idStd: String = "",
        val idExp: String = "",
        val address: String = "",
        val validPeriod: String = "",
    ) {
        // validPeriod is left out, so a raw period string counts only when it produced idStd or
        // idExp.
        val hasRecognizedInfo: Boolean get() = name.isNotEmpty() || idNo.isNotEmpty() || idStd.isNotEmpty() || idExp.isNotEmpty() || address.isNotEmpty()
    }

    /**
     * Accepts the card either wrapped in a cardData object or flat on the root, and returns null
     * for a null element or one with neither card id nor type.
     */
    fun parseSseCard(data: JsonElement?): ParsedSseCard? {
        val root = data?.let { it.asJsonObjectOrNull() } ?: return null
        // Without a cardData object the root itself is read as the card data, so both layouts
        // share one code path.
        val cardData = root.get("cardData")?.let { it.asJsonObjectOrNull() } ?: root
        val payloadEl = cardData.get("payload")?.let { it.asJsonObjectOrNull() } ?: JsonObject()
        // Only primitive payload entries survive; nested objects, arrays and JSON nulls are
        // dropped by toStringMap.
        val payload = toStringMap(payloadEl).toMutableMap()
        val reason = str(cardData, "reason")
        val contextType = str(cardData, "contextType")
        // reason and contextType are copied into the payload and replace any payload entries with
        // the same key.
        if (reason.isNotEmpty()) payload["reason"] = reason
        if (contextType.isNotEmpty()) payload["contextType"] = contextType
        // The root value wins; the card data is consulted only when the root field is missing,
        // null or blank after trimming.
        val cardId = str(root, "cardId").ifEmpty { str(cardData, "cardId") }
        // Lookup order is root cardType, then root type, then the card data's type.
        val type = str(root, "cardType").ifEmpty { str(root, "type").ifEmpty { str(cardData, "type") } }
        if (cardId.isEmpty() && type.isEmpty()) return null
        return ParsedSseCard(cardId = cardId, type = type, payload = payload)
    }

    /**
     * Builds every sub-state (ID, bank, review) for each card whatever its type, pre-filled from
     * the payload; the card's type decides which part the UI uses.
     */
    fun createCard(
        parsed: ParsedSseCard,
        nfcChecked: Boolean,
        nfcSupported: Boolean,
    ): AssistantCardUi {
        val payload = parsed.payload
        val cardId = parsed.cardId
        val type = parsed.type
        // Bank number falls back to linkedAcctNo and has all whitespace removed, and the phone
        // falls back to regPhone, so a payload carrying only the review keys still pre-fills the
        // bank form.
        return AssistantCardUi(
            cardId = cardId,
            type = type,
            payload = payload,
            idCard = IdCardUploadUi(nfcSupportChecked = nfcChecked, nfcSupported = nfcSupported),
            bankCard = BankCardUploadUi(
                bankCardNo = normalizeCardNo(payload["bankCardNo"].orEmpty().ifEmpty { payload["linkedAcctNo"].orEmpty() }),
                linkedPhone = payload["linkedPhone"].orEmpty().trim().ifEmpty { payload["regPhone"].orEmpty().trim() },
            ),
            review = OpenAcctReviewUi(
                regPhone = payload["regPhone"].orEmpty(),
                userName = payload["userName"].orEmpty(),
                idNo = payload["idNo"].orEmpty(),
                idStd = normalizeDottedDate(payload["idStd"]),
                idExp = normalizeDottedDate(payload["idExp"]),
                linkedAcctNo = payload["linkedAcctNo"].orEmpty(),
                linkedPhone = payload["linkedPhone"].orEmpty(),
            ),
        )
    }

    // Only the last unsubmitted card stays operable; every other card gets the expired hint.
    fun markLatestCardOperable(messages: List<ChatMessageUi>): List<ChatMessageUi> {
        // Uses isCard to find the newest card; if no message is a card the index is -1 and no card
        // counts as latest.
        val lastCardIndex = messages.indexOfLast { it.isCard }
        return messages.mapIndexed { index, msg ->
            val card = msg.card ?: return@mapIndexed msg
            val isLatest = index == lastCardIndex
            // A submitted newest card is disabled too, so after the last card is submitted no card
            // is operable. For example, with cards at indexes 1 and 3, only index 3 stays
            // operable, and only while unsubmitted.
            val operable = isLatest && !card.submitted
            msg.copy(
                card = card.copy(
                    operable = operable,
                    disabledReason = if (operable) "" else "该卡片已失效，请使用最新卡片",
                ),
            )
        }
    }

    /**
     * Flags the card with the given id as submitted, merges payloadPatch into its payload, and
     * then recomputes operability for the whole list.
     */
    fun markCardSubmitted(
        messages: List<ChatMessageUi>,
        cardId: String,
        payloadPatch: Map<String, String> = emptyMap(),
    ): List<ChatMessageUi> {
        // A blank id returns the list untouched, without even recomputing operability.
        if (cardId.isBlank()) return messages
        // The patch is added last, so its keys replace same-named payload keys; every card sharing
        // the id is marked.
        return markLatestCardOperable(
            messages.map { msg ->
                val card = msg.card ?: return@map msg
                if (card.cardId != cardId) return@map msg
                msg.copy(
                    card = card.copy(
                        payload = card.payload + payloadPatch,
                        submitted = true,
                    ),
                )
            },
        )
    }

    /**
     * Only ID upload cards carry NFC state; other card types are returned unchanged.
     */
    fun applyNfcSupport(card: AssistantCardUi, checked: Boolean, supported: Boolean): AssistantCardUi {
        if (card.type != "id_card_upload") return card
        return card.copy(
            idCard = card.idCard.copy(nfcSupportChecked = checked, nfcSupported = supported),
        )
    }

    // "99991231" stands for a long-term (non-expiring) ID card.
    fun ymd8Display(value: String): String {
        if (value == "99991231") return "长期有效"
        // Any other eight-digit value is shown as yyyy-MM-dd, e.g. 20200105 becomes 2020-01-05;
        // anything else, including dotted dates, shows as empty.
        if (value.length == 8 && value.all { it.isDigit() }) {
            return "${value.substring(0, 4)}-${value.substring(4, 6)}-${value.substring(6, 8)}"
        }
        return ""
    }

    /**
     * Keeps the digits only when exactly eight remain, so 2024.03.05 gives 20240305 but 2024.3.5
     * gives an empty string.
     */
    fun parseYmd8(value: String?): String {
        val digits = value.orEmpty().filter { it.isDigit() }
        return if (digits.length == 8) digits else ""
    }

    /**
     * Writes the month and day as given, zero-padded, so the caller must pass a 1-based month:
     * (2024, 3, 5) gives 20240305.
     */
    fun pickerToYmd8(year: Int, month: Int, day: Int): String =
        "%04d%02d%02d".format(year, month, day)

    /**
     * Accepts any text with exactly eight digits and returns empty otherwise, e.g. 2024-03-05
     * becomes 2024.03.05.
     */
    fun ymd8ToDotted(value: String): String {
        val digits = parseYmd8(value)
        if (digits.length != 8) return ""
        return "${digits.substring(0, 4)}.${digits.substring(4, 6)}.${digits.substring(6, 8)}"
    }

    /**
     * Unlike the other converters, unparseable non-empty input is returned as it was, trimmed,
     * rather than emptied.
     */
    fun normalizeDottedDate(value: String?): String {
        val s = value.orEmpty().trim()
        if (s.isEmpty()) return ""
        val digits = s.filter { it.isDigit() }
        // Eight digits anywhere are taken as yyyyMMdd, so both 20200105 and 2020-01-05 become
        // 2020.01.05.
        if (digits.length == 8) {
            return "${digits.substring(0, 4)}.${digits.substring(4, 6)}.${digits.substring(6, 8)}"
        }
        // Handles single-digit month and day with ., - or / separators: 2020-1-5 has only six
        // digits and reaches this regex, giving 2020.01.05.
        val re = Regex("""^(\d{4})[.\-/](\d{1,2})[.\-/](\d{1,2})$""")
        val match = re.find(s) ?: return s
        return "${match.groupValues[1]}.${match.groupValues[2].padStart(2, '0')}.${match.groupValues[3].padStart(2, '0')}"
    }

    /**
     * Splits a card validity text into (start, end) yyyyMMdd strings, either of which may be
     * empty.
     */
    fun parseValidPeriodRange(value: String?): Pair<String, String> {
        val s = value.orEmpty().trim()
        if (s.isEmpty()) return "" to ""
        val singlePattern = Regex("""(\d{4})[.\-/](\d{1,2})[.\-/](\d{1,2})""")
        val firstMatch = singlePattern.find(s)
        // The first date found becomes the start, so it is kept even when later checks find no end
        // date.
        val start = firstMatch?.let { m ->
            "${m.groupValues[1]}${m.groupValues[2].padStart(2, '0')}${m.groupValues[3].padStart(2, '0')}"
        }.orEmpty()
        // A long-term period ends at 99991231 with whatever start was found, e.g. 2015.03.01-长期
        // gives (20150301, 99991231).
        if (s.contains("长期")) return start to "99991231"
        val rangePattern = Regex(
            """(\d{4})[.\-/](\d{1,2})[.\-/](\d{1,2})\s*[-~至]\s*(\d{4})[.\-/](\d{1,2})[.\-/](\d{1,2})""",
        )
        // Two dates joined by -, ~ or 至, e.g. 2015.3.1-2035.03.01 gives (20150301, 20350301).
        rangePattern.find(s)?.let { m ->
            val from = "${m.groupValues[1]}${m.groupValues[2].padStart(2, '0')}${m.groupValues[3].padStart(2, '0')}"
            val to = "${m.groupValues[4]}${m.groupValues[5].padStart(2, '0')}${m.groupValues[6].padStart(2, '0')}"
            return from to to
        }
        val digits = s.filter { it.isDigit() }
        // Fallback for undelimited digits: 2015030120350301 splits into its first and last eight
        // digits; with more than sixteen digits the middle ones are ignored.
        if (digits.length >= 16) {
            return digits.take(8) to digits.takeLast(8)
        }
        // A lone eight-digit value is treated as the end date, not the start.
        if (digits.length == 8) return "" to digits
        return start to ""
    }

    /**
     * Strips every whitespace character, including inner spaces between digit groups.
     */
    fun normalizeCardNo(value: String): String = value.replace(Regex("\\s"), "")

    fun normalizeIdNo(value: String): String =
        value.trim().replace(Regex("\\s"), "").uppercase()

    /**
     * All of these must hold: both sides uploaded, a non-blank name, a well-formed ID number, two
     * eight-digit dates, and an address longer than three characters after trimming.
     */
    fun idCardCanSubmit(id: IdCardUploadUi): Boolean {
        val idNo = normalizeIdNo(id.idNo)
        val idStd = parseYmd8(id.idStd)
        val idExp = parseYmd8(id.idExp)
        return id.front.docId.isNotEmpty() &&
            id.back.docId.isNotEmpty() &&
            id.userName.trim().isNotEmpty() &&
            idNo.matches(ID_NO_RE) &&
            idStd.length == 8 &&
            idExp.length == 8 &&
            id.address.trim().length > 3
    }

    /**
     * Only checks that both fields are present; the number's length and the phone's format are not
     * checked here.
     */
    fun bankCanSubmit(bank: BankCardUploadUi): Boolean =
        normalizeCardNo(bank.bankCardNo).isNotEmpty() && bank.linkedPhone.trim().isNotEmpty()

    /**
     * Every review field must be non-blank; the values themselves are not normalized or checked.
     */
    fun reviewCanSubmit(review: OpenAcctReviewUi): Boolean =
        listOf(
            review.regPhone,
            review.userName,
            review.idNo,
            review.idStd,
            review.idExp,
            review.linkedAcctNo,
            review.linkedPhone,
        ).all { it.trim().isNotEmpty() }

    /**
     * Stores the uploaded side, then overlays only the identity fields the OCR result filled in,
     * so an empty OCR field never erases something already entered.
     */
    fun applyOcrPatch(
        current: IdCardUploadUi,
        isFront: Boolean,
        side: IdCardSideUi,
        info: IdCardOcrInfo?,
        hasRecognizedInfo: Boolean,
    ): IdCardUploadUi {
        // Switching from NFC data to OCR wipes both sides and every identity field first, so NFC
        // values and photo results are never mixed.
        val cleared = if (current.idInfoSource == "nfc") clearNfcToOcr(current) else current
        val withSide = if (isFront) cleared.copy(front = side) else cleared.copy(back = side)
        // Without recognized text, or with a null result, only the side image is stored and the
        // fields stay as they were.
        if (!hasRecognizedInfo || info == null) return withSide
        val identity = buildIdCardIdentityFromOcr(info)
        // Leaves the fields editable (unlocked) and marks them as OCR-sourced; a recognized
        // address is also copied onto the front side.
        return withSide.copy(
            userName = if (identity.name.isNotEmpty()) identity.name else withSide.userName,
            idNo = if (identity.idNo.isNotEmpty()) identity.idNo else withSide.idNo,
            idStd = if (identity.idStd.isNotEmpty()) identity.idStd else withSide.idStd,
            idExp = if (identity.idExp.isNotEmpty()) identity.idExp else withSide.idExp,
            address = if (identity.address.isNotEmpty()) identity.address else withSide.address,
            front = if (identity.address.isNotEmpty()) withSide.front.copy(address = identity.address) else withSide.front,
            idInfoVisible = true,
            idInfoSource = "ocr",
            idInfoLocked = false,
        )
    }

    /**
     * Begin and end times are preferred over the validity text; the text only fills dates those
     * fields lack.
     */
    fun buildIdCardIdentityFromOcr(info: IdCardOcrInfo): IdCardIdentityFields {
        val period = info.validPeriod?.trim().orEmpty()
        val range = parseValidPeriodRange(period)
        val idStd = parseYmd8(info.beginTime).ifEmpty { range.first }
        // A long-term period forces 99991231 even when endTime holds a date.
        val idExp = if (period.contains("长期")) "99991231"
        else parseYmd8(info.endTime).ifEmpty { range.second }
        return IdCardIdentityFields(
            name = info.name?.trim().orEmpty(),
            idNo = normalizeIdNo(info.idCardNo.orEmpty()),
            idStd = idStd,
            idExp = idExp,
            address = info.address?.trim().orEmpty(),
            validPeriod = period,
        )
    }

    /**
     * Resets both sides and the identity fields, but keeps the NFC support flags and any other
     * state.
     */
    fun clearNfcToOcr(current: IdCardUploadUi): IdCardUploadUi = current.copy(
        front = IdCardSideUi(),
        back = IdCardSideUi(),
        userName = "",
        idNo = "",
        idStd = "",
        idExp = "",
        address = "",
        idInfoVisible = false,
        idInfoSource = "ocr",
        idInfoLocked = false,
    )

    /**
     * Returns null unless both document ids and both image URLs are present after trimming, so a
     * partial NFC result cannot replace the card state.
     */
    fun applyNfcPayload(data: NfcIdentityQueryData): IdCardUploadUi? {
        val identity = data.identityInfo
        val frontDocId = data.frontDocId?.trim().orEmpty()
        val backDocId = data.backDocId?.trim().orEmpty()
        val frontUrl = data.frontImageUrl?.trim().orEmpty()
        val backUrl = data.backImageUrl?.trim().orEmpty()
        if (frontDocId.isEmpty() || backDocId.isEmpty() || frontUrl.isEmpty() || backUrl.isEmpty()) {
            return null
        }
        // Without a validity text, the raw begin and end times are joined with a dash, e.g.
        // 20150301-20350301.
        val validPeriod = identity?.validPeriod.orEmpty().ifEmpty {
            listOfNotNull(identity?.beginTime, identity?.endTime)
                .filter { it.isNotBlank() }
                .joinToString("-")
        }
        var idStd = parseYmd8(identity?.beginTime)
        var idExp = parseYmd8(identity?.endTime)
        // Dates missing from begin and end times are taken from the identity's own validPeriod,
        // not from the joined fallback built above.
        if (idStd.isEmpty() || idExp.isEmpty()) {
            val range = parseValidPeriodRange(identity?.validPeriod)
            if (idStd.isEmpty()) idStd = range.first
            if (idExp.isEmpty()) idExp = range.second
        }
        val name = identity?.name.orEmpty()
        val idCardNo = identity?.idCardNo.orEmpty()
        val address = identity?.address.orEmpty()
        val issueAuthority = identity?.issueAuthority.orEmpty()
        val front = IdCardSideUi(
            docId = frontDocId,
            url = frontUrl,
            name = name,
            idCardNo = idCardNo,
            address = address,
            issueAuthority = issueAuthority,
            idCardInfo = nfcFrontInfoMap(name, idCardNo, address, issueAuthority, identity),
        )
        val back = IdCardSideUi(
            docId = backDocId,
            url = backUrl,
            validPeriod = validPeriod,
            idCardInfo = buildMap {
                if (validPeriod.isNotEmpty()) put("validPeriod", validPeriod)
            },
        )
        // Returns a new state rather than patching the current one, locked and marked as
        // NFC-sourced with NFC support recorded as checked and present.
        return IdCardUploadUi(
            front = front,
            back = back,
            userName = name.trim(),
            idNo = normalizeIdNo(idCardNo),
            idStd = idStd,
            idExp = idExp,
            address = address.trim(),
            idInfoVisible = true,
            idInfoLocked = true,
            idInfoSource = "nfc",
            nfcSupportChecked = true,
            nfcSupported = true,
        )
    }

    /**
     * Produces the front and back maps sent to the server, each with docId, url and an idCardInfo
     * map.
     */
    fun buildSubmitIdSides(id: IdCardUploadUi): Pair<Map<String, Any?>, Map<String, Any?>> {
        val name = id.userName.trim()
        val idNo = normalizeIdNo(id.idNo)
        val idStd = parseYmd8(id.idStd)
        val idExp = parseYmd8(id.idExp)
        // The validity text is rebuilt only when both dates parse, e.g. 20150301 and 99991231 give
        // 2015.03.01-长期; otherwise the back side's stored value is used.
        val validPeriod = if (idStd.isNotEmpty() && idExp.isNotEmpty()) {
            val end = if (idExp == "99991231") "长期" else ymd8ToOcrDate(idExp)
            "${ymd8ToOcrDate(idStd)}-$end"
        } else {
            ""
        }
        // An empty address falls back to the address recorded on the front side, e.g. from OCR.
        val address = id.address.trim().ifEmpty { id.front.address.trim() }
        // Existing side info is copied first, so these entries replace older ones of the same key.
        val frontInfo = buildMap<String, Any?> {
            putAll(id.front.idCardInfo)
            if (address.isNotEmpty()) put("address", address)
            if (id.front.issueAuthority.isNotEmpty()) put("issueAuthority", id.front.issueAuthority)
            // name and idCardNo are always written, even when empty.
            put("name", name)
            put("idCardNo", idNo)
        }
        val backInfo = buildMap<String, Any?> {
            putAll(id.back.idCardInfo)
            // validPeriod is always present in the back map, possibly as an empty string.
            put("validPeriod", validPeriod.ifEmpty { id.back.validPeriod })
        }
        return Pair(
            linkedMapOf(
                "docId" to id.front.docId,
                "url" to id.front.url,
                "idCardInfo" to frontInfo,
            ),
            linkedMapOf(
                "docId" to id.back.docId,
                "url" to id.back.url,
                "idCardInfo" to backInfo,
            ),
        )
    }

    /**
     * Normalizes the card first and then builds the sides again from the result, so the submitted
     * maps carry the cleaned values.
     */
    fun buildIdCardsAction(card: AssistantCardUi): Map<String, Any?> {
        // The type comes from the payload's submitActionType when set; the other builders below
        // follow the same rule with their own defaults.
        val id = prepareIdCardForSubmit(card.idCard)
        val (front, back) = buildSubmitIdSides(id)
        return linkedMapOf(
            "type" to card.payload["submitActionType"].orEmpty().ifEmpty { "id_cards_uploaded" },
            "cardId" to card.cardId,
            "front" to front,
            "back" to back,
        )
    }

    /**
     * Returns the ID state in the form it is submitted in: trimmed and normalized fields, with
     * each side's idCardInfo rebuilt from buildSubmitIdSides.
     */
    fun prepareIdCardForSubmit(id: IdCardUploadUi): IdCardUploadUi {
        val name = id.userName.trim()
        val idNo = normalizeIdNo(id.idNo)
        val idStd = parseYmd8(id.idStd)
        val idExp = parseYmd8(id.idExp)
        val address = id.address.trim().ifEmpty { id.front.address.trim() }
        val merged = id.copy(
            userName = name,
            idNo = idNo,
            idStd = idStd,
            idExp = idExp,
            address = address,
        )
        // Turning the maps into strings with stringMapOf drops blank entries, so an empty name or
        // validity text disappears from idCardInfo.
        val (frontSide, backSide) = buildSubmitIdSides(merged)
        val frontInfo = stringMapOf(frontSide["idCardInfo"])
        val backInfo = stringMapOf(backSide["idCardInfo"])
        // The front info is checked first because it may still hold a validPeriod copied from
        // earlier side info.
        val validPeriod = frontInfo["validPeriod"].orEmpty().ifEmpty { backInfo["validPeriod"].orEmpty() }
        return merged.copy(
            front = merged.front.copy(
                name = name,
                idCardNo = idNo,
                address = frontInfo["address"].orEmpty().ifEmpty { address },
                issueAuthority = frontInfo["issueAuthority"].orEmpty().ifEmpty { merged.front.issueAuthority },
                idCardInfo = frontInfo,
            ),
            back = merged.back.copy(
                validPeriod = validPeriod.ifEmpty { merged.back.validPeriod },
                idCardInfo = backInfo,
            ),
        )
    }

    /**
     * Converts any map to trimmed string pairs, skipping null or blank keys and values; a non-map
     * value gives an empty map.
     */
    private fun stringMapOf(value: Any?): Map<String, String> {
        val map = value as? Map<*, *> ?: return emptyMap()
        val out = linkedMapOf<String, String>()
        map.forEach { (k, v) ->
            val key = k?.toString()?.trim().orEmpty()
            if (key.isEmpty()) return@forEach
            val text = v?.toString()?.trim().orEmpty()
            if (text.isNotEmpty()) out[key] = text
        }
        return out
    }

    /**
     * Sends the number without whitespace and the trimmed phone; source defaults to manual when
     * none was recorded.
     */
    fun buildBankCardAction(card: AssistantCardUi): Map<String, Any?> {
        val bank = card.bankCard
        return linkedMapOf(
            "type" to card.payload["submitActionType"].orEmpty().ifEmpty { "bank_card_submitted" },
            "cardId" to card.cardId,
            "bankCardNo" to normalizeCardNo(bank.bankCardNo),
            "linkedPhone" to bank.linkedPhone.trim(),
            "source" to bank.source.ifEmpty { "manual" },
        )
    }

    /**
     * Review values are sent exactly as held in the UI state, without trimming or normalizing.
     */
    fun buildReviewAction(card: AssistantCardUi): Map<String, Any?> {
        val review = card.review
        return linkedMapOf(
            "type" to card.payload["submitActionType"].orEmpty().ifEmpty { "open_acct_review_confirmed" },
            "cardId" to card.cardId,
            "regPhone" to review.regPhone,
            "userName" to review.userName,
            "idNo" to review.idNo,
            "idStd" to review.idStd,
            "idExp" to review.idExp,
            "linkedAcctNo" to review.linkedAcctNo,
            "linkedPhone" to review.linkedPhone,
        )
    }

    /**
     * Password and randomKey are passed through as received.
     */
    fun buildPasswordAction(card: AssistantCardUi, password: String, randomKey: String): Map<String, Any?> =
        linkedMapOf(
            "type" to card.payload["submitActionType"].orEmpty().ifEmpty { "password_h5_confirmed" },
            "cardId" to card.cardId,
            "password" to password,
            "randomKey" to randomKey,
        )

    /**
     * Builds the recharge result action; merchant and order ids are added only for a non-cancelled
     * payment.
     */
    fun buildRechargePaymentAction(
        card: AssistantCardUi,
        cancelled: Boolean,
        merId: String? = null,
        onlineChannelOrderId: String? = null,
        merOrderId: String? = null,
    ): Map<String, Any?> {
        val map = linkedMapOf<String, Any?>(
            "type" to card.payload["submitActionType"].orEmpty().ifEmpty { "recharge_payment_result" },
            "cardId" to card.cardId,
            "cancelled" to cancelled,
        )
        // A cancelled payment reports only type, cardId and cancelled, and ignores any ids passed
        // in.
        if (cancelled) return map
        merId?.trim()?.takeIf { it.isNotEmpty() }?.let { map["merId"] = it }
        // The channel order id takes precedence over the merchant order id.
        when {
            !onlineChannelOrderId.isNullOrBlank() -> map["onlineChannelOrderId"] = onlineChannelOrderId.trim()
            !merOrderId.isNullOrBlank() -> map["merOrderId"] = merOrderId.trim()
        }
        return map
    }

    /**
     * Submission needs an operable card, a loaded non-empty amount list, no submit in flight, no
     * payment lock, and a selected amount of at least 0.01, so 0 counts as nothing selected.
     */
    fun rechargeCanSubmit(card: AssistantCardUi): Boolean {
        val recharge = card.recharge
        return card.operable &&
            !recharge.amountsLoading &&
            !recharge.amountsLoadError &&
            recharge.amounts.isNotEmpty() &&
            !recharge.submitting &&
            !recharge.paymentLocked &&
            recharge.selectedAmount >= 0.01
    }

    /**
     * Reads the payload amount: 50 gives 50.0, while missing, blank, non-numeric or below-0.01
     * values give null.
     */
    fun preferredRechargeAmount(payload: Map<String, String>): Double? {
        val raw = payload["amount"]?.trim() ?: return null
        if (raw.isEmpty()) return null
        val amount = raw.toDoubleOrNull() ?: return null
        return amount.takeIf { it >= 0.01 }
    }

    /**
     * Unknown purposes, including account, use the setting_password scene.
     */
    fun sceneFromPurpose(purpose: String): String = when (purpose) {
        "withdraw" -> "cashout_password"
        "cancel_account" -> "bind_card_password"
        else -> "setting_password"
    }

    /**
     * Titles for withdraw and cancel_account share one text; any purpose not listed gets the
     * generic title.
     */
    fun passwordTitle(purpose: String): String = when (purpose) {
        "withdraw", "cancel_account" -> "验证支付密码"
        "account" -> "设置支付密码"
        else -> "密码设置"
    }

    /**
     * Maps a mini-program page path to an in-app route, or null when the path is empty or has no
     * mapping.
     */
    fun mapMiniProgramPath(raw: String): String? {
        // Leading slash and query string are removed first: /finance/pages/coupon/list?id=1 is
        // matched as finance/pages/coupon/list.
        val path = raw.trim().removePrefix("/").substringBefore("?")
        return when {
            path.isEmpty() -> null
            // Branches are checked in order, and verify/step1-confirm is listed here, before the
            // verify/step1 prefix below, which would also match it.
            path.startsWith("finance/pages/certify/apply") ||
                path.startsWith("finance/pages/authentication/apply") ||
                path.startsWith("finance/pages/sms-regphone") ||
                path.startsWith("finance/pages/verify/sms-regphone") ||
                path.startsWith("finance/pages/verify/face") ||
                path.startsWith("finance/pages/verify/step2") ||
                path.startsWith("finance/pages/verify/step1-confirm") -> "/finance/open_account_apply_act"
            path.startsWith("finance/pages/certify/id-card") ||
                path.startsWith("finance/pages/authentication/id-card") ||
                path.startsWith("finance/pages/verify/step1") -> "/finance/open_account_id_card_act"
            path.startsWith("finance/pages/certify/success") ||
                path.startsWith("finance/pages/authentication/success") ||
                path.startsWith("finance/pages/verify/success") -> "/finance/open_account_success_act"
            path.startsWith("finance/pages/balance/recharge") ||
                path.startsWith("finance/pages/balance/stored-value") -> "/finance/balance_recharge_act"
            path.startsWith("finance/pages/balance/record") -> "/finance/consume_record_act"
            path.startsWith("finance/pages/coupon/list") -> "/finance/coupon_list_act"
            path.startsWith("finance/pages/account/security") -> "/finance/account_security_act"
            path.startsWith("finance/pages/account/identity") -> "/finance/identity_basic_act"
            path.startsWith("finance/pages/mine") -> "/main/act"
            else -> null
        }
    }

    /**
     * A null result counts as unrecognized.
     */
    fun ocrHasRecognizedInfo(info: IdCardOcrInfo?): Boolean {
        return buildIdCardIdentityFromOcr(info ?: return false).hasRecognizedInfo
    }

    // OCR side type: "1" is the front, "2" the back.
    fun isIdCardSideMatched(isFront: Boolean, info: IdCardOcrInfo?): Boolean {
        val expected = if (isFront) "1" else "2"
        return idCardOcrSideType(info) == expected
    }

    fun idCardSideMismatchToast(isFront: Boolean): String =
        if (isFront) "请上传身份证正面" else "请上传身份证反面"

    /**
     * Normalizes the side type to plain text, so a numeric 1.0 and a string 2.0 both reach
     * isIdCardSideMatched as 1 and 2; null gives an empty string.
     */
    fun idCardOcrSideType(info: IdCardOcrInfo?): String {
        val raw = info?.type ?: return ""
        if (raw is Number) return raw.toInt().toString()
        return raw.toString().trim().removeSuffix(".0")
    }

    /**
     * Flattens an OCR result into trimmed string entries, leaving out blank fields; the ID number
     * is normalized and the side type is added only when known.
     */
    fun ocrInfoToMap(info: IdCardOcrInfo?): Map<String, String> {
        if (info == null) return emptyMap()
        return linkedMapOf<String, String>().apply {
            putNonBlank("name", info.name)
            putNonBlank("idCardNo", info.idCardNo?.let { normalizeIdNo(it) })
            putNonBlank("address", info.address)
            putNonBlank("validPeriod", info.validPeriod)
            putNonBlank("sex", info.sex)
            putNonBlank("ethnicity", info.ethnicity)
            putNonBlank("birthDate", info.birthDate)
            putNonBlank("issueAuthority", info.issueAuthority)
            putNonBlank("beginTime", info.beginTime)
            putNonBlank("endTime", info.endTime)
            putNonBlank("source", info.source)
            putNonBlank("type", idCardOcrSideType(info).takeIf { it.isNotEmpty() })
        }
    }

    /**
     * Front-side info built from NFC identity data; blank values are left out.
     */
    private fun nfcFrontInfoMap(
        name: String,
        idCardNo: String,
        address: String,
        issueAuthority: String,
        identity: NfcIdentityInfo?,
    ): Map<String, String> = linkedMapOf<String, String>().apply {
        putNonBlank("name", name)
        putNonBlank("idCardNo", idCardNo)
        putNonBlank("address", address)
        putNonBlank("issueAuthority", issueAuthority)
        putNonBlank("sex", identity?.sex)
        putNonBlank("ethnicity", identity?.ethnicity)
        putNonBlank("birthDate", identity?.birthDate)
        putNonBlank("beginTime", identity?.beginTime)
        putNonBlank("endTime", identity?.endTime)
        putNonBlank("source", identity?.source)
    }

    /**
     * Trims the value and stores it only when something remains, so null and blank values add no
     * key.
     */
    private fun LinkedHashMap<String, String>.putNonBlank(key: String, value: String?) {
        val text = value?.trim().orEmpty()
        if (text.isNotEmpty()) put(key, text)
    }

    /**
     * Only checks the length, so callers pass eight-digit values from parseYmd8; 20150301 becomes
     * 2015.03.01.
     */
    private fun ymd8ToOcrDate(value: String): String {
        if (value.length != 8) return ""
        return "${value.substring(0, 4)}.${value.substring(4, 6)}.${value.substring(6, 8)}"
    }

    /**
     * Only primitive entries are kept: numbers and booleans in string form, text trimmed.
     */
    private fun toStringMap(root: JsonObject): Map<String, String> {
        val out = linkedMapOf<String, String>()
        root.entrySet().forEach { (key, el) ->
            if (el.isJsonPrimitive) {
                val primitive = el.asJsonPrimitive
                out[key] = when {
                    primitive.isNumber -> primitive.asNumber.toString()
                    primitive.isBoolean -> primitive.asBoolean.toString()
                    else -> el.asStringOrNull()?.trim().orEmpty()
                }
            }
        }
        return out
    }

    /**
     * A missing key or JSON null gives an empty string; other values are trimmed text.
     */
    private fun str(root: JsonObject, key: String): String {
        val el = root.get(key) ?: return ""
        if (el.isJsonNull) return ""
        return el.asStringOrNull()?.trim().orEmpty()
    }
}
