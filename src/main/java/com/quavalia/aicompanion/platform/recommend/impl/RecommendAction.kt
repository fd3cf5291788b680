package com.quavalia.aicompanion.platform.recommend.impl

import com.quavalia.aicompanion.platform.business.model.vod.VodContentItem

/**
 * 推荐动作（Action）—— 纯 UI 相关意图。
 */
sealed interface RecommendAction {
    /** 拉首页 */
    data object Refresh : RecommendAction
    /** 加载下一页 */
    data object LoadMore : RecommendAction
    /** 加载更多失败后原地重试。 */
    data object RetryPaging : RecommendAction
    /** 切换视频 / 文章模式 */
    data object ToggleMode : RecommendAction
    /** 切换分类，categoryId 可为 null。 */
    data class SelectCategory(val categoryId: Long?) : RecommendAction
    /** 重新拉取分类列表 */
    data object ReloadCategories : RecommendAction

    /** 切换点赞状态。 */
    data class OnToggleLike(val item: VodContentItem) : RecommendAction
    /** 切换收藏状态。 */
    data class OnToggleCollect(val item: VodContentItem) : RecommendAction
    /** 跳转到我的收藏。 */
    data object NavigateToCollect : RecommendAction
    /** 播放器请求取指定视频的播放 URL。 */
    data class RequestPlayUrl(val contentId: Long) : RecommendAction
    /** 播放 URL 加载失败后重试。 */
    data class RetryPlayUrl(val contentId: Long) : RecommendAction
    /** Pager 停在 [contentId] 对应的视频页。 */
    data class OnVideoPageSettled(val contentId: Long) : RecommendAction
    /**
     * 按 [index] 对列表项应用字段 patch。
     */
    data class OnItemPatch(
        val index: Int,
        val patch: Map<String, Any>,
    ) : RecommendAction

    /** 当前页索引变化。 */
    data class OnIndexChange(val index: Int) : RecommendAction

    /**
     * 点击第 [index] 个列表项。
     */
    data class OnItemTap(
        val item: VodContentItem,
        val index: Int,
    ) : RecommendAction

    /** 文章详情页按 [delta] 前后切换。 */
    data class ArticleDetailNavigate(val delta: Int) : RecommendAction

    /** 关闭文章详情。 */
    data object CloseArticleDetail : RecommendAction
    /** 绑定推荐频道。 */
    data class BindChannel(val channelCode: String) : RecommendAction
}
