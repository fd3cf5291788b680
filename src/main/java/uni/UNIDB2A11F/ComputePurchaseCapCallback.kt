package uni.UNIDB2A11F

/**
 * Captures nothing, so one object serves every call. onceMaxCount may be null.
 */
internal object ComputePurchaseCapCallback : (Number, Number?) -> Number {
    override fun invoke(stock: Number, onceMaxCount: Number?): Number {
        return GenPagesSdkMallProductDetail.setupLambda69GenComputePurchaseCapFn(stock, onceMaxCount)
    }
}
