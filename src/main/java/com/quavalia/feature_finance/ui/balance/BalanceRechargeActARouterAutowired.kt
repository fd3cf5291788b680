/*
 * Copies the prefillAmount string extra into BalanceRechargeAct's field when the activity calls
 * ARouter inject, keeping the current value if that extra or the whole extras bundle is missing.
 */
package com.quavalia.feature_finance.ui.balance

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `BalanceRechargeAct$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws if target is not a BalanceRechargeAct.
        val substitute = (target) as BalanceRechargeAct
        substitute.prefillAmount = substitute.intent.run {
            if (extras == null) substitute.prefillAmount
            else extras!!.getString("prefillAmount", substitute.prefillAmount)
        }
    }
}
