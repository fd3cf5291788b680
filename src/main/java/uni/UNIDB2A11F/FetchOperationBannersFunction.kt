/*
 * Holds a position code and the banner list ref, and on each call passes both to a
 * GenPagesSdkMallHome function and returns its promise.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSPromise

internal class FetchOperationBannersFunction: () -> UTSPromise<Unit> {
	/**
	 * A plain String fixed at construction, so every call sends the same position code while the
	 * banner ref stays the same shared object.
	 */
	private val operationPositionCode: String
	private val operationBanners: Ref<UTSArray<OperationBanner>>
	
	constructor(operationPositionCode: String, operationBanners: Ref<UTSArray<OperationBanner>>): super() {
		this.operationPositionCode = operationPositionCode
		this.operationBanners = operationBanners
	}
	
	override fun invoke(): UTSPromise<Unit> {
		return GenPagesSdkMallHome.`setup$lambda$16$gen_fetchOperationBanners_fn`(operationPositionCode, operationBanners)
	}
}
