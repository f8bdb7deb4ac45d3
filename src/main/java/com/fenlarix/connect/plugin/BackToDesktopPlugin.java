/*
 * Lets Flutter send the app to the background over the "backToDesktop/plugin" channel without
 * finishing it. The activity binding supplies the activity, and a backToDesktop call moves that
 * activity's task behind other tasks.
 */
package com.fenlarix.connect.plugin;

import android.app.Activity;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * 返回桌面：把应用的任务移到后台
 */
public class BackToDesktopPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {
    private Activity activity;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        MethodChannel channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "backToDesktop/plugin");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        // Only an attached activity can move the task, and it is cleared again on detach.
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivity() {
        activity = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // With no activity attached the reply is false. moveTaskToBack(true) moves the task even
        // when this activity is not the task's root.
        if (call.method.equals("backToDesktop")) {
            // The reply tells whether the task moved back.
            result.success(activity != null && activity.moveTaskToBack(true));
        } else {
            // Any other method is answered as not implemented.
            result.notImplemented();
        }
    }
}
