package uni.UNIDB2A11F

/**
 * Captures nothing, so one object serves every call. p1 may be null.
 */
internal object ComputePurchaseCapCallback : (Number, Number?) -> Number {
    override fun invoke(p0: Number, p1: Number?): Number {
        return GenPagesSdkMallProductDetail.setupLambda69GenComputePurchaseCapFn(p0, p1)
    }
}
