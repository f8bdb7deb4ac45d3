/*
 * Opens rooms through the room SDK on channel "tkcloud.lorlavio.com/channel": one method joins a
 * live class for patrol, the other opens a recorded playback. Each handler copies selected fields
 * from the call's map into the SDK's parameter map under the SDK's key names, then hands that map
 * to RoomClient with the stored activity. The Flutter call is answered with success(null) as soon
 * as the join has been started, without waiting for the room to open.
 */
package com.fenlarix.connect.plugin;

import android.app.Activity;
import android.widget.Toast;

import com.eduhdsdk.room.RoomClient;
import com.eduhdsdk.tools.FunctionSetManage;
import com.fenlarix.connect.R;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class TalkCloudPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * Static, so the activity from the most recently constructed instance is used by every room
     * launch.
     */
    private static Activity mActivity;

    public TalkCloudPlugin(Activity mActivity) {
        TalkCloudPlugin.mActivity = mActivity;
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        MethodChannel channel = new MethodChannel(binding.getBinaryMessenger(), "tkcloud.lorlavio.com/channel");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {

    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // The arguments are unchecked. Both handled methods expect a map, and a null map throws
        // NullPointerException inside them.
        Map<String, Object> map = call.arguments();

        if (call.method.equals("patrolClassRoom")) {
            patrolClassRoom(map);
            result.success(null);
        } else if (call.method.equals("joinPlayBackRoom")) {
            jumpPlayBackRoom(map);
            result.success(null);
        } else {
            result.notImplemented();
        }
    }

    /**
     * 巡课
     */
    private void patrolClassRoom(Map<String, Object> map) {
        Toast.makeText(mActivity, "正在载入直播画面，请稍候", Toast.LENGTH_LONG).show();
        Map<String, Object> params = new HashMap<>();
        params.put("host", "global.talk-cloud.net");
        params.put("port", 443);
        // The Dart keys are renamed for the SDK: tkClassId becomes serial, username becomes
        // nickname and userId becomes userid. Values pass through as received, so a missing key
        // becomes a null entry.
        params.put("serial", map.get("tkClassId"));
        params.put("clientType", 2);
        params.put("nickname", map.get("username"));
        params.put("userrole", 4);
        params.put("userid", map.get("userId"));
        params.put("password", "patrol");
        params.put("norecord", map.get("norecord"));

        // Set on the shared singleton before each join, so every patrol launch resets the app name
        // and logo.
        FunctionSetManage.getInstance().setAppName(R.string.app_name);
        FunctionSetManage.getInstance().setAppLogo(R.mipmap.ic_launcher);
        RoomClient.getInstance().joinRoom(mActivity, params);
    }

    /**
     * 进入直播回放间
     */
    private void jumpPlayBackRoom(Map<String, Object> map) {
        Map<String, Object> params = new HashMap<>();
        params.put("host", "global.talk-cloud.net");
        // Playback takes a path and record title in place of the live room's port, role and
        // password fields.
        params.put("path", map.get("path"));
        params.put("serial", map.get("tkClassId"));
        params.put("userid", map.get("userId"));
        params.put("recordtitle", map.get("recordTitle"));

        RoomClient.getInstance().joinPlayBackRoom(mActivity, params);
    }


}
