package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref

// Handler that forwards a view mode change payload together with the captured view mode.
internal class SetupOnToggleViewMode(
    private val viewMode: Ref<String>
) : ((payload: ViewModeChangePayload) -> Unit) {
    /**
     * Only viewMode is captured; the change itself arrives in payload on each call.
     */
    override fun invoke(payload: ViewModeChangePayload) {
        return GenPagesSdkMallHome.setupLambda16GenOnToggleViewModeFn(this.viewMode, payload)
    }
}
