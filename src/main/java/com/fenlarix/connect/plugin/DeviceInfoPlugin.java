/*
 * Answers device queries from Flutter on channel "deviceInfo/plugin", such as network type, device
 * class, time zone, whether a package is installed, and a device id. Each answer is wrapped as
 * {"res": value} and returned through success. The activity given to the constructor is used only
 * by the install check and the device id lookup; the other queries call static helpers.
 */
package com.fenlarix.connect.plugin;

import android.app.Activity;
import android.text.TextUtils;

import com.fenlarix.connect.util.NetworkUtils;
import com.fenlarix.connect.util.PhoneUtils;
import com.fenlarix.connect.util.PlatformUtil;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * 获取设备信息
 */
public class DeviceInfoPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    private Activity activity;

    public DeviceInfoPlugin(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        final MethodChannel channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "deviceInfo/plugin");
        // The handler is a new instance built with the same activity, not this object, so the
        // channel's calls run on that copy.
        channel.setMethodCallHandler(new DeviceInfoPlugin(activity));
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Only isClientInstalled reads the arguments; the other branches ignore them.
        Map<String, Object> arguments = call.arguments();
        if (TextUtils.equals(call.method, "networkType")) {
            NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
            String response;
            // Maps the helper's enum to the strings Dart expects; for example, NETWORK_4G gives
            // "WWAN4G". Any value not listed falls to "UNKNOW".
            switch (networkType) {
                case NETWORK_WIFI:
                    response = "WIFI";
                    break;
                case NETWORK_5G:
                    response = "WWAN5G";
                    break;
                case NETWORK_4G:
                    response = "WWAN4G";
                    break;
                case NETWORK_3G:
                    response = "WWAN3G";
                    break;
                case NETWORK_2G:
                    response = "WWAN2G";
                    break;
                default:
                    response = "UNKNOW";
                    break;
            }
            Map<String, Object> data = new HashMap<>();
            data.put("res", response);
            result.success(data);
        } else if (TextUtils.equals(call.method, "deviceModel")) {
            String response = "Android Other";
            // Tablet is tested first, so a device that passes both checks reports "Android Pad".
            if (PhoneUtils.isTablet()) {
                response = "Android Pad";
            } else if (PhoneUtils.isPhone()) {
                response = "Android Phone";
            } else {
                response = "Android Other";
            }
            Map<String, Object> data = new HashMap<>();
            data.put("res", response);
            result.success(data);
        } else if (TextUtils.equals(call.method, "telecomOperators")) {
            Map<String, Object> data = new HashMap<>();
            data.put("res", PhoneUtils.getSimOperatorName());
            result.success(data);
        } else if (TextUtils.equals(call.method, "timeZoneName")) {
            // getID gives a region id such as "Europe/London" rather than an offset, taken from
            // the current default zone.
            String timeZoneName = TimeZone.getDefault().getID();
            Map<String, Object> data = new HashMap<>();
            data.put("res", timeZoneName);
            result.success(data);
        } else if (TextUtils.equals(call.method, "isClientInstalled")){
            // String.valueOf turns a missing key into the text "null", which is then checked as a
            // package name. A null argument map throws here.
            String packageName = String.valueOf(arguments.get("packageName"));
            boolean clientInstalled = PlatformUtil.isClientInstalled(activity, packageName);
            Map<String, Object> value = new HashMap<>();
            value.put("res", clientInstalled);
            result.success(value);
        } else if (TextUtils.equals(call.method, "deviceId")) {
            String deviceId = PhoneUtils.getDeviceId(activity);
            Map<String, Object> value = new HashMap<>();
            value.put("res", deviceId);
            result.success(value);
        }
    }
}
