/*
 * Hosts the Flutter screen, attaches the app's native plugins to its engine, and hands launch URLs
 * to the shared LingoacePluginUrlLaunchPlugin instance. Routing runs once, 3 seconds after
 * onCreate, through handleRoute, which prefers a notification URL in the extras and otherwise
 * falls back to schemaJumpLogic; an intent arriving later through onNewIntent is routed at once.
 * Permission results update the local user's media flags before the room SDK is told to go on
 * joining.
 */
package com.fenlarix.connect;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.eduhdsdk.room.RoomClient;
import com.example.lingoace_plugin_url_launch.LingoacePluginUrlLaunchPlugin;
import com.fenlarix.connect.plugin.ABtestTokenPlugin;
import com.fenlarix.connect.plugin.AirWallExWechatPayPlugin;
import com.fenlarix.connect.plugin.AliPayPlugin;
import com.fenlarix.connect.plugin.BackToDesktopPlugin;
import com.fenlarix.connect.plugin.DeviceInfoPlugin;
import com.fenlarix.connect.plugin.FilePickerPlugin;
import com.fenlarix.connect.plugin.PayResultPlugin;
import com.fenlarix.connect.plugin.TalkCloudPlugin;
import com.fenlarix.connect.plugin.WxPayPlugin;
import com.fenlarix.connect.plugin.XLogPlugin;
import com.fenlarix.share.LaSharePlugin;
import com.lorlavio.liveroom.utils.XLogger;
import com.talkcloud.room.TKRoomManager;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends FlutterFragmentActivity {
    private static final String SHARED_PREFERENCES_NAME = "FlutterSharedPreferences";
    private static final String NOTIFICATION_KEY = "intentUrl";
    private static final String NOTIFICATION_CALLBACK_KEY = "callbackUrl";
    private static final String PAGE_COIN = "coin";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The runnable fires 3000 ms later on this thread's looper, and handleRoute reads
        // getIntent() at that moment, so an intent swapped in by onNewIntent during the wait is
        // the one inspected.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            handleRoute();
        }, 3000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPause, onStop and onDestroy each flush after calling super, writing out buffered log
        // entries whenever the activity leaves the foreground, stops or is destroyed.
        XLogger.flush();
    }

    @Override
    protected void onStop() {
        super.onStop();
        XLogger.flush();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XLogger.flush();
    }

    @Override
    protected void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first, because schemaJumpLogic reads getIntent(), which would
        // otherwise still return the intent that first launched the activity.
        setIntent(intent);
        schemaJumpLogic();
    }

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        flutterEngine.getPlugins().add(new TalkCloudPlugin(this));
        flutterEngine.getPlugins().add(new PayResultPlugin());
        flutterEngine.getPlugins().add(new WxPayPlugin(this));
        flutterEngine.getPlugins().add(new DeviceInfoPlugin(this));
        flutterEngine.getPlugins().add(new BackToDesktopPlugin());
        flutterEngine.getPlugins().add(new ABtestTokenPlugin(this));
        flutterEngine.getPlugins().add(new AliPayPlugin(this));
        // The URL-launch plugin is a shared instance, the same object handleRoute and
        // schemaJumpLogic call, so routed URLs reach the copy attached to this engine; the other
        // plugins are created fresh each time.
        flutterEngine.getPlugins().add(LingoacePluginUrlLaunchPlugin.getInstance());
        flutterEngine.getPlugins().add(new FilePickerPlugin());
        flutterEngine.getPlugins().add(new AirWallExWechatPayPlugin());
        flutterEngine.getPlugins().add(new XLogPlugin());
        flutterEngine.getPlugins().add(new LaSharePlugin(this));
    }

    private void handleRoute() {
        Bundle bundle = getIntent().getExtras();
        // A notification URL wins: when intentUrl is present the data URI is never examined. For
        // example, extras holding intentUrl "a" and no callbackUrl send {url: "a", callbackUrl:
        // null}.
        if(bundle != null && bundle.containsKey(NOTIFICATION_KEY)){
            String url = bundle.getString(NOTIFICATION_KEY);
            Map<String, Object> data = new HashMap<>();
            data.put("url", url);
            data.put(NOTIFICATION_CALLBACK_KEY, bundle.getString(NOTIFICATION_CALLBACK_KEY));
            LingoacePluginUrlLaunchPlugin.getInstance().onMessageOpenedApp(data);
        }else {
            // 检查activity是否有意图
            schemaJumpLogic();
        }
    }

    private void schemaJumpLogic() {
        Intent intent = getIntent();
        // 空指针处理
        if(intent == null || intent.getData() == null || TextUtils.isEmpty(intent.getData().toString())){
            return;
        }

        // 路由跳转逻辑
        Uri uri = intent.getData();
        Map<String, Object> data = new HashMap<>();
        // Only the URI string is sent, under url, with no callbackUrl entry, unlike the
        // notification path.
        data.put("url", uri.toString());
        LingoacePluginUrlLaunchPlugin.getInstance()
                .onMessageOpenedApp(data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // grantResults runs parallel to permissions. Only camera and microphone are acted on, and
        // a denial leaves the existing flag as it was instead of clearing it.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            switch (permission) {
                case Manifest.permission.CAMERA:
                    boolean cameraPermission = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    if (cameraPermission) {
                        TKRoomManager.getInstance().getMySelf().setHasVideo(true);
                    }
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    boolean audioPermission = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    if (audioPermission) {
                        TKRoomManager.getInstance().getMySelf().setHasAudio(true);
                    }
                    break;
            }
        }
        // Runs after every permission result, whatever the requestCode or outcome, even when
        // nothing was granted.
        RoomClient.getInstance().checkPermissionsFinishJoinRoom(this);
    }
}
