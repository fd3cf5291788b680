/*
 * Renders the row of after-sale action buttons for one refund or exchange record and reports taps
 * to the parent as events. The record arrives as the item prop; computed values pull the type,
 * status, business id and phone out of it, and the render function picks a button set from the
 * type and the status code. Each button click goes through emitAction, which drops repeat cancel
 * and confirm-receive taps while the parent's cancellingId or confirming props say a request is
 * running. The component never changes any prop itself. The parent must update cancellingId and
 * confirming for the busy labels to show and later clear.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue.computed
import io.dcloud.uniapp.vue.getCurrentInstance
import io.dcloud.uniapp.vue.resolveEasyComponent
import io.dcloud.uniapp.vue.Fragment
import io.dcloud.uniapp.vue.withModifiers
import io.dcloud.uniapp.vue.withSlotCtx
import io.dcloud.uniapp.vue._cV
import io.dcloud.uniapp.vue._cE
import io.dcloud.uniapp.vue._cC
import io.dcloud.uniapp.vue._nCS
import io.dcloud.uniapp.vue._nP
import io.dcloud.uniapp.vue._pS
import io.dcloud.uniapp.vue.shared.isTrue
import io.dcloud.uniapp.vue.shared._nC
import io.dcloud.uniapp.vue.shared._tD
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uM
import io.dcloud.uts._uA
import io.dcloud.uts._uO
import io.dcloud.uts.numberEquals
import io.dcloud.uts.parseInt
import io.dcloud.uts.toString

/**
 * Props are read through the $props delegate, so each field always reflects the current prop
 * value; defaults come from the props map in the companion object.
 */
open class GenComponentsMallMallAftersaleActions : VueComponent {
    constructor(__ins: ComponentInternalInstance): super(__ins)
    /**
     * Record for one after-sale entry; when it is null the render function builds no buttons at
     * all.
     */
    open var item: UTSJSONObject? by `$props`
    /**
     * Business id of the record whose cancel request is running; the default empty string never
     * marks any record as cancelling.
     */
    open var cancellingId: String by `$props`
    /**
     * True while a confirm-receive request runs; it turns the confirm button into a disabled
     * loading button and makes emitAction drop further confirm taps.
     */
    open var confirming: Boolean by `$props`
    /**
     * Layout variant, "list" by default. It becomes a "mall-aftersale-actions--<variant>" class on
     * the container, and the value "detail" also switches the confirm-receive button to brand
     * styling.
     */
    open var variant: String by `$props`
    companion object {
        /**
         * Setup builds the computed state once per component instance and returns the render
         * function, which closes over that state.
         */
        @Suppress("UNCHECKED_CAST", "USELESS_CAST")
        var setup: (props: GenComponentsMallMallAftersaleActions) -> Any? = fun(props: GenComponentsMallMallAftersaleActions): Any? {
            // The `!!` throws if setup runs outside an active component setup, because no current
            // instance exists then.
            val __temp = getCurrentInstance()!!
            // The render function reads variant and confirming through this proxy, while the
            // computeds read the same props through the props parameter.
            val _ctx = __temp.proxy as GenComponentsMallMallAftersaleActions
            val _cache = __temp.renderCache
            // Forwards to the instance emitter; every event name passed here is also listed in the
            // emits map of the companion object.
            fun emit(event: String, vararg args: Any?) {
                __temp.emit(event, *args)
            }
            // The item is turned into a JSON object once here, and every other lookup reads from
            // this cached value instead of converting the prop again.
            val itemJson = computed<UTSJSONObject>(fun(): UTSJSONObject {
                return toJsonObject(props.item)
            }
            )
            // The lookup gets a camelCase key, a snake_case key and "refund" as the fallback
            // value, so records using either naming style are read.
            val afterSaleType = computed<String>(fun(): String {
                return jsonObjGetStrAlt(itemJson.value, "afterSaleType", "after_sale_type", "refund")
            }
            )
            // Only the exact string "refund" counts as a refund. Any other type, including an
            // unknown one, takes the exchange branch in the render function and in bizId.
            val isRefund = computed<Boolean>(fun(): Boolean {
                return afterSaleType.value == "refund"
            }
            )
            // A missing status gives 0, which is the same as an explicit 0. A record with no
            // status therefore shows the cancel and contact buttons.
            val statusCode = computed<Number>(fun(): Number {
                val sc = itemJson.value.get("status")
                if (sc == null) {
                    return 0
                }
                // The status is cast to a number, turned into a base-10 string and parsed back to
                // an integer. For example, a status of 4 becomes "4" and then 4, which the
                // numberEquals checks in the render function compare against -1, 0, 1 and 4.
                return parseInt("" + (sc as Number?).toString(10))
            }
            )
            // The id sent with every event depends on the type: refunds read refundOrderId or
            // refund_order_id, and every other type reads exchangeId or exchange_id, with "" as
            // the fallback value.
            val bizId = computed<String>(fun(): String {
                if (isRefund.value) {
                    return jsonObjGetStrAlt(itemJson.value, "refundOrderId", "refund_order_id", "")
                }
                return jsonObjGetStrAlt(itemJson.value, "exchangeId", "exchange_id", "")
            }
            )
            // The two keys are alternate fields rather than two spellings of one name; "phone" is
            // tried first and "merContactPhone" second. The value is sent only with the contact
            // event.
            val contactPhone = computed<String>(fun(): String {
                return jsonObjGetStrAlt(itemJson.value, "phone", "merContactPhone", "")
            }
            )
            // Checks the raw prop rather than itemJson, so an empty object still counts as present
            // and still renders buttons.
            val hasItem = computed<Boolean>(fun(): Boolean {
                return props.item != null
            }
            )
            // The length check keeps an empty cancellingId from matching a record whose bizId is
            // also empty. For example, cancellingId "" with bizId "" gives false, while "R12" with
            // "R12" gives true.
            val isCancelling = computed<Boolean>(fun(): Boolean {
                return props.cancellingId.length > 0 && props.cancellingId == bizId.value
            }
            )
            // Only the exact value "detail" counts; it selects the brand styling in
            // actionBtnProps.
            val isDetail = computed<Boolean>(fun(): Boolean {
                return props.variant == "detail"
            }
            )
            // Pass-through ("pt") settings for cl-button that add the shared button class plus a
            // muted background. The contact and cancel buttons use them.
            val plainBtnProps = computed<UTSJSONObject>(fun(): UTSJSONObject {
                return _uO("className" to "mall-aftersale-actions__btn bg-mall-bg-muted")
            }
            )
            // Brand-coloured pass-through settings with a white label. The platform-help, reapply
            // and logistics buttons use them.
            val brandBtnProps = computed<UTSJSONObject>(fun(): UTSJSONObject {
                return _uO("className" to "mall-aftersale-actions__btn mall-btn-brand", "label" to _uO("color" to "white"))
            }
            )
            // Used only by the confirm-receive button. The detail variant gets the brand style
            // with a white label; the list variant gets a danger background with a price-coloured
            // label.
            val actionBtnProps = computed<UTSJSONObject>(fun(): UTSJSONObject {
                if (isDetail.value) {
                    return _uO("className" to "mall-aftersale-actions__btn mall-btn-brand", "label" to _uO("color" to "white"))
                }
                return _uO("className" to "mall-aftersale-actions__btn bg-mall-danger-bg", "label" to _uO("className" to "text-mall-price"))
            }
            )
            // Every button routes its tap here; the action string decides the event name and its
            // payload. Each payload carries the after-sale type and bizId so the parent can tell
            // refunds from exchanges.
            val emitAction = fun(action: String) {
                // Second guard behind the disabled cancel button: a tap that arrives while this
                // record is being cancelled is dropped, so no duplicate cancel event is sent.
                if (action == "cancel" && isCancelling.value) {
                    return
                }
                // Same guard for confirm-receive, keyed on the confirming prop rather than on a
                // record id.
                if (action == "confirmreceive" && props.confirming) {
                    return
                }
                // Contact is the only payload that adds the phone number from contactPhone.
                if (action == "contact") {
                    emit("contact", _uO("type" to afterSaleType.value, "id" to bizId.value, "phone" to contactPhone.value))
                    return
                }
                if (action == "platformhelp") {
                    emit("platformhelp", _uO("type" to afterSaleType.value, "id" to bizId.value))
                    return
                }
                // Reapply also sends the original order id and refund type, read with camelCase
                // and snake_case keys and "" as the fallback value.
                if (action == "reapply") {
                    val orderId = jsonObjGetStrAlt(itemJson.value, "orderId", "order_id", "")
                    val refundType = jsonObjGetStrAlt(itemJson.value, "refundType", "refund_type", "")
                    emit("reapply", _uO("type" to afterSaleType.value, "id" to bizId.value, "orderId" to orderId, "refundType" to refundType))
                    return
                }
                if (action == "logistics") {
                    emit("logistics", _uO("type" to afterSaleType.value, "id" to bizId.value))
                    return
                }
                if (action == "confirmreceive") {
                    emit("confirmreceive", _uO("type" to afterSaleType.value, "id" to bizId.value))
                    return
                }
                // Any action not matched above ends here as a cancel event, so "cancel" itself
                // needs no explicit check beyond the guard at the top.
                emit("cancel", _uO("type" to afterSaleType.value, "id" to bizId.value))
            }
            // The render function runs again whenever a computed or prop it reads changes, for
            // example when cancellingId changes and the cancel button label switches.
            return fun(): Any? {
                // The cl-button component is resolved on every render and shared by all buttons
                // below.
                val _component_cl_button = resolveEasyComponent("cl-button", GenUniModulesCoolUiComponentsClButtonClButtonClass)
                // With no item, the else branch returns the v-if marker and builds no container
                // and no buttons.
                return if (isTrue(hasItem.value)) {
                    // Both the base class and the variant modifier class are applied. Only the
                    // "--detail" modifier has styles defined in styles0.
                    _cE("view", _uM("key" to 0, "class" to _nC(_uA(
                        "mall-aftersale-actions",
                        "mall-aftersale-actions--" + _ctx.variant
                    ))), _uA(
                        if (isTrue(isRefund.value)) {
                            // Refund branch. Each status case below gets its own key so that a
                            // status change replaces the whole button group instead of patching
                            // the old one.
                            _cE(Fragment, _uM("key" to 0), _uA(
                                if (numberEquals(statusCode.value, -1)) {
                                    // Status -1 for refunds offers platform help, reapply and
                                    // contact.
                                    _cE(Fragment, _uM("key" to 0), _uA(
                                        _cV(_component_cl_button, _uM("size" to "small", "pt" to brandBtnProps.value, "onClick" to withModifiers(fun(){
                                            // The "stop" modifier on every button keeps the tap
                                            // from bubbling to an enclosing element's click
                                            // handler, such as a list card.
                                            emitAction("platformhelp")
                                        }, _uA(
                                            "stop"
                                        ))), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                            return _uA(
                                                " 平台介入 "
                                            )
                                        }), "_" to 1), 8, _uA(
                                            "pt",
                                            "onClick"
                                        )),
                                        _cV(_component_cl_button, _uM("size" to "small", "pt" to brandBtnProps.value, "onClick" to withModifiers(fun(){
                                            emitAction("reapply")
                                        }, _uA(
                                            "stop"
                                        ))), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                            return _uA(
                                                " 重新申请 "
                                            )
                                        }), "_" to 1), 8, _uA(
                                            "pt",
                                            "onClick"
                                        )),
                                        _cV(_component_cl_button, _uM("size" to "small", "text" to "", "border" to "", "pt" to plainBtnProps.value, "onClick" to withModifiers(fun(){
                                            emitAction("contact")
                                        }, _uA(
                                            "stop"
                                        ))), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                            return _uA(
                                                " 联系商家 "
                                            )
                                        }), "_" to 1), 8, _uA(
                                            "pt",
                                            "onClick"
                                        ))
                                    ), 64)
                                } else if (numberEquals(statusCode.value, 0)) {
                                    // Status 0 for refunds offers cancel and contact. A missing
                                    // status also lands here because statusCode maps it to 0.
                                    _cE(Fragment, _uM("key" to 1), _uA(
                                        _cV(_component_cl_button, _uM("size" to "small", "text" to "", "border" to "", "loading" to isCancelling.value, "disabled" to isCancelling.value, "pt" to plainBtnProps.value, "onClick" to withModifiers(fun(){
                                            // The cancel button is also disabled while
                                            // isCancelling is true, so both this disabled state
                                            // and the guard in emitAction block repeat taps.
                                            emitAction("cancel")
                                        }, _uA(
                                            "stop"
                                        ))), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                            // The label switches to the in-progress text while
                                            // this record's id equals cancellingId, and switches
                                            // back once the parent clears or changes that id.
                                            return _uA(
                                                _tD(if (isCancelling.value) {
                                                    "取消中..."
                                                } else {
                                                    "取消退款"
                                                })
                                            )
                                        }), "_" to 1), 8, _uA(
                                            "loading",
                                            "disabled",
                                            "pt",
                                            "onClick"
                                        )),
                                        _cV(_component_cl_button, _uM("size" to "small", "text" to "", "border" to "", "pt" to plainBtnProps.value, "onClick" to withModifiers(fun(){
                                            emitAction("contact")
                                        }, _uA(
                                            "stop"
                                        ))), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                            return _uA(
                                                " 联系商家 "
                                            )
                                        }), "_" to 1), 8, _uA(
                                            "pt",
                                            "onClick"
                                        ))
                                    ), 64)
                                } else if (numberEquals(statusCode.value, 1)) {
                                    // Status 1 for refunds adds a logistics (tracking number)
                                    // button in front of cancel and contact.
                                    _cE(Fragment, _uM("key" to 2), _uA(
                                        _cV(_component_cl_button, _uM("size" to "small", "pt" to brandBtnProps.value, "onClick" to withModifiers(fun(){
                                            emitAction("logistics")
                                        }, _uA(
                                            "stop"
                                        ))), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                            return _uA(
                                                " 填写物流单号 "
                                            )
                                        }), "_" to 1), 8, _uA(
                                            "pt",
                                            "onClick"
                                        )),
                                        _cV(_component_cl_button, _uM("size" to "small", "text" to "", "border" to "", "loading" to isCancelling.value, "disabled" to isCancelling.value, "pt" to plainBtnProps.value, "onClick" to withModifiers(fun(){
                                            emitAction("cancel")
                                        }, _uA(
                                            "stop"
                                        ))), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                            return _uA(
                                                _tD(if (isCancelling.value) {
                                                    "取消中..."
                                                } else {
                                                    "取消退款"
                                                })
                                            )
                                        }), "_" to 1), 8, _uA(
                                            "loading",
                                            "disabled",
                                            "pt",
                                            "onClick"
                                        )),
                                        _cV(_component_cl_button, _uM("size" to "small", "text" to "", "border" to "", "pt" to plainBtnProps.value, "onClick" to withModifiers(fun(){
                                            emitAction("contact")
                                        }, _uA(
                                            "stop"
                                        ))), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                            return _uA(
                                                " 联系商家 "
                                            )
                                        }), "_" to 1), 8, _uA(
                                            "pt",
                                            "onClick"
                                        ))
                                    ), 64)
                                } else {
                                    // 其它状态：仅保留联系商家
                                    _cV(_component_cl_button, _uM("key" to 3, "size" to "small", "text" to "", "border" to "", "pt" to plainBtnProps.value, "onClick" to withModifiers(fun(){
                                        // For refunds this also covers status 4, because only the
                                        // exchange branch has a confirm-receive case.
                                        emitAction("contact")
                                    }, _uA(
                                        "stop"
                                    ))), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        return _uA(
                                            " 联系商家 "
                                        )
                                    }), "_" to 1), 8, _uA(
                                        "pt",
                                        "onClick"
                                    ))
                                }
                            ), 64)
                        } else {
                            // Exchange branch: it is taken for every afterSaleType other than
                            // "refund" and mirrors the refund cases, adding status 4.
                            _cE(Fragment, _uM("key" to 1), _uA(
                                if (numberEquals(statusCode.value, -1)) {
                                    _cE(Fragment, _uM("key" to 0), _uA(
                                        _cV(_component_cl_button, _uM("size" to "small", "pt" to brandBtnProps.value, "onClick" to withModifiers(fun(){
                                            emitAction("platformhelp")
                                        }, _uA(
                                            "stop"
                                        ))), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                            return _uA(
                                                " 平台介入 "
                                            )
                                        }), "_" to 1), 8, _uA(
                                            "pt",
                                            "onClick"
                                        )),
                                        _cV(_component_cl_button, _uM("size" to "small", "pt" to brandBtnProps.value, "onClick" to withModifiers(fun(){
                                            emitAction("reapply")
                                        }, _uA(
                                            "stop"
                                        ))), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                            return _uA(
                                                " 重新申请 "
                                            )
                                        }), "_" to 1), 8, _uA(
                                            "pt",
                                            "onClick"
                                        )),
                                        _cV(_component_cl_button, _uM("size" to "small", "text" to "", "border" to "", "pt" to plainBtnProps.value, "onClick" to withModifiers(fun(){
                                            emitAction("contact")
                                        }, _uA(
                                            "stop"
                                        ))), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                            return _uA(
                                                " 联系商家 "
                                            )
                                        }), "_" to 1), 8, _uA(
                                            "pt",
                                            "onClick"
                                        ))
                                    ), 64)
                                } else if (numberEquals(statusCode.value, 0)) {
                                    _cE(Fragment, _uM("key" to 1), _uA(
                                        _cV(_component_cl_button, _uM("size" to "small", "text" to "", "border" to "", "loading" to isCancelling.value, "disabled" to isCancelling.value, "pt" to plainBtnProps.value, "onClick" to withModifiers(fun(){
                                            emitAction("cancel")
                                        }, _uA(
                                            "stop"
                                        ))), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                            // Same cancel button as in the refund branch, but with
                                            // the cancel-exchange label instead of cancel-refund.
                                            return _uA(
                                                _tD(if (isCancelling.value) {
                                                    "取消中..."
                                                } else {
                                                    "取消换货"
                                                })
                                            )
                                        }), "_" to 1), 8, _uA(
                                            "loading",
                                            "disabled",
                                            "pt",
                                            "onClick"
                                        )),
                                        _cV(_component_cl_button, _uM("size" to "small", "text" to "", "border" to "", "pt" to plainBtnProps.value, "onClick" to withModifiers(fun(){
                                            emitAction("contact")
                                        }, _uA(
                                            "stop"
                                        ))), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                            return _uA(
                                                " 联系商家 "
                                            )
                                        }), "_" to 1), 8, _uA(
                                            "pt",
                                            "onClick"
                                        ))
                                    ), 64)
                                } else if (numberEquals(statusCode.value, 1)) {
                                    _cE(Fragment, _uM("key" to 2), _uA(
                                        _cV(_component_cl_button, _uM("size" to "small", "pt" to brandBtnProps.value, "onClick" to withModifiers(fun(){
                                            emitAction("logistics")
                                        }, _uA(
                                            "stop"
                                        ))), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                            return _uA(
                                                " 填写物流单号 "
                                            )
                                        }), "_" to 1), 8, _uA(
                                            "pt",
                                            "onClick"
                                        )),
                                        _cV(_component_cl_button, _uM("size" to "small", "text" to "", "border" to "", "loading" to isCancelling.value, "disabled" to isCancelling.value, "pt" to plainBtnProps.value, "onClick" to withModifiers(fun(){
                                            emitAction("cancel")
                                        }, _uA(
                                            "stop"
                                        ))), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                            return _uA(
                                                _tD(if (isCancelling.value) {
                                                    "取消中..."
                                                } else {
                                                    "取消换货"
                                                })
                                            )
                                        }), "_" to 1), 8, _uA(
                                            "loading",
                                            "disabled",
                                            "pt",
                                            "onClick"
                                        )),
                                        _cV(_component_cl_button, _uM("size" to "small", "text" to "", "border" to "", "pt" to plainBtnProps.value, "onClick" to withModifiers(fun(){
                                            emitAction("contact")
                                        }, _uA(
                                            "stop"
                                        ))), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                            return _uA(
                                                " 联系商家 "
                                            )
                                        }), "_" to 1), 8, _uA(
                                            "pt",
                                            "onClick"
                                        ))
                                    ), 64)
                                } else if (numberEquals(statusCode.value, 4)) {
                                    // Status 4 exists only for exchanges and offers confirm
                                    // receipt plus contact. The confirm button takes its look from
                                    // actionBtnProps, so it depends on the variant.
                                    _cE(Fragment, _uM("key" to 3), _uA(
                                        _cV(_component_cl_button, _uM("size" to "small", "loading" to _ctx.confirming, "disabled" to _ctx.confirming, "pt" to actionBtnProps.value, "onClick" to withModifiers(fun(){
                                            // While confirming is true the button is disabled and
                                            // emitAction also drops this action, so the parent
                                            // must reset confirming for the button to work again.
                                            emitAction("confirmreceive")
                                        }, _uA(
                                            "stop"
                                        ))), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                            // Shows "submitting..." while confirming and "confirm
                                            // receipt" otherwise.
                                            return _uA(
                                                _tD(if (_ctx.confirming) {
                                                    "提交中..."
                                                } else {
                                                    "确认收货"
                                                })
                                            )
                                        }), "_" to 1), 8, _uA(
                                            "loading",
                                            "disabled",
                                            "pt",
                                            "onClick"
                                        )),
                                        _cV(_component_cl_button, _uM("size" to "small", "text" to "", "border" to "", "pt" to plainBtnProps.value, "onClick" to withModifiers(fun(){
                                            emitAction("contact")
                                        }, _uA(
                                            "stop"
                                        ))), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                            return _uA(
                                                " 联系商家 "
                                            )
                                        }), "_" to 1), 8, _uA(
                                            "pt",
                                            "onClick"
                                        ))
                                    ), 64)
                                } else {
                                    // Fallback for every other exchange status: only the contact
                                    // button is shown, with key 4 so it stays distinct from the
                                    // key-3 status-4 group.
                                    _cV(_component_cl_button, _uM("key" to 4, "size" to "small", "text" to "", "border" to "", "pt" to plainBtnProps.value, "onClick" to withModifiers(fun(){
                                        emitAction("contact")
                                    }, _uA(
                                        "stop"
                                    ))), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        return _uA(
                                            " 联系商家 "
                                        )
                                    }), "_" to 1), 8, _uA(
                                        "pt",
                                        "onClick"
                                    ))
                                }
                            ), 64)
                        }
                    ), 2)
                } else {
                    // Paired with the hasItem check above; this is the output when item is null.
                    _cC("v-if", true)
                }
            }
        }
        var name = "mall-aftersale-actions"
        /**
         * Attributes the parent sets that are not declared props fall through to the root
         * container element.
         */
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any?>> = _uM()
        /**
         * Defaults: item is null, which hides the component; cancellingId is "", which never
         * matches; confirming is false; and variant is "list".
         */
        var props = _nP(_uM("item" to _uM("type" to "Object", "default" to null), "cancellingId" to _uM("type" to "String", "default" to ""), "confirming" to _uM("type" to "Boolean", "default" to false), "variant" to _uM("type" to "String", "default" to "list")))
        var propsNeedCastKeys = _uA(
            "item",
            "cancellingId",
            "confirming",
            "variant"
        )
        /**
         * Declares the six events that emitAction can send. The payload of each is a JSON object
         * built in emitAction.
         */
        var emits: Map<String, Any?> = _uM("platformhelp" to null, "reapply" to null, "logistics" to null, "cancel" to null, "contact" to null, "confirmreceive" to null)
        var components: Map<String, CreateVueComponent> = _uM()
        /**
         * Built once on first access from styles0 and reused after that.
         */
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy {
            _nCS(_uA(styles0))
        }
        /**
         * The getter builds a new map on each call; the lazy styles property reads it once.
         */
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                // The button entry has a base style and an override keyed on the detail container
                // class. Inside the detail variant, buttons become taller (70rpx instead of 60rpx)
                // with larger corners, and their left margin moves to the right side with no
                // bottom margin.
                return _uM("mall-aftersale-actions" to _pS(_uM("flexDirection" to "row", "flexWrap" to "wrap", "justifyContent" to "flex-end", "alignItems" to "center")), "mall-aftersale-actions--detail" to _pS(_uM("width" to "100%")), "mall-aftersale-actions__btn" to _uM("" to _uM("paddingTop" to 0, "paddingRight" to "14rpx", "paddingBottom" to 0, "paddingLeft" to "14rpx", "minWidth" to 0, "height" to "60rpx", "borderTopLeftRadius" to "8rpx", "borderTopRightRadius" to "8rpx", "borderBottomRightRadius" to "8rpx", "borderBottomLeftRadius" to "8rpx", "marginLeft" to "16rpx", "marginBottom" to "8rpx"), ".mall-aftersale-actions--detail " to _uM("height" to "70rpx", "borderTopLeftRadius" to "12rpx", "borderTopRightRadius" to "12rpx", "borderBottomRightRadius" to "12rpx", "borderBottomLeftRadius" to "12rpx", "marginLeft" to 0, "marginRight" to "16rpx", "marginBottom" to 0)))
            }
    }
}
