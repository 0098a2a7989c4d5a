/*
 * Receives WeChat SDK callbacks. On creation and on each new intent, it hands the intent to the
 * app's shared WeChat API with itself as handler. An auth response forwards its error code, and on
 * success its code, to ThridLoginActivity. Any other response shows a toast chosen by its error
 * code. The activity finishes after every response.
 */
package com.privovel.xb.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.privovel.app.PrivovelApp;
import com.privovel.app.activity.login.ThridLoginActivity;
import com.privovel.app.view.dialog.DialogView;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PrivovelApp.getInstance().getWxApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() pointing at the newest intent instead of the one that first launched
        // the activity.
        setIntent(intent);
        PrivovelApp.getInstance().getWxApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        req.getType();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            Intent intent = new Intent(this, ThridLoginActivity.class);
            // The error code is always forwarded so the login screen can see failures and cancels;
            // "code" is added only when the result is ERR_OK.
            intent.putExtra("errCode", resp.errCode);
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                SendAuth.Resp req = (SendAuth.Resp) resp;
                intent.putExtra("code", req.code);
            }
            startActivity(intent);
        } else {
            String result;
            // Success, user cancel and auth denied each get their own toast text; any other code
            // falls to a generic message.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    result = "发送成功";
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = "发送取消";
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = "发送被拒绝";
                    break;
                default:
                    result = "发送返回";
                    break;
            }
            DialogView.toastShow(getApplicationContext(), result);
        }
        // Runs for both branches, so this screen closes after any response.
        finish();
    }
}
