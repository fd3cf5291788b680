/*
 * When ARouter injects an InspectionDetailAct, inject copies the "reportId" string extra from its
 * Intent into the reportId field; with no extras bundle or no such key, the field keeps whatever
 * value it already had.
 */
package com.quavalia.feature_inspection.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class InspectionDetailAct$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        InspectionDetailAct substitute = (InspectionDetailAct)target;
        substitute.reportId = substitute.getIntent().getExtras() == null ? substitute.reportId : substitute.getIntent().getExtras().getString("reportId", substitute.reportId);
    }
}
