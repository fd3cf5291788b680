package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref

// Handler that refreshes the captured token debug text.
internal class SetupRefreshTokenDebug(
    private val tokenDebugText: Ref<String>
) : (() -> Unit) {
    /**
     * Takes no argument; the target receives only the captured tokenDebugText Ref.
     */
    override fun invoke() {
        return GenPagesSdkMallHome.setupLambda16GenRefreshTokenDebugFn(this.tokenDebugText)
    }
}
