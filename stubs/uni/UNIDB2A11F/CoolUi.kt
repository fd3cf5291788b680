// Stand-in for the cool-ui uni_module (cl-* components, useUi) of the mini-app: plain components that render
// their text props and slots and emit their events.
package uni.UNIDB2A11F

import io.dcloud.uniapp.extapi.hideLoading as uni_hideLoading
import io.dcloud.uniapp.extapi.showLoading as uni_showLoading
import io.dcloud.uniapp.extapi.showToast as uni_showToast
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.Fragment
import io.dcloud.uniapp.vue.UTSReactiveObject
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue._cE
import io.dcloud.uniapp.vue.getCurrentInstance
import io.dcloud.uniapp.vue.renderSlot
import io.dcloud.uniapp.vue.shared._tD
import io.dcloud.uniapp.vue.shared.isTrue
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uA
import io.dcloud.uts._uM
import uts.sdk.modules.DCloudUniPrompt.ShowToastOptions
import uts.sdk.modules.DCloudUniShowLoading.ShowLoadingOptions

/** A cl-* component: its props live in $props; [render] builds its node from them and its slots. */
open class ClComponent(__ins: ComponentInternalInstance) : VueComponent(__ins) {
    val p: UTSJSONObject get() = __ins.props
}

private fun cl(name: String, props: List<String>, render: (ComponentInternalInstance, UTSJSONObject) -> Any?, create: (ComponentInternalInstance) -> VueComponent = ::ClComponent): CreateVueComponent =
    CreateVueComponent(name, props.associateWith { null }, null, create, { c -> val ins = getCurrentInstance()!!; { render(ins, ins.props) } })

private fun slot(ins: ComponentInternalInstance, name: String = "default", props: Any? = null) = renderSlot(ins.slots, name, props)
private fun textOf(v: Any?): Any? = v?.let { if (it is String && it.isEmpty()) null else _tD(it) }
private fun box(tag: String, ins: ComponentInternalInstance, vararg kids: Any?, click: Boolean = true) =
    _cE(tag, if (click) _uM<String, Any?>("onClick" to { _: Any? -> ins.emit("click", null) }) else null, _uA(*kids))

val GenUniModulesCoolUiComponentsClPageClPageClass = cl("cl-page", listOf("scrollY"), { ins, _ -> box("view", ins, slot(ins), click = false) })
val GenUniModulesCoolUiComponentsClTextClTextClass = cl("cl-text", listOf("value", "size", "color"), { ins, p -> _cE("text", null, _uA(textOf(p["value"]), slot(ins))) })
val GenUniModulesCoolUiComponentsClButtonClButtonClass = cl("cl-button", listOf("text", "loading", "disabled", "size", "type"), { ins, p ->
    _cE("button", _uM<String, Any?>("onClick" to { _: Any? -> if (!isTrue(p["disabled"]) && !isTrue(p["loading"])) ins.emit("click", null) }), _uA(textOf(p["text"]?.takeIf { it != "" }), slot(ins)))
})
val GenUniModulesCoolUiComponentsClLoadingClLoadingClass = cl("cl-loading", listOf(), { _, _ -> _cE("loading", null, null) })
val GenUniModulesCoolUiComponentsClFooterClFooterClass = cl("cl-footer", listOf(), { ins, _ -> box("view", ins, slot(ins), click = false) })
val GenUniModulesCoolUiComponentsClIconClIconClass = cl("cl-icon", listOf("name", "size", "color"), { ins, _ -> box("icon", ins) })
val GenUniModulesCoolUiComponentsClImageClImageClass = cl("cl-image", listOf("src", "mode", "width", "height"), { ins, _ -> box("image", ins) })
val GenUniModulesCoolUiComponentsClTopbarClTopbarClass = cl("cl-topbar", listOf("title"), { ins, p -> box("view", ins, textOf(p["title"]), slot(ins, "prepend"), slot(ins), slot(ins, "append"), click = false) })
val GenUniModulesCoolUiComponentsClSafeAreaClSafeAreaClass = cl("cl-safe-area", listOf(), { ins, _ -> box("view", ins, slot(ins), click = false) })
val GenUniModulesCoolUiComponentsClStickyClStickyClass = cl("cl-sticky", listOf(), { ins, _ -> box("view", ins, slot(ins), click = false) })
val GenUniModulesCoolUiComponentsClListClListClass = cl("cl-list", listOf(), { ins, _ -> box("view", ins, slot(ins), click = false) })
val GenUniModulesCoolUiComponentsClListItemClListItemClass = cl("cl-list-item", listOf("label", "arrow"), { ins, p -> box("view", ins, textOf(p["label"]), slot(ins)) })
val GenUniModulesCoolUiComponentsClTagClTagClass = cl("cl-tag", listOf("type"), { ins, _ -> box("view", ins, slot(ins)) })
val GenUniModulesCoolUiComponentsClRateClRateClass = cl("cl-rate", listOf("modelValue"), { _, p -> _cE("view", null, _uA(textOf(p["modelValue"]))) })
val GenUniModulesCoolUiComponentsClLoadmoreClLoadmoreClass = cl("cl-loadmore", listOf("loading", "finish"), { ins, _ -> box("view", ins, slot(ins), click = false) })
val GenUniModulesCoolUiComponentsClEmptyClEmptyClass = cl("cl-empty", listOf("text", "description"), { ins, p -> box("view", ins, textOf(p["text"]), textOf(p["description"]), slot(ins), click = false) })

private fun field(tag: String) = cl("cl-$tag", listOf("modelValue", "placeholder", "disabled", "maxlength"), { ins, p ->
    _cE(if (tag == "textarea") "textarea" else "input", _uM<String, Any?>("value" to p["modelValue"], "placeholder" to p["placeholder"],
        "onInput" to { e: Any? -> val v = (e as? io.dcloud.uniapp.runtime.UniInputEvent)?.detail?.value ?: e?.toString() ?: ""; ins.emit("update:modelValue", v); ins.emit("input", v); ins.emit("change", v) }), null)
})
val GenUniModulesCoolUiComponentsClInputClInputClass = field("input")
val GenUniModulesCoolUiComponentsClTextareaClTextareaClass = field("textarea")
val GenUniModulesCoolUiComponentsClSwitchClSwitchClass = cl("cl-switch", listOf("modelValue", "disabled"), { ins, p ->
    _cE("switch", _uM<String, Any?>("checked" to isTrue(p["modelValue"]), "onClick" to { _: Any? -> val v = !isTrue(p["modelValue"]); ins.emit("update:modelValue", v); ins.emit("change", v) }), null)
})
val GenUniModulesCoolUiComponentsClRadioClRadioClass = cl("cl-radio", listOf("modelValue", "value", "label"), { ins, p ->
    _cE("radio", _uM<String, Any?>("onClick" to { _: Any? -> ins.emit("update:modelValue", p["value"]); ins.emit("change", p["value"]) }), _uA(textOf(p["label"]), slot(ins)))
})
val GenUniModulesCoolUiComponentsClPopupClPopupClass = cl("cl-popup", listOf("modelValue", "title"), { ins, p ->
    if (isTrue(p["modelValue"])) _cE("view", null, _uA(textOf(p["title"]), slot(ins), slot(ins, "header"), slot(ins, "footer"))) else _cE("#comment", null, null)
})

/** Tabs: one node per item of `list` (label, value); a tap emits update:modelValue and change. */
open class GenUniModulesCoolUiComponentsClTabsClTabsSlotDataItem(var item: ClTabsItem, var active: Boolean) : io.dcloud.uts.UTSObject()
val GenUniModulesCoolUiComponentsClTabsClTabsClass = cl("cl-tabs", listOf("modelValue", "list"), { ins, p ->
    @Suppress("UNCHECKED_CAST") val list = (p["list"] as? List<Any?>).orEmpty()
    _cE(Fragment, null, UTSArray(list.map { raw ->
        val item = raw as? ClTabsItem ?: ClTabsItem(label = (raw as? Map<*, *>)?.get("label")?.toString() ?: "", value = (raw as? Map<*, *>)?.get("value") ?: "")
        val active = io.dcloud.uts.numberEquals(item.value, p["modelValue"])
        _cE("view", _uM<String, Any?>("onClick" to { _: Any? -> ins.emit("update:modelValue", item.value); ins.emit("change", item.value) }),
            if (ins.slots.containsKey("item")) _uA(slot(ins, "item", GenUniModulesCoolUiComponentsClTabsClTabsSlotDataItem(item, active))) else _uA(item.label))
    }))
})

/** Cascader: a picker over `options` (ClListViewItem tree); open() shows it, a leaf tap emits the labels path. */
open class GenUniModulesCoolUiComponentsClCascaderClCascader(__ins: ComponentInternalInstance) : ClComponent(__ins) {
    var visible = io.dcloud.uniapp.vue.ref(false)
    var path = io.dcloud.uniapp.vue.ref(UTSArray<ClListViewItem>())
    open fun open() { visible.value = true; path.value = UTSArray() }
    open fun close() { visible.value = false }
}
val GenUniModulesCoolUiComponentsClCascaderClCascaderClass = cl("cl-cascader", listOf("modelValue", "options", "title"), { ins, p ->
    val c = ins.proxy as GenUniModulesCoolUiComponentsClCascaderClCascader
    @Suppress("UNCHECKED_CAST") val level = c.path.value.lastOrNull()?.children ?: (p["options"] as? UTSArray<ClListViewItem> ?: UTSArray())
    if (!c.visible.value) _cE("#comment", null, null) else _cE("view", null, _uA(textOf(p["title"]), _cE(Fragment, null, UTSArray(level.map { o ->
        _cE("view", _uM<String, Any?>("onClick" to { _: Any? ->
            val next = UTSArray(c.path.value + o)
            if (o.children.isNullOrEmpty()) {
                val labels = UTSArray(next.map { it.label ?: "" })
                c.visible.value = false
                ins.emit("update:modelValue", labels); ins.emit("change", labels)
            } else c.path.value = next
        }), _uA(o.label))
    }))))
}, { GenUniModulesCoolUiComponentsClCascaderClCascader(it) })

open class ClListViewItem(open var label: String? = null, open var value: Any? = null, open var index: String? = null, open var children: UTSArray<ClListViewItem>? = null) : UTSReactiveObject() {
    override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): UTSReactiveObject =
        ClListViewItemReactiveObject(this, __v_isReadonly, __v_isShallow, __v_skip)
}

open class ClConfirmOptions(var title: String? = null, var message: String? = null, var callback: ((String) -> Unit)? = null, var beforeClose: Any? = null, var confirmText: String? = null, var cancelText: String? = null, var showCancel: Boolean? = null, var onConfirm: ((String) -> Unit)? = null, var onCancel: (() -> Unit)? = null)
open class ClToastOptions(var message: String? = null, var icon: String? = null, var duration: Number? = null)

/** The cool-ui helpers of useUi(): confirm through uni.showModal, toast and loading through uni.*. */
open class Ui {
    fun showConfirm(o: ClConfirmOptions) = io.dcloud.uniapp.extapi.showModal(uts.sdk.modules.DCloudUniPrompt.ShowModalOptions(title = o.title, content = o.message, confirmText = o.confirmText, cancelText = o.cancelText,
        success = { r -> val a = if (r.confirm) "confirm" else "cancel"; o.onConfirm?.invoke(a); o.callback?.invoke(a); if (!r.confirm) o.onCancel?.invoke() }))
    fun showToast(o: ClToastOptions) = uni_showToast(ShowToastOptions(title = o.message ?: "", icon = o.icon ?: "none"))
    fun showLoading(title: String = "加载中", mask: Boolean = false) = uni_showLoading(ShowLoadingOptions(title = title, mask = mask))
    fun hideLoading() = uni_hideLoading(null)
}
private val ui = Ui()
fun useUi(): Ui = ui

@JvmField val genUniModulesCoolUiComponentsClButtonClButtonClass = GenUniModulesCoolUiComponentsClButtonClButtonClass
@JvmField val genUniModulesCoolUiComponentsClEmptyClEmptyClass = GenUniModulesCoolUiComponentsClEmptyClEmptyClass
@JvmField val genUniModulesCoolUiComponentsClTextClTextClass = GenUniModulesCoolUiComponentsClTextClTextClass
@JvmField val genUniModulesCoolUiComponentsClImageClImageClass = GenUniModulesCoolUiComponentsClImageClImageClass
@JvmField val genUniModulesCoolUiComponentsClIconClIconClass = GenUniModulesCoolUiComponentsClIconClIconClass

open class PassThroughProps(var className: String? = null, var style: io.dcloud.uts.UTSJSONObject? = null) : io.dcloud.uts.UTSObject()
open class ClIconProps(var className: String? = null, var name: String? = null, var size: Any? = null, var color: String? = null) : io.dcloud.uts.UTSObject()
open class ClTextPassThrough(var className: String? = null) : io.dcloud.uts.UTSObject()

fun isNull(v: Any?): Boolean = v == null
/** The suffix of the key that keeps a stored value's expiry time (cool-ui Storage). */
const val EXPIRES_SUFFIX = "_deadtime"

private val COLORS = mapOf("mall-price" to "#ff4d4f", "mall-title" to "#1f1f1f", "mall-secondary" to "#8c8c8c", "mall-body" to "#595959", "mall-hint" to "#bfbfbf")
/** A theme colour by name (cool-ui theme); unknown names give black. */
fun getColor(name: String): String = COLORS[name] ?: "#000000"
/** The safe-area inset (px) of a side; the stand-in screen has none. */
fun getSafeAreaHeight(type: String): Number = 0

/** cool-ui router: push opens path (with query) by its mode (navigateTo by default). */
open class ClRouter {
    fun push(options: PushOptions) = uni.UNIDB2A11F.push(options.path, options.query, options.mode)
}
val router = ClRouter()

/** cl-countdown: the time left until `datetime` ("yyyy-MM-dd HH:mm:ss" or ISO) as text. */
val GenUniModulesCoolUiComponentsClCountdownClCountdownClass = cl("cl-countdown", listOf("datetime", "format"), { ins, p ->
    val target = p["datetime"]?.toString()?.let { runCatching { java.time.LocalDateTime.parse(it.replace(' ', 'T')) }.getOrNull() }
    val left = target?.let { java.time.Duration.between(java.time.LocalDateTime.now(), it).seconds.coerceAtLeast(0) } ?: 0
    val text = "%02d:%02d:%02d".format(left / 3600, left / 60 % 60, left % 60)
    _cE("text", null, _uA(if (ins.slots.containsKey("item")) slot(ins, "item", GenUniModulesCoolUiComponentsClCountdownClCountdownSlotDataItem(ClCountdownItem(text))) else text))
})
open class ClCountdownItem(var value: String) : io.dcloud.uts.UTSObject()
open class GenUniModulesCoolUiComponentsClCountdownClCountdownSlotDataItem(var item: ClCountdownItem) : io.dcloud.uts.UTSObject()

/** useCache: a key that changes when any of the watched values changes. */
open class ClCacheKey(var key: String)
open class ClCache(var cache: io.dcloud.uniapp.vue.ComputedRef<ClCacheKey>)
fun useCache(fn: () -> UTSArray<Any?>): ClCache = ClCache(io.dcloud.uniapp.vue.computed { ClCacheKey(fn().joinToString("|")) })
