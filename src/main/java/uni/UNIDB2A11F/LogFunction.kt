/*
 * Adapts a static logging method on GenPagesSdkDebugLoading to a one-argument function, binding
 * the reactive lastLog ref captured at construction.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

// Callable reference to the local function gen_log_fn of setup
internal class LogFunction(
    private val lastLog: Ref<String>
) : FunctionReferenceImpl(
    1,
    Intrinsics.Kotlin::class.java,
    "gen_log_fn",
    "setup\$lambda\$52\$gen_log_fn(Lio/dcloud/uniapp/vue/Ref;Ljava/lang/String;)V",
    0
), (String) -> Unit {
    override fun invoke(msg: String) {
        // Each message is sent with the same lastLog ref, and the static method returns nothing.
        GenPagesSdkDebugLoading.`setup$lambda$52$gen_log_fn`(lastLog, msg)
    }
}
