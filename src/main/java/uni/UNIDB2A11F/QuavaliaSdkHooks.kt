/*
 * Groups optional host callbacks; each may be null, and onPay answers asynchronously through a
 * Boolean promise.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.UTSObject
import io.dcloud.uts.UTSPromise

open class QuavaliaSdkHooks(
  var onTrack: ((trackEvent: TrackEvent) -> Unit)? = null,
  var onPay: ((payParams: PayParams) -> UTSPromise<Boolean>)? = null,
  var onNeedLogin: (() -> Unit)? = null,
  var onMainTabClick: ((value: String) -> Unit)? = null
) : UTSObject()
