// Stand-in for the uni-app x framework: pages, page hooks and the page stack (navigateTo, redirectTo,
// reLaunch, navigateBack over the route table that the app registers).
package io.dcloud.uniapp.framework

import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.GenericComponentInstance
import io.dcloud.uniapp.vue.Reactivity
import io.dcloud.uniapp.vue.VNode
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue.getCurrentInstance
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject

open class Page(__ins: ComponentInternalInstance, val __renderer: String?) : VueComponent(__ins) {
    /** The route without leading slash, e.g. "pages/sdk/mall/home". */
    open val route: String get() = PageStack.routeOf(__ins)
    open val options: UTSJSONObject get() = __ins.pageOptions ?: UTSJSONObject()
}

open class OnLoadOptions : UTSJSONObject()
open class OnPageScrollOptions(var scrollTop: Number = 0)
open class OnResizeOptions

fun onLoad(fn: (OnLoadOptions) -> Unit, ins: GenericComponentInstance? = null) { ((ins as? ComponentInternalInstance) ?: getCurrentInstance())?.addHook("load", fn) }
fun onPageShow(fn: () -> Unit, ins: GenericComponentInstance? = null) { ((ins as? ComponentInternalInstance) ?: getCurrentInstance())?.addHook("show", fn) }
fun onPageHide(fn: () -> Unit, ins: GenericComponentInstance? = null) { ((ins as? ComponentInternalInstance) ?: getCurrentInstance())?.addHook("hide", fn) }
fun onShow(fn: () -> Unit, ins: GenericComponentInstance? = null) { ((ins as? ComponentInternalInstance) ?: getCurrentInstance())?.addHook("show", fn) }
fun onHide(fn: () -> Unit, ins: GenericComponentInstance? = null) { ((ins as? ComponentInternalInstance) ?: getCurrentInstance())?.addHook("hide", fn) }
fun onReady(fn: () -> Unit, ins: GenericComponentInstance? = null) { ((ins as? ComponentInternalInstance) ?: getCurrentInstance())?.addHook("ready", fn) }
fun onUnload(fn: () -> Unit, ins: GenericComponentInstance? = null) { ((ins as? ComponentInternalInstance) ?: getCurrentInstance())?.addHook("unload", fn) }
fun onPageScroll(fn: (OnPageScrollOptions) -> Unit, ins: GenericComponentInstance? = null) { ((ins as? ComponentInternalInstance) ?: getCurrentInstance())?.addHook("pageScroll", fn) }
fun onReachBottom(fn: () -> Unit, ins: GenericComponentInstance? = null) { ((ins as? ComponentInternalInstance) ?: getCurrentInstance())?.addHook("reachBottom", fn) }
fun onBackPress(fn: (Any?) -> Boolean?, ins: GenericComponentInstance? = null) { ((ins as? ComponentInternalInstance) ?: getCurrentInstance())?.addHook("backPress", fn) }

fun getCurrentPages(): UTSArray<Page> = UTSArray(PageStack.pages.map { it.proxy as Page })

/** The open pages, bottom first. The app registers its routes (path without leading slash). */
object PageStack {
    val routes = LinkedHashMap<String, CreateVueComponent>()
    val pages = ArrayList<ComponentInternalInstance>()
    private val routeOf = java.util.IdentityHashMap<ComponentInternalInstance, String>()
    /** Called when the page on top changes (UniAppActivity redraws). */
    var onChange: (() -> Unit)? = null

    fun routeOf(ins: ComponentInternalInstance): String = routeOf[ins] ?: ""
    val top: ComponentInternalInstance? get() = pages.lastOrNull()

    fun register(path: String, comp: CreateVueComponent) { routes[path.trim('/')] = comp }

    /** Splits "/pages/a?x=1&y=2" into the route and its query. */
    fun parseUrl(url: String): Pair<String, UTSJSONObject> {
        val path = url.substringBefore('?').trim('/')
        val q = UTSJSONObject()
        url.substringAfter('?', "").split('&').filter { it.isNotEmpty() }.forEach {
            q[java.net.URLDecoder.decode(it.substringBefore('='), "UTF-8")] = java.net.URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
        return path to q
    }

    fun open(url: String, mode: String): Boolean {
        val (path, query) = parseUrl(url)
        val comp = routes[path] ?: return false
        when (mode) {
            "redirectTo" -> pages.removeLastOrNull()?.let { close(it) }
            "reLaunch" -> { while (pages.isNotEmpty()) close(pages.removeAt(pages.size - 1)) }
            else -> top?.callHook("hide")
        }
        val vnode = VNode(comp, null, emptyList())
        val ins = ComponentInternalInstance(comp, null, vnode)
        ins.pageOptions = query
        ins.setProps(query)
        routeOf[ins] = path
        pages.add(ins)
        ins.mount()
        val opts = OnLoadOptions().also { o -> query.entries.forEach { o[it.key] = it.value } }
        ins.callHook("load", opts)
        ins.callHook("show")
        Reactivity.nextTick { if (!ins.isUnmounted) ins.callHook("ready") }
        onChange?.invoke()
        return true
    }

    fun back(delta: Int = 1): Boolean {
        if (pages.size <= 1) return false
        repeat(delta.coerceAtMost(pages.size - 1)) { close(pages.removeAt(pages.size - 1)) }
        top?.callHook("show")
        onChange?.invoke()
        return true
    }

    private fun close(ins: ComponentInternalInstance) {
        ins.callHook("hide")
        ins.callHook("unload")
        ins.unmount()
        routeOf.remove(ins)
    }

    fun clear() { while (pages.isNotEmpty()) close(pages.removeAt(pages.size - 1)); onChange?.invoke() }
}
