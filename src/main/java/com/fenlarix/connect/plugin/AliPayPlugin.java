/*
 * Takes a Stripe Alipay source from Flutter on channel "alipay/plugin", fetches it on a worker
 * thread, and when its flow is a redirect opens the redirect URL through OpenBrowserActivity. The
 * source is looked up with the publishable key, source id and client secret from the call
 * arguments. Each path posts exactly one event on PayResultPlugin's stream and one reply
 * {"isSuccess": bool} to the main thread. isSuccess is true only when the browser activity was
 * started. The user's later return from the browser is reported by OpenBrowserActivity through the
 * same event stream.
 */
package com.fenlarix.connect.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.PaymentConfiguration;
import com.stripe.android.Stripe;
import com.stripe.android.model.Source;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * 通过Source调起支付宝
 */
public class AliPayPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * Set once by the constructor. It may be null, which the redirect branch checks before
     * starting an activity.
     */
    private Activity activity;

    public AliPayPlugin(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        final MethodChannel channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "alipay/plugin");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
        final Map<String, Object> arguments = call.arguments();
        if (call.method.equals("retrieveSource")) {
            // Snapshot of the field for the worker thread to read.
            final Activity currentActivity = activity;
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            // retrieveSourceSynchronous blocks on the network, so the work runs on a new thread
            // instead of the thread that delivers method calls. Flutter takes the reply and the
            // payment-result event on the main thread only, so both are posted there.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // init stores the key globally, and the line building Stripe reads it
                        // back, so init must come first.
                        PaymentConfiguration.init(currentActivity, String.valueOf(arguments.get("publishableKey")));
                        // A non-String value throws ClassCastException here, which the catch below
                        // turns into isSuccess false.
                        String sourceId = (String) arguments.get("sourceId");
                        String clientSecret = (String) arguments.get("clientSecret");
                        Stripe stripe = new Stripe(currentActivity, PaymentConfiguration.getInstance(currentActivity).getPublishableKey());
                        Source source = stripe.retrieveSourceSynchronous(sourceId, clientSecret);

                        // Only a redirect-flow source carries a URL to open. Any other flow
                        // replies isSuccess false.
                        if (Source.Flow.Redirect.equals(source.getFlow())) {
                            if (currentActivity != null) {
                                String redirectUrl = source.getRedirect().getUrl();
                                // If an OpenBrowserActivity is already in the task, CLEAR_TOP with
                                // SINGLE_TOP brings that one forward instead of creating a second.
                                Intent intent = new Intent(currentActivity, OpenBrowserActivity.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                        .putExtra(OpenBrowserActivity.EXTRA_URL, redirectUrl);
                                currentActivity.startActivity(intent);
                                mainHandler.post(() -> {
                                    PayResultPlugin.getInstance().sendMessage("failed");
                                    Map<String, Object> data = new HashMap<>();
                                    data.put("isSuccess", true);
                                    result.success(data);
                                });
                            } else {
                                mainHandler.post(() -> {
                                    PayResultPlugin.getInstance().sendMessage("failed");
                                    Map<String, Object> data = new HashMap<>();
                                    data.put("isSuccess", false);
                                    result.success(data);
                                });
                            }
                        } else {
                            mainHandler.post(() -> {
                                PayResultPlugin.getInstance().sendMessage("failed");
                                Map<String, Object> data = new HashMap<>();
                                data.put("isSuccess", false);
                                result.success(data);
                            });
                        }

                    } catch (Exception e) {
                        mainHandler.post(() -> {
                            PayResultPlugin.getInstance().sendMessage("failed");
                            Map<String, Object> data = new HashMap<>();
                            data.put("isSuccess", false);
                            result.success(data);
                        });
                    }
                }
            });
            thread.start();
        } else {
            result.notImplemented();
        }
    }
}
