/*
 * Receives the WeChat payment callback and passes its outcome on to PayResultPlugin. onCreate
 * hands the launching intent to the shared API object on MyApplication, which calls back onResp.
 * onResp maps the error code to a status string, sends it through the PayResultPlugin singleton,
 * and then closes the activity.
 */
package com.fenlarix.connect.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.fenlarix.connect.MyApplication;
import com.fenlarix.connect.plugin.PayResultPlugin;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.mWechatApi.handleIntent(this.getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp == null) return;

        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                PayResultPlugin.getInstance().sendMessage("succeeded");
                break;
            // Only the general failure ERR_COMM (-1) reports failed; every other non-OK code,
            // listed or not, reports canceled.
            case BaseResp.ErrCode.ERR_COMM:
                PayResultPlugin.getInstance().sendMessage("failed");
                break;
            default:
                PayResultPlugin.getInstance().sendMessage("canceled");
                break;
        }

        // A non-null response always reaches this finish; a null response returns early and leaves
        // the activity open.
        finish();
    }
}
