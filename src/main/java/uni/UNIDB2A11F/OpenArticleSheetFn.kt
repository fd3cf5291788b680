package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref

// Bound reference to the feed item's local article-sheet opener.
internal class OpenArticleSheetFn (
    private val articleSheetVisible: Ref<Boolean>,
) : Function0<Unit> {
    /**
     * Each call acts on this item's captured visibility ref, never on another item's.
     */
    override fun invoke() {
        GenComponentsRecommendRecommendFeedItem.`setup$lambda$35$gen_openArticleSheet_fn`(articleSheetVisible)
    }
}
