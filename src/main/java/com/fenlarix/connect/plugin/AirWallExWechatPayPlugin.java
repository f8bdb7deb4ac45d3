/*
 * Starts a WeChat payment from fields the Flutter side has already prepared, on channel
 * "airWallExWechatPayPlugin/channel". The app is registered with WeChat under the fixed app id on
 * attach, and again under the id from each request. Every call is answered with success and a map
 * {"call_result": bool}, never with an error or notImplemented, so Dart must read the flag.
 */
package com.fenlarix.connect.plugin;

import com.fenlarix.connect.MyApplication;
import com.fenlarix.connect.constants.PayConstants;
import com.tencent.mm.opensdk.modelpay.PayReq;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class AirWallExWechatPayPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    private static final String CALL_RESULT = "call_result";

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        MethodChannel channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "airWallExWechatPayPlugin/channel");
        channel.setMethodCallHandler(this);
        //将应用注册到微信
        MyApplication.mWechatApi.registerApp(PayConstants.WECHAT_APP_ID);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Map<String, Object> arguments = call.arguments();
        Map<String, Object> data = new HashMap<>();

        // An unknown method name gets call_result false rather than notImplemented.
        if (!call.method.equals("airWallExWechatPay")) {
            data.put(CALL_RESULT, false);
            result.success(data);
            return;
        }

        if (arguments == null || arguments.isEmpty()) {
            data.put(CALL_RESULT, false);
            result.success(data);
            return;
        }

        try {
            PayReq req = new PayReq();
            // String.valueOf turns a missing key into the text "null" instead of throwing, so
            // absent fields still reach the request as that text.
            req.appId = String.valueOf(arguments.get("appId"));

            //将应用注册到微信
            MyApplication.mWechatApi.registerApp(req.appId);

            req.partnerId = String.valueOf(arguments.get("partnerId"));
            req.prepayId = String.valueOf(arguments.get("prepayId"));
            req.packageValue = String.valueOf(arguments.get("packageValue"));
            req.nonceStr = String.valueOf(arguments.get("nonceStr"));
            req.timeStamp = String.valueOf(arguments.get("timeStamp"));
            req.sign = String.valueOf(arguments.get("sign"));
            //调用微信支付
            MyApplication.mWechatApi.sendReq(req);

            // true only means the request was handed to the WeChat API; the payment outcome is not
            // reported here.
            data.put(CALL_RESULT, true);
            result.success(data);
        } catch (Exception e) {
            e.printStackTrace();
            data.put(CALL_RESULT, false);
            result.success(data);
        }
    }
}
