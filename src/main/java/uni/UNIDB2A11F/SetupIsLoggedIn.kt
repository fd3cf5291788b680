/*
 * Stateless singleton that exposes the static setup$lambda$21$gen_isLoggedIn_fn as a () -> Boolean
 * value.
 */
package uni.UNIDB2A11F

internal object SetupIsLoggedIn: () -> Boolean {
    override fun invoke(): Boolean {
        return GenPagesSdkRecommendSearch.`setup$lambda$21$gen_isLoggedIn_fn`()
    }
}
