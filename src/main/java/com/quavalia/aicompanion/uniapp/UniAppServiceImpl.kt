/*
 * Routes navigation requests from the shared service interface either to platform routes or to
 * QuavaliaSdk screens. Each SDK-backed method calls QuavaliaSdkHostDefaults.ensurePrepared before
 * opening its screen. openWalletRecommend rejects bad ids by throwing. openRecommendFeed quietly
 * skips ids that are not numbers and logs any routing failure.
 */
package com.quavalia.aicompanion.uniapp

import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.quavalia.commom.service.IUniAppService
import com.quavalia.commom.tools.ARouterUtils
import com.quavalia.commom.tools.log.JLog
import com.quavalia.feature_platform.utils.PlatformRouteUtil
import timber.log.Timber

/**
 * Uniapp 跳转实现
 */
@Route(path = "/uniapp/service_uniapp")
class UniAppServiceImpl : IUniAppService {

    /**
     * Throws IllegalArgumentException when channelId is zero or negative. A non-null contentId
     * must parse to a positive Long: "123" routes to detail 123, "abc" fails checkNotNull with
     * IllegalStateException, and "0" fails require.
     */
    override fun openWalletRecommend(context: Context, channelId: Long, contentId: String?) {
        require(channelId > 0)
        if (contentId != null) {
            val stableCommentId = checkNotNull(contentId.toLongOrNull())
            require(stableCommentId > 0)
            PlatformRouteUtil.routeToRecommendDetail(stableCommentId)
        } else {
            // With no content id, the main activity is brought forward. CLEAR_TOP together with
            // SINGLE_TOP reuses an existing instance instead of stacking a new one.
            ARouterUtils.openActivity("/main/act") {
                withFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP
                )
                // The extra tells the main activity which tab to select.
                withString("extra_target_tab_name", "tuiJ")
            }
        }
    }

    override fun init(context: Context) {
        Timber.tag(TAG).i("init")
    }

    override fun openProductDetail(context: Context, productId: String, from: String) {
        // Preparation runs before the SDK call in every open method, so it must stay first.
        QuavaliaSdkHostDefaults.ensurePrepared(context)
        QuavaliaSdk.openProductDetail(context, productId, from)
    }

    override fun openOrderList(context: Context) {
        QuavaliaSdkHostDefaults.ensurePrepared(context)
        QuavaliaSdk.openOrderList(context)
    }

    override fun openAddressList(context: Context) {
        QuavaliaSdkHostDefaults.ensurePrepared(context)
        QuavaliaSdk.openAddressList(context)
    }

    override fun openRecommendFeed(
        context: Context,
        startCommunityId: String,
        from: String,
        page: String
    ) {
        try {
            // A non-numeric id such as "abc" becomes null, and nothing happens without any error.
            startCommunityId.toLongOrNull()?.let { commentId ->
                PlatformRouteUtil.routeToRecommendDetail(commentId)
            }
        } catch (error: Throwable) {
            // The error is logged and swallowed, so the caller gets no sign of failure.
            JLog.eNoTag(error, "跳转推荐详情页失败")
        }
    }

    override fun openShopHome(context: Context) {
        QuavaliaSdkHostDefaults.ensurePrepared(context)
        QuavaliaSdk.openShopHome(context)
    }

    @Deprecated("未使用状态，后续删除")
    override fun openRecommendHome(context: Context) {
        QuavaliaSdkHostDefaults.ensurePrepared(context)
        QuavaliaSdk.openRecommendHome(context)
    }

    @Deprecated("未使用状态，后续删除")
    override fun openHealthFeed(context: Context) {
        QuavaliaSdkHostDefaults.ensurePrepared(context)
        QuavaliaSdk.openHealthFeed(context)
    }

    companion object {
        private const val TAG = "UniAppService"
    }
}
