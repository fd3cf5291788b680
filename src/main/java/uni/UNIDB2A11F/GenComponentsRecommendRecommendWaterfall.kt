/*
 * Shows recommendation items as two-column waterfall cards and keeps the waterfall in step with
 * the items prop without redrawing more than needed. On mount and on each change of items, a sync
 * runs on the next tick. It compares the list length with appendCount, the number of items already
 * pushed into the waterfall. A longer list appends only the new tail, while a shorter list, an
 * empty one or a first fill clears and refills the waterfall, and an equal length leaves it as it
 * is. Items go into the waterfall as JSON objects and are parsed back into RecommendItem for each
 * card and for the itemclick event.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue.getCurrentInstance
import io.dcloud.uniapp.vue.nextTick
import io.dcloud.uniapp.vue.onMounted
import io.dcloud.uniapp.vue.ref
import io.dcloud.uniapp.vue.resolveEasyComponent
import io.dcloud.uniapp.vue.unref
import io.dcloud.uniapp.vue.watch
import io.dcloud.uniapp.vue.withScopedSlotCtx
import io.dcloud.uniapp.vue._cE
import io.dcloud.uniapp.vue._cV
import io.dcloud.uniapp.vue._nCS
import io.dcloud.uniapp.vue._nP
import io.dcloud.uniapp.vue._pS
import io.dcloud.uts.JSON
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.compareTo
import io.dcloud.uts.inc
import io.dcloud.uts.numberEquals
import io.dcloud.uts.plus
import io.dcloud.uts._uA
import io.dcloud.uts._uM

open class GenComponentsRecommendRecommendWaterfall : VueComponent {
    constructor(__ins: ComponentInternalInstance) : super(__ins)
    open var items: UTSArray<RecommendItem> by `$props`
    companion object {
        @Suppress("UNUSED_PARAMETER", "UNUSED_VARIABLE")
        var setup: (__props: GenComponentsRecommendRecommendWaterfall) -> Any? = fun(__props): Any? {
            val __ins = getCurrentInstance()!!
            val _ctx = __ins.proxy as GenComponentsRecommendRecommendWaterfall
            val _cache = __ins.renderCache
            fun emit(event: String, vararg args: Any?) {
                __ins.emit(event, *args)
            }
            // Bound to the cl-waterfall child through ref_key in the render function, so it stays
            // null until mount, and the append and reset helpers do nothing while it is null.
            val waterfallRef = ref<GenUniModulesCoolUiComponentsClWaterfallClWaterfall?>(null)
            // Counts the items appended since the last clear, and syncItems uses it as the index
            // where the unseen tail of the list starts.
            val appendCount = ref<Number>(0)
            // Converts each item in order to a JSON object, because waterfall.append takes rows of
            // UTSJSONObject.
            fun gen_toRows_fn(data: UTSArray<RecommendItem>): UTSArray<UTSJSONObject> {
                val rows = UTSArray<UTSJSONObject>()
                run {
                    var i: Number = 0
                    while(i < data.length){
                        rows.push(toJsonObject(data[i]))
                        i++
                    }
                }
                return rows
            }
            val toRows = ::gen_toRows_fn
            fun gen_toRecommendItem_fn(item: UTSJSONObject): RecommendItem {
                // Round-trips the row through a JSON string. If parsing yields null, it falls back
                // to RecommendItem("").
                val parsed = JSON.parse<RecommendItem>(item.toJSONObject().toJSONString())
                return parsed ?: RecommendItem("")
            }
            val toRecommendItem = ::gen_toRecommendItem_fn
            fun gen_appendItems_fn(data: UTSArray<RecommendItem>) {
                val waterfall = waterfallRef.value
                // Returning here leaves appendCount unchanged, so the count only grows by rows
                // that were actually handed to the waterfall.
                if (waterfall == null || numberEquals(data.length, 0)) {
                    return
                }
                waterfall.append(toRows(data))
                // For example, 10 rows already shown plus 4 appended gives 14.
                appendCount.value = appendCount.value + data.length
            }
            val appendItems = ::gen_appendItems_fn
            fun gen_resetAndAppend_fn(data: UTSArray<RecommendItem>) {
                val waterfall = waterfallRef.value
                if (waterfall == null) {
                    return
                }
                // Clearing and zeroing the count together keeps appendCount equal to what the
                // waterfall holds. With empty data, the waterfall ends up blank and the count
                // stays 0.
                waterfall.clear()
                appendCount.value = 0
                appendItems(data)
            }
            val resetAndAppend = ::gen_resetAndAppend_fn
            // Appends only the new tail when the list has grown; otherwise rebuilds the waterfall.
            fun gen_syncItems_fn(data: UTSArray<RecommendItem>) {
                if (numberEquals(data.length, 0)) {
                    resetAndAppend(data)
                    return
                }
                // A count of 0 means nothing has been shown yet, and a shorter list cannot be a
                // simple extension. For example, 10 appended and 8 received rebuilds the waterfall
                // with those 8.
                if (numberEquals(appendCount.value, 0) || data.length < appendCount.value) {
                    resetAndAppend(data)
                    return
                }
                if (numberEquals(data.length, appendCount.value)) {
                    return
                }
                // With 10 appended and 14 received, indexes 10 to 13 are copied, so four rows are
                // appended and the count becomes 14. The first 10 items are assumed to match what
                // is already shown.
                val rest = UTSArray<RecommendItem>()
                run {
                    var i: Number = appendCount.value
                    while(i < data.length){
                        rest.push(data[i])
                        i++
                    }
                }
                appendItems(rest)
            }
            val syncItems = ::gen_syncItems_fn
            fun gen_syncItemsWhenReady_fn(data: UTSArray<RecommendItem>) {
                // Deferring to the next tick lets the render bind waterfallRef first; otherwise
                // the first sync would find it null and drop the items.
                nextTick(fun(){
                    syncItems(data)
                }
                )
            }
            val syncItemsWhenReady = ::gen_syncItemsWhenReady_fn
            fun gen_onItemTap_fn(item: RecommendItem) {
                // The parent receives the item parsed back from the waterfall row, not the
                // original prop element.
                emit("itemclick", item)
            }
            val onItemTap = ::gen_onItemTap_fn
            onMounted(fun(){
                syncItemsWhenReady(__props.items)
            }
            )
            // Fires when the getter returns a different array for items, and each change goes
            // through the same deferred sync as the mount.
            watch(fun(): UTSArray<RecommendItem> {
                return __props.items
            }
            , fun(data: UTSArray<RecommendItem>){
                syncItemsWhenReady(data)
            }
            )
            return fun(): Any? {
                // Renders cl-waterfall with two columns keyed by communityId, and its item slot
                // wraps each row in a tappable view that holds a card.
                return _cV(resolveEasyComponent("cl-waterfall", GenUniModulesCoolUiComponentsClWaterfallClWaterfallClass), _uM("ref_key" to "waterfallRef", "ref" to waterfallRef, "column" to 2, "node-key" to "communityId"), _uM("item" to withScopedSlotCtx(fun(slotProps: GenUniModulesCoolUiComponentsClWaterfallClWaterfallSlotDataItem): UTSArray<Any> {
                    val data = slotProps.item
                    return _uA(
                        _cE("view", _uM("class" to "recommend-waterfall__item", "onClick" to fun(){
                            onItemTap(toRecommendItem(data))
                        }
                        ), _uA(
                            _cV(unref(GenComponentsRecommendRecommendListItemCardClass), _uM("item" to toRecommendItem(data)), null, 8, _uA(
                                "item"
                            ))
                        ), 8, _uA(
                            "onClick"
                        ))
                    )
                }
                ), "_" to 1), 512)
            }
        }
        var name = "recommend-waterfall"
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy {
            _nCS(_uA(
                styles0
            ))
        }
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                return _uM("recommend-waterfall__item" to _pS(_uM("marginBottom" to "16rpx")))
            }
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any?>> = _uM()
        /**
         * Declares itemclick, the only event this component emits.
         */
        var emits: Map<String, Any?> = _uM("itemclick" to null)
        /**
         * The factory gives each instance its own empty array when items is not passed.
         */
        var props = _nP(_uM("items" to _uM("type" to "Array", "default" to fun(): UTSArray<RecommendItem> {
            return UTSArray<RecommendItem>()
        }
        )))
        var propsNeedCastKeys = _uA(
            "items"
        )
        var components: Map<String, CreateVueComponent> = _uM()
    }
}
