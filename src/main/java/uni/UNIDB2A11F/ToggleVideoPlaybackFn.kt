/*
 * Captures the show-video flag, the feed item props, a video-context getter and the paused ref as
 * a no-argument callable. Each invoke passes all four unchanged to the feed item's static
 * playback-toggle helper, so their current values are read at call time, not when the wrapper is
 * built.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.ComputedRef
import io.dcloud.uniapp.vue.Ref
import uts.sdk.modules.DCloudUniVideo.VideoContext
import kotlin.reflect.KFunction

// Bound reference to the feed item's local video play/pause toggle.
internal class ToggleVideoPlaybackFn (
    private val showVideo: ComputedRef<Boolean>,
    private val props: GenComponentsRecommendRecommendFeedItem,
    private val getVideoContext: KFunction<VideoContext>,
    private val videoPaused: Ref<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        GenComponentsRecommendRecommendFeedItem.`setup$lambda$35$gen_toggleVideoPlayback_fn`(showVideo, props, getVideoContext, videoPaused)
    }
}
