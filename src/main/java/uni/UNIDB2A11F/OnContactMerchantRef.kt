package uni.UNIDB2A11F

/**
 * A stateless function that passes a ContactOrderPayload straight to
 * GenPagesSdkMallOrderDetail.genOnContactMerchantFn.
 */
object OnContactMerchantRef: (
  payload: ContactOrderPayload,
) -> Unit {
  override fun invoke(payload: ContactOrderPayload) {
    return GenPagesSdkMallOrderDetail.genOnContactMerchantFn(payload)
  }
}
