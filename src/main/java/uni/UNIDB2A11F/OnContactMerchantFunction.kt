/*
 * Stateless singleton that hands the received UTSJSONObject, as given, to the refund-detail
 * contact-merchant helper.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.UTSJSONObject
import kotlin.Unit

@Suppress("UNCHECKED_CAST", "USELESS_CAST")
object OnContactMerchantFunction : (UTSJSONObject) -> Unit {
	override fun invoke(utsJSONObject: UTSJSONObject) {
		GenPagesSdkMallRefundDetail.setupLambda55GenOnContactMerchantFn(utsJSONObject)
	}
}
