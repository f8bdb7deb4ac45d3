/*
 * Answers the Flutter call "firebaseTokenCall" on channel "firebaseToken" with this device's
 * Firebase Installations auth token. The constructor stores the activity in a static field, so the
 * most recently constructed instance sets it for all of them. onMethodCall uses that activity to
 * initialise Firebase before each token request. The reply is sent later from the task's
 * completion listener, either as {"token": value} or as error "TOKEN_FAILED"; other method names
 * get notImplemented.
 */
package com.fenlarix.connect.plugin;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.InstallationTokenResult;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取ABtest token
 */
public class ABtestTokenPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * Static, so it is shared by every instance. It must be set by the constructor before a call
     * arrives, because initializeApp receives it.
     */
    private static Activity mActivity;

    public ABtestTokenPlugin(Activity mActivity) {
        ABtestTokenPlugin.mActivity = mActivity;
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        MethodChannel channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "firebaseToken");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        final Map<String, Object> data = new HashMap<>();
        if (call.method.equals("firebaseTokenCall")) {
            FirebaseApp.initializeApp(mActivity);
            // false asks for the cached token while it is still valid instead of forcing a
            // refresh. result is answered once, asynchronously, inside the listener rather than
            // before this method returns.
            FirebaseInstallations.getInstance().getToken(false).addOnCompleteListener(new OnCompleteListener<InstallationTokenResult>() {

                @Override
                public void onComplete(Task<InstallationTokenResult> task) {
                    if (task.isSuccessful() && task.getResult() != null) {
                        Log.d("Installations", "设备令牌: " + task.getResult().getToken());
                        data.put("token", task.getResult().getToken());
                        result.success(data);
                    } else {
                        Log.e("Installations", "Unable to get Installation auth token");
                        result.error("TOKEN_FAILED", "Unable to get Installation auth token", null);
                    }
                }
            });
        } else {
            result.notImplemented();
        }
    }
}
