/*
 * Copies the "id" string extra from the launching intent into a VideoConsultDetailAct's id field
 * when inject runs, after first looking up the router's SerializationService.
 */
package com.quavalia.feature_inspection.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class VideoConsultDetailAct$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        VideoConsultDetailAct substitute = (VideoConsultDetailAct) target;

        // No extras, or no "id" key, leaves id as it was.
        substitute.id = substitute.getIntent().getExtras() == null ? substitute.id : substitute.getIntent().getExtras().getString("id", substitute.id);
    }
}
