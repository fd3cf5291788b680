/*
 * Routes action strings from the session screen to native screens, uni-app pages, camera and
 * dialog flows or a web view, and builds the share dialogs for session content. handleRouter is
 * the entry point: it trims the action, lets tryOpenUniAppRoute claim product-detail and
 * video-detail links first, then matches exact route strings, and finally sends http links to
 * jumpToWebView and shows a toast for anything else. Service objects found through ARouter are
 * cached in fields on first use. Dialogs opened here set the shared showDialogWindow flow to 1
 * when shown and 2 when dismissed, and camera results return as image requests through
 * onSendMessage.
 */
package com.quavalia.feature_session.helper

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.launcher.ARouter
import com.quavalia.business_share_pay.dialog.ShareImagePreviewDialog
import com.quavalia.business_share_pay.dialog.ShareMenuAction
import com.quavalia.business_share_pay.dialog.ShareMenuDialog
import com.quavalia.commom.ext.gson
import com.quavalia.commom.model.UserManager
import com.quavalia.commom.service.IInspectionService
import com.quavalia.commom.service.IMemberService
import com.quavalia.commom.service.IUniAppService
import com.quavalia.commom.service.UniAppGateway
import com.quavalia.commom.tools.ARouterUtils
import com.quavalia.commom.tools.ToastUtil
import com.quavalia.commom.tools.log.JLog
import com.quavalia.commom.tools.system.DeviceInfo
import com.quavalia.commom.tools.system.DeviceUtils
import com.quavalia.commom.ui.dialog.LoadingDialog
import com.quavalia.commom.web.QuavaLiaWebViewActivity
import com.quavalia.feature_session.CHMSessionAct
import com.quavalia.feature_session.SingleSessionAct
import com.quavalia.feature_session.data.SessionData
import com.quavalia.feature_session.data.SessionReqGenerator
import com.quavalia.feature_session.data.SessionRequest
import com.quavalia.feature_session.data.SessionSceneType
import com.quavalia.feature_session.data.isVideoDetailRoute
import com.quavalia.feature_session.repository.SessionShareRepository
import com.quavalia.feature_session.utils.SessionShareImageRenderer
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import java.net.URLDecoder
import kotlin.text.Charsets

/**
 * jumpToWebView compares only the host of each entry, not the scheme, so both entries match the
 * same host.
 */
internal val BUSINESS_WHITELIST_PREFIXES = listOf(
    "https://mer-dev.business.example",
    "http://mer-dev.business.example"
)

class RouterHelper(
    private val activity: FragmentActivity,
    private val sceneType: SessionSceneType,
    private val showDialogWindow: MutableStateFlow<Int>,
    private val onSendMessage: (SessionRequest) -> Unit
) {
    // Created on the first showShareMenu call and reused afterwards; its callbacks are registered
    // again on every show.
    private var shareMenuDialog : ShareMenuDialog ?= null
    // These services are looked up through ARouter the first time they are needed and then reused.
    private var memberService : IMemberService? = null
    private var inspectionService : IInspectionService? = null
    private var uniAppService: IUniAppService? = null

    // Read once when the helper is built; its appVersion is appended to whitelisted web URLs.
    val deviceInfo: DeviceInfo = DeviceUtils.getDeviceBeanInfo()


    /**
     * 根据路由链接跳转到对应页面
     * @param action 需要路由的链接
     * */
    fun handleRouter(action:String?) {
        // A null action becomes empty, and trimming lets padded input still match the exact routes
        // below.
        val raw = action?.trim().orEmpty()
        JLog.i(TAG, "handleRouter raw=[$raw]")
        if (raw.isEmpty()) return

        // If the uni-app opening fails (no id, no service or an exception), the action still falls
        // through to the exact matches and the http check.
        if (tryOpenUniAppRoute(raw)) {
            JLog.i(TAG, "handleRouter opened via uni-app")
            return
        }

        // Matching is by whole-string equality, so query strings count:
        // "/subpages/take-photo/take-photo?type=takeFood" matches, but the same path with an extra
        // parameter falls to the http check or the unsupported toast.
        when (raw) {
            "/subpages/ai-podcast/ai-podcast" -> {
                // Shows the unsupported-feature toast and still opens CHMSessionAct.
                ToastUtil.showShort("本版本暂不支持该功能")
                jumpToHealSession()
                return
            }
            "/finance/pages/assistant/index" -> {
                ARouterUtils.openActivity("/finance/assistant_act")
                return
            }

            "/mall/pages/home/index" -> {
                ARouterUtils.openActivity("/main/act") {
                    withString(
                        "extra_target_tab_name",
                        "shop"
                    )
                }
                return
            }
            "/subpages/health-date/health-date" -> {
                ARouterUtils.openActivity("/inspection/health_calendar_act")
                return
            }
            "videoConsult" -> {
                ARouterUtils.openActivity("/main/act") {
                    withString(
                        "extra_target_tab_name",
                        "videoConsult"
                    )
                }
                return
            }

            "/subpages/brain-training/brain-training" -> {
                ARouterUtils.openActivity("/inspection/brain_training_act")
                return
            }

            "/subpages/memory-exercise-chat/memory-exercise-chat" -> {
                jumpToSingleSession(SessionSceneType.MEMORY_TRAINING_CHAT)
                return
            }

            "/subpages/take-photo/take-photo?type=takeIngredient" -> {
                jumpCustomCamera(CusCameraType.PIC_INGREDIENTS)
                return
            }

            "/subpages/take-photo/take-photo?type=takeFood" -> {
                jumpCustomCamera(CusCameraType.PIC_FOOD)
                return
            }

            "inspection" -> {
                // Users whose inspection info passes the check go straight to the camera; others
                // get the input dialog, whose confirm action opens the inspection guide.
                if (UserManager.checkInspectionUserInfo()) {
                    jumpInspectionCamera()
                } else {
                    showInspectionFitDialog()
                }
                return
            }

            // App 跳转h5 个人健康档案
            "/subpages/health-profile/health-profile" -> {
                jumpHealthHomeAct()
                return
            }

            "/subpages/recommend/pages/channel/index" -> {
                // Opens the main activity with an empty target tab name.
                ARouterUtils.openActivity("/main/act") {
                    withString(
                        "extra_target_tab_name",
                        ""
                    )
                }
                return
            }

            "memoReminderPopUp" -> {
                showUserMemoDialog()
                return
            }
        }

        // The "http" prefix also covers https links.
        if (raw.startsWith("http")) {
            jumpToWebView(raw)
        } else {
            ToastUtil.showShort("本版本暂不支持该功能")
        }
    }

    /** 尝试通过 uni-app 打开商品详情或推荐视频页，打开成功返回 true */
    fun tryOpenUniAppRoute(action: String): Boolean {
        // contains() matches the path anywhere, so full http URLs with this path are caught here
        // too; without a non-blank id it returns false and handleRouter continues.
        if (action.contains("/mall/pages/product/detail")) {
            val productId = extractQueryParam(action, "id")
            JLog.i(TAG, "tryOpenUniAppRoute product id=$productId action=$action")
            if (productId.isNullOrBlank()) {
                JLog.w(TAG, "uniapp product detail missing id, action=$action")
                return false
            }
            return openUniProductDetail(productId)
        }

        if (isVideoDetailRoute(action)) {
            val feedId = extractQueryParam(action, "id")
            JLog.i(TAG, "tryOpenUniAppRoute feed id=$feedId action=$action")
            if (feedId.isNullOrBlank()) {
                JLog.w(TAG, "uniapp recommend feed missing id, action=$action")
                return false
            }
            return openUniRecommendFeed(feedId)
        }

        JLog.i(TAG, "tryOpenUniAppRoute no match action=$action")
        return false
    }

    // Returns true as soon as the service call returns; any Throwable it throws is logged and
    // reported as false.
    fun openUniProductDetail(productId: String, from: String = "chat"): Boolean {
        val service = getUniAppService() ?: run {
            JLog.w(TAG, "openUniProductDetail skipped: IUniAppService null")
            return false
        }
        return try {
            JLog.i(TAG, "openUniProductDetail id=$productId from=$from")
            service.openProductDetail(activity, productId, from)
            true
        } catch (e: Throwable) {
            JLog.e(TAG, "openUniProductDetail failed id=$productId", e)
            false
        }
    }

    // Works like openUniProductDetail, with the feed id as the starting community id plus from and
    // page values.
    fun openUniRecommendFeed(startCommunityId: String, from: String = "card", page: String = "1"): Boolean {
        val service = getUniAppService() ?: run {
            JLog.w(TAG, "openUniRecommendFeed skipped: IUniAppService null")
            return false
        }
        return try {
            JLog.i(TAG, "openUniRecommendFeed id=$startCommunityId from=$from page=$page")
            service.openRecommendFeed(activity, startCommunityId, from, page)
            true
        } catch (e: Throwable) {
            JLog.e(TAG, "openUniRecommendFeed failed id=$startCommunityId", e)
            false
        }
    }

    private fun getUniAppService(): IUniAppService? {
        // A found service is cached. A null result is not, so the lookup runs again on the next
        // call.
        if (uniAppService != null) return uniAppService
        // UniAppGateway is preferred. The ARouter result is cast with as?, which yields null
        // rather than throwing if the object is of another type.
        uniAppService = UniAppGateway.get() ?: (
            ARouter.getInstance().build("/uniapp/service_uniapp").navigation() as? IUniAppService
            )
        if (uniAppService == null) {
            JLog.w(TAG, "IUniAppService not found (Gateway + ARouter both null)")
            ToastUtil.showShort("")
        }
        return uniAppService
    }

    // Returns the first value for key after the first '?', URL-decoded, with blank values as null;
    // e.g. "a/detail?from=x&id=42" gives "42". With no '?', or '?' as the last character, it
    // returns null.
    private fun extractQueryParam(url: String, key: String): String? {
        val q = url.indexOf('?')
        if (q < 0 || q >= url.lastIndex) return null
        url.substring(q + 1).split('&').forEach { pair ->
            val kv = pair.split('=', limit = 2)
            if (kv.size == 2 && kv[0] == key) {
                // Any fragment is not stripped, so "?id=5#top" yields "5#top". If decoding fails,
                // the raw text is kept.
                return (try {
                    URLDecoder.decode(kv[1], Charsets.UTF_8.name())
                } catch (e: Exception) {
                    kv[1]
                }).takeIf { it.isNotBlank() }
            }
        }
        return null
    }
    fun jumpToWebView(url:String) {
        val uri = Uri.parse(url)
        // Host comparison ignores case, so any path or scheme on the whitelisted host qualifies.
        val len = BUSINESS_WHITELIST_PREFIXES.any { Uri.parse(it).host.equals(uri.host, ignoreCase = true) }
        var target = url
        if (len) {
            val device = deviceInfo.appVersion
            val userBean = UserManager.userInfo;
            val token = userBean?.token ?: ""
            // For whitelisted hosts, appVersion, platform and token are added as new query
            // parameters; the token is empty when no user is logged in.
            target = Uri.parse(url).buildUpon()
                .appendQueryParameter("appVersion", device)
                .appendQueryParameter("platform", "ANDROID")
                .appendQueryParameter("token",token)
                .build()
                .toString()
        }
        // The last argument is true only for hosts outside the whitelist.
        QuavaLiaWebViewActivity.start(
            activity,
            target,
            null,
            !len
        )
    }

    /** 显示分享图片预览 */
    suspend fun showShareImgPreview(
        sharedData: List<SessionData>,
        onSendToFriendsTap: ((Bitmap) -> Unit)? = null,
        onSaveImageTap: ((Bitmap) -> Unit)? = null
    ) {
        try {
            // The loading dialog is shown before the empty check, so each exit path below hides it
            // again.
            LoadingDialog.show(activity, "")

            if (sharedData.isEmpty()) {
                LoadingDialog.hide()
                ToastUtil.showShort("当前没有可分享的会话内容")
                return
            }

            // Suspends while the sessions are rendered into a single bitmap; a failure there lands
            // in the catch, which hides the loader and shows the error message.
            val bitmap = SessionShareImageRenderer.renderTextSessionsToBitmapAsync(activity, sharedData)

            LoadingDialog.hide()

            // A new preview dialog is built on each call; a null tap callback makes that button do
            // nothing.
            val previewDialog = ShareImagePreviewDialog()
            previewDialog.setPreviewBitmap(bitmap)

            previewDialog.setOnSendToFriends { bmp ->
                onSendToFriendsTap?.invoke(bmp)
            }

            previewDialog.setOnSaveImage { bmp ->
                onSaveImageTap?.invoke(bmp)
            }

            previewDialog.show(activity.supportFragmentManager, "ShareImagePreviewDialog")

        } catch (e: Exception) {
            LoadingDialog.hide()
            ToastUtil.showShort("生成图片失败：${e.message}")
        }
    }

    /** 展示分享气泡 */
    fun showShareMenu(onActionSelected: ((ShareMenuAction) -> Unit)? = null, onDismiss: (() -> Unit)? = null, onShow: (() -> Unit)? = null) {
        if (shareMenuDialog == null) {
            shareMenuDialog = ShareMenuDialog()
        }
        shareMenuDialog?.apply {
            setOnActionClick { action -> onActionSelected?.invoke(action)}
            setOnDismissCallback {
                // Dismissal sets the shared flag to 2 before the caller's onDismiss runs, and
                // showing sets it to 1 before onShow.
                showDialogWindow.value = 2
                onDismiss?.invoke()
            }
            setOnShowCallback {
                showDialogWindow.value = 1
                onShow?.invoke()
            }
        }
        // Empties the shared SessionShareRepository instance before every show.
        SessionShareRepository.getInstance().clear()
        shareMenuDialog?.show(activity.supportFragmentManager, "ShareMenuDialog")
    }

    /** 隐藏分享气泡 */
    fun hideShareMenu() {
        shareMenuDialog?.dismiss()
    }


    fun showUserMemoDialog() {
        // Waits 200 ms, sets the flag to 1 and then gets the member service; the first callback
        // resets the flag to 2 and the second opens the memo chat session.
        activity.lifecycleScope.launch {
            delay(200)
            showDialogWindow.value = 1
            if (memberService == null) {
                memberService = ARouter.getInstance()
                    .build("/login/member_service")
                    .navigation() as IMemberService
            }
            memberService?.showUserMemoDialogFragment(
                activity.supportFragmentManager, 
                {
                    showDialogWindow.value = 2
                }, 
                {
                    jumpToSingleSession(SessionSceneType.COMMON_MEMO_CHAT)
                }
            )
        }
    }

    fun showInspectionFitDialog() {
        // Same pattern as showUserMemoDialog; the second callback opens the inspection guide
        // screen.
        activity.lifecycleScope.launch {
            delay(200)
            showDialogWindow.value = 1
            if (inspectionService == null) {
                inspectionService = ARouter.getInstance()
                    .build("/inspection/inspection_service")
                    .navigation() as IInspectionService
            }
            inspectionService?.showUserInputDialogFragment(
                activity.supportFragmentManager,
                {
                    showDialogWindow.value = 2
                },
                {
                    ARouterUtils.openActivity("/inspection/guide_act")
                }
            )
        }
    }

    fun jumpHealthHomeAct() {
        ARouterUtils.openActivity("/inspection/health_home_act")
    }


    fun jumpInspectionCamera() {
        ARouterUtils.openActivity("/inspection/camera_act")
    }

    fun jumpInspectionDetail(reportId: String) {
        // The report id goes to the detail screen as the "reportId" extra.
        ARouter.getInstance()
            .build("/inspection/detail_act")
            .withString("reportId", reportId)
            .navigation(activity)
    }

     fun jumpToSingleSession(sessionType: SessionSceneType) {
        val intent = Intent(activity, SingleSessionAct::class.java)
        // The scene type is passed by its enum name under "extra_scene_type".
        intent.putExtra("extra_scene_type", sessionType.name)
        activity.startActivity(intent)
    }

    fun jumpToHealSession() {
        val intent = Intent(activity, CHMSessionAct::class.java)
        // CHMSessionAct is started with an empty scene-type extra.
        intent.putExtra("extra_scene_type", "")
        activity.startActivity(intent)
    }

    fun jumpToImagePreview(urls: List<String>, position: Int = 0) {
        val bundle = Bundle().apply {
            // The URLs are copied into an ArrayList because Bundle stores string lists as
            // ArrayList; position defaults to the first image.
            putStringArrayList("images", ArrayList(urls))
            putInt("position", position)
        }
        ARouter.getInstance()
            .build("/common/img_preview_act")
            .with(bundle)
            .navigation()
    }

    fun jumpCustomCamera(enumType: CusCameraType) {
        // Unlike the dialog helpers, this has no delay and does not touch showDialogWindow.
        activity.lifecycleScope.launch {
            if (inspectionService == null) {
                inspectionService = ARouter.getInstance()
                    .build("/inspection/inspection_service")
                    .navigation() as IInspectionService
            }
            inspectionService?.showCustomCamera(
                activity.supportFragmentManager,
                enumType.getTTSTip(),
                "轻点屏幕下方的大蓝点进行提交"
            ) { path ->
                if (path != null) {
                    val extra = enumType.getSessionExtraValue()
                    val extraString = gson.toJson(extra)
                    val request = SessionReqGenerator.generateImage(
                        imageUrl = path,
                        scene = sceneType,
                        extraData = extraString,
                    )
                    onSendMessage(request)
                }
            }
        }
    }

    companion object {
        private const val TAG = "RouterHelper"
    }
}
