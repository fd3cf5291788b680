/*
 * Holds one position code and passes it with each banner click payload to a GenPagesSdkMallHome
 * function.
 */
package uni.UNIDB2A11F

internal class OnOperationBannerClickFunction: (payload: OperationBannerClickPayload) -> Unit {
	private val operationPositionCode: String
	
	constructor(operationPositionCode: String): super() {
		this.operationPositionCode = operationPositionCode
	}
	
	override fun invoke(payload: OperationBannerClickPayload) {
		GenPagesSdkMallHome.`setup$lambda$16$gen_onOperationBannerClick_fn`(operationPositionCode, payload)
	}
}
