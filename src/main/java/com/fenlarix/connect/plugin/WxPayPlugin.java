/*
 * Starts a WeChat payment for a Stripe WeChat source that is fetched asynchronously, and also
 * offers plain-text sharing, on channel "wxPayPlugin/channel". For "wxpay" the Flutter call gets
 * success(null) at once. Fetching the source and launching WeChat happen later in the Stripe
 * callback, and a fetch failure is reported only as "failed" on PayResultPlugin's stream.
 * launchWeChat copies the source's WeChat fields into a PayReq and sends it through the
 * application's shared WeChat API.
 */
package com.fenlarix.connect.plugin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.fenlarix.connect.MyApplication;
import com.fenlarix.connect.constants.PayConstants;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.PaymentConfiguration;
import com.stripe.android.Stripe;
import com.stripe.android.model.Source;
import com.stripe.android.model.WeChat;
import com.tencent.mm.opensdk.modelpay.PayReq;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * 通过Source调起微信
 */
public class WxPayPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    private Activity activity;

    public WxPayPlugin(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
        Map<String, Object> arguments = call.arguments();
        if (call.method.equals("wxpay")) {
            // The key here is "publishkey", unlike "publishableKey" in the Alipay plugin. init
            // must precede the next line, which reads the key back from PaymentConfiguration.
            PaymentConfiguration.init(activity, String.valueOf(arguments.get("publishkey")));
            final Stripe stripe = new Stripe(activity, PaymentConfiguration.getInstance(this.activity).getPublishableKey());
            stripe.retrieveSource((String) arguments.get("sourceId"), (String) arguments.get("clientSecret"), new ApiResultCallback<Source>() {
                @Override
                public void onSuccess(Source source) {
                    launchWeChat(source.getWeChat());
                }

                @Override
                public void onError(Exception e) {
                    PayResultPlugin payResultPlugin = PayResultPlugin.getInstance();
                    payResultPlugin.sendMessage("failed");
                }
            });
            // Replies before retrieveSource completes, so this success says nothing about the
            // payment.
            result.success(null);

        } else if (call.method.equals("nativeShare")) {
            String content = (String) arguments.get("content");
            // Null or empty content opens no chooser, but the call still succeeds.
            if (!TextUtils.isEmpty(content)) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, content);
                // A chooser with an empty title makes the user pick the target app each time.
                Intent intent = Intent.createChooser(shareIntent, "");
                activity.startActivity(intent);
            }
            result.success(null);
        } else {
            result.notImplemented();
        }
    }


    /**
     * 调起微信
     */
    private void launchWeChat(WeChat weChat) {
        PayReq req = new PayReq();
        req.appId = weChat.getAppId();

        //将应用注册到微信
        MyApplication.mWechatApi.registerApp(req.appId);

        req.partnerId = weChat.getPartnerId();
        req.prepayId = weChat.getPrepayId();
        req.packageValue = weChat.getPackageValue();
        req.nonceStr = weChat.getNonce();
        req.timeStamp = weChat.getTimestamp();
        req.sign = weChat.getSign();
        //调用微信支付
        MyApplication.mWechatApi.sendReq(req);
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        MethodChannel channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "wxPayPlugin/channel");
        channel.setMethodCallHandler(this);
        //将应用注册到微信
        MyApplication.mWechatApi.registerApp(PayConstants.WECHAT_APP_ID);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }

}
