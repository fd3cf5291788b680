/*
 * Holds one string per app page, such as home, orderList or refundApply, as a UTSObject, with
 * every field a required string marked JsonNotNull.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * Construction needs all fourteen values, since no parameter has a default.
 */
open class ROUTESTYPE (
    /** 首页 */
    @JsonNotNull
    var home:String,
    /** 商品详情 */
    @JsonNotNull
    var productDetail:String,
    /** 订单确认页 */
    @JsonNotNull
    var orderConfirm:String,
    /** 订单列表 */
    @JsonNotNull
    var orderList:String,
    /** 订单详情 */
    @JsonNotNull
    var orderDetail:String,
    /** 地址列表 */
    @JsonNotNull
    var addressList:String,
    /** 添加地址 */
    @JsonNotNull
    var addressAdd:String,
    /** 编辑地址 */
    @JsonNotNull
    var addressEdit:String,
    /** 售后列表 */
    @JsonNotNull
    var refundList:String,
    /** 售后详情 */
    @JsonNotNull
    var refundDetail:String,
    /** 申请售后 */
    @JsonNotNull
    var refundApply:String,
    /** 售后类型 */
    @JsonNotNull
    var refundType:String,
    @JsonNotNull
    var shop:String,
    /** 产品推荐首页 */
    @JsonNotNull
    var recommendHome: String,
) : UTSObject()
