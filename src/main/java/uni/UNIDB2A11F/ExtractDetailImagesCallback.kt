/*
 * A stateless singleton that adapts setupLambda69GenExtractDetailImagesFn to a function type
 * mapping an HTML string to a UTSArray of strings.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.UTSArray

internal object ExtractDetailImagesCallback : (String) -> UTSArray<String> {
    override fun invoke(html: String): UTSArray<String> {
        return GenPagesSdkMallProductDetail.setupLambda69GenExtractDetailImagesFn(html)
    }
}
