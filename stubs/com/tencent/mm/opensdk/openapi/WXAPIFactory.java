// Stand-in for the WeChat OpenSDK (the served jar fails the JVM bytecode verifier): no WeChat app here; the stand-in "WeChat" answers at once through the app's own wxapi pages: a share as sent, a payment as
// cancelled by the user (unpaid), a mini-program launch as opened.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public final class WXAPIFactory {
    private static final String EXTRA_TYPE = "_wxapi_command_type";
    private static final String EXTRA_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, true);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context.getApplicationContext());
    }

    private static final class Api implements IWXAPI {
        private final Context context;

        Api(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            // Always true in this stub, unlike the WeChat OpenSDK, which reports whether WeChat is
            // really installed.
            return true;
        }

        @Override
        public int getWXAppSupportAPI() {
            return 0;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // Unlike the OpenSDK, which hands the request to WeChat, this stub starts the app's
            // own wxapi page with a canned result: payment always cancelled, share always sent.
            String page;
            int code;
            if (req instanceof PayReq) {
                page = ".wxapi.WXPayEntryActivity";
                code = BaseResp.ErrCode.ERR_USER_CANCEL;
            } else if (req instanceof SendMessageToWX.Req) {
                page = ".wxapi.WXEntryActivity";
                code = BaseResp.ErrCode.ERR_OK;
            } else {
                return true;
            }
            Intent intent = new Intent().setClassName(context, context.getPackageName() + page)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(EXTRA_TYPE, req.getType())
                    .putExtra(EXTRA_CODE, code)
                    .putExtra(EXTRA_TRANSACTION, req.transaction);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_TYPE)) return false;
            BaseResp resp = intent.getIntExtra(EXTRA_TYPE, 0) == new PayReq().getType() ? new PayResp() : new SendMessageToWX.Resp();
            resp.errCode = intent.getIntExtra(EXTRA_CODE, BaseResp.ErrCode.ERR_COMM);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
