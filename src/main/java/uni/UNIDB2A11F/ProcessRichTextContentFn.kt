/*
 * A stateless singleton that maps an HTML string to the string returned by
 * GenPagesSdkMallProductDetail's rich-text routine.
 */
package uni.UNIDB2A11F

internal object ProcessRichTextContentFn: (String) -> String {
    override fun invoke(html: String): String {
        return GenPagesSdkMallProductDetail.`setup$lambda$69$gen_processRichTextContent_fn`(html)
    }
}
