package com.quavalia.commom.service

import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * UniApp 跳转能力
 */
interface IUniAppService : IProvider {


    /**
     * 打开商品详情
     * @param productId 商品 ID
     * @param from 跳转来源，默认为 "chat"，可用于技术参考
     */
    fun openProductDetail(context: Context, productId: String, from: String = "chat")

    /**
     * 跳转租赁推荐流鸿蒙/UniApp。
     */
    fun openRecommendFeed(
        context: Context,
        startCommunityId: String,
        from: String = "card",
        page: String = "1"
    )

    /**
     * 打开订单列表页
     */
    fun openOrderList(context: Context)

    /**
     * 打开地址列表页
     */
    fun openAddressList(context: Context)

    /**
     * 打开推荐首页，暂时弃用
     */
    @Deprecated(message = "未使用状态，后续删除")
    fun openRecommendHome(context: Context)

    /**
     * 打开健康养老首页，暂时弃用
     */
    @Deprecated(message = "未使用状态，后续删除")
    fun openHealthFeed(context: Context)

    /**
     * 打开便民商城首页
     */
    fun openShopHome(context: Context)

    /**
     * 跳转到钱包推荐流（UniApp）
     * @param context 上下文
     * @param channelId 频道 ID
     * @param contentId 可选，定位某条内容，不传则从第一条开始
     *
     * 目前和 [openRecommendFeed] 的流程一样
     */
    fun openWalletRecommend(context: Context, channelId: Long, contentId: String? = null)

}
