package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref

// Bound reference to the feed item's local video-play handler.
internal class OnVideoPlayFn (
    private val videoPaused: Ref<Boolean>,
) : Function0<Unit> {
    /**
     * Every call passes the same captured paused ref, so all callers share one state.
     */
    override fun invoke() {
        GenComponentsRecommendRecommendFeedItem.`setup$lambda$35$gen_onVideoPlay_fn`(videoPaused)
    }
}
