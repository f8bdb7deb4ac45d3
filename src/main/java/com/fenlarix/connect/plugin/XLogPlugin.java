/*
 * Writes log lines from Flutter, sent over channel "xlog/plugin", into XLogger at debug level.
 * Only "logRecord" is handled.
 */
package com.fenlarix.connect.plugin;

import android.text.TextUtils;

import com.lorlavio.liveroom.utils.XLogger;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class XLogPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        MethodChannel channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "xlog/plugin");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        // The cast to Map<String, String> is unchecked. A non-String value throws
        // ClassCastException at the get calls below, which is caught and returned as error
        // "EXCEPTION".
        Map<String, String> metadata = call.arguments();

        try {
            if(TextUtils.equals("logRecord", method)){
                String tag = metadata.get("tag");
                String message = metadata.get("message");
                // A missing tag falls back to "Flutter" and a missing message to an empty string,
                // so XLogger is not passed null from here.
                XLogger.d(tag == null ? "Flutter" : tag, message == null ? "" : message);
                result.success(true);
            }
        } catch (Exception e){
            result.error("EXCEPTION", e.getMessage(), null);
        }
    }
}
