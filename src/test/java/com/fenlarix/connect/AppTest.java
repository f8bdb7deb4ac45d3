/*
 * Robolectric tests of the app's start-up and of its method channels. Each test launches
 * MainActivity through start, which also keeps the controller and the engine's DartExecutor for
 * later calls. call invokes a channel method, waits through AppStart.await, and requires a success
 * reply before returning its value. map builds the expected maps from alternating keys and values.
 * Device setup, network selection and the waiting helper come from AppStart, so these tests and
 * scripted runs set up the device the same way.
 */
package com.fenlarix.connect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.startup.AppInitializer;

import com.eduhdsdk.interfaces.MeetingNotify;
import com.eduhdsdk.plusfunction.TKPluginsManager;
import com.eduhdsdk.room.RoomClient;
import com.example.lingoace_plugin_url_launch.LingoacePluginUrlLaunchPlugin;
import com.fenlarix.connect.plugin.*;
import com.lorlavio.liveroom.utils.XLogger;
import com.talkcloud.room.TKRoomManager;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import skin.support.SkinCompatManager;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Robolectric gives every test a fresh application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced by each start, so after a second start in one test, later calls go to the new
     * activity's engine.
     */
    private ActivityController<MainActivity> controller;
    private DartExecutor dart;

    private MainActivity start(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        dart = controller.get().getFlutterEngine().getDartExecutor();
        return controller.get();
    }

    private Object call(String channel, String method, Object args) throws Exception {
        DartExecutor.Reply reply = AppStart.await(dart.invokeMethod(channel, method, args));
        // The reply's text is used as the assertion message, so a failed call shows its error.
        assertEquals(reply.toString(), "success", reply.getState());
        return reply.getValue();
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        // Arguments alternate key and value; an odd count fails on the missing last value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** The log file's text, after the logger is opened in this test's files directory. */
    private String logText() throws Exception {
        XLogger.flush();
        StringBuilder text = new StringBuilder();
        // The xLogs directory must exist, because listFiles returns null otherwise.
        for (File log : new File(app.getFilesDir(), "xLogs").listFiles()) {
            text.append(new String(Files.readAllBytes(log.toPath()), "UTF-8"));
        }
        return text.toString();
    }

    @Test
    public void appStartSetsUpSdksAndMainActivityAttachesItsPlugins() throws Exception {
        MainActivity activity = start(new Intent());
        for (Class<? extends FlutterPlugin> plugin : Arrays.asList(TalkCloudPlugin.class, PayResultPlugin.class,
                WxPayPlugin.class, DeviceInfoPlugin.class, BackToDesktopPlugin.class, ABtestTokenPlugin.class,
                AliPayPlugin.class, LingoacePluginUrlLaunchPlugin.class, FilePickerPlugin.class,
                AirWallExWechatPayPlugin.class, XLogPlugin.class)) {
            // Each listed plugin must be registered in the activity's Flutter engine.
            assertTrue(plugin.getSimpleName(), activity.getFlutterEngine().getPlugins().has(plugin));
        }

        // MyApplication.onCreate as at a process start (an earlier test's app closed the logger on
        // terminate), with a recording handler under the crash handler.
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
        // Closing the logger lets onCreate initialise it again, which isInitialized then confirms.
        XLogger.close();
        List<Throwable> passedOn = new ArrayList<>();
        // Installed before onCreate, so the app's crash handler records this one as the handler it
        // passes crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
        app.onCreate();
        assertTrue(TKPluginsManager.getInstance().isInitialized());
        assertNotNull(RoomClient.getInstance().getMeetingNotify());
        assertTrue(SkinCompatManager.getInstance().isSkinLoaded());
        assertNotNull(MyApplication.mWechatApi);
        assertTrue(XLogger.isInitialized());

        // The crash handler logs and flushes, then hands the crash to the handler it replaced.
        RuntimeException crash = new RuntimeException("boom");
        // Calling the current default handler directly runs the app's crash handler without
        // throwing; passedOn must then hold exactly this exception.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertEquals(Arrays.asList(crash), passedOn);
        assertTrue(logText().contains("[CrashHandler]") && logText().contains("Uncaught exception: boom"));
    }

    @Test
    public void routesReachDartThroughTheUrlLaunchPlugin() {
        start(new Intent().putExtra("intentUrl", "https://a.example/coin").putExtra("callbackUrl", "https://a.example/cb"));
        // Nothing reaches Dart before the main looper runs; after 3 s of idling, the first
        // received call carries both url and callbackUrl.
        assertTrue(dart.received.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(map("url", "https://a.example/coin", "callbackUrl", "https://a.example/cb"), dart.received.get(0).value);
        assertEquals("onMessageOpenedApp", dart.received.get(0).method);

        // A new intent's data URI arrives as the second received call, with url only.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("fenlarix://open/coin")));
        assertEquals(map("url", "fenlarix://open/coin"), dart.received.get(1).value);

        // The fresh start replaces dart, so the launch deep link is entry 0 of the new engine's
        // received list.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("fenlarix://open/course?id=3")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(map("url", "fenlarix://open/course?id=3"), dart.received.get(0).value);
    }

    @Test
    public void talkCloudJoinsAskForDevicesAndReachRoomClient() {
        MainActivity activity = start(new Intent());
        // Audio and video are switched off first, so the later asserts show that granting the
        // permissions turned them back on.
        TKRoomManager.getInstance().getMySelf().setHasVideo(false);
        TKRoomManager.getInstance().getMySelf().setHasAudio(false);
        String channel = "tkcloud.lorlavio.com/channel";
        DartExecutor.Reply reply = dart.invokeMethod(channel, "patrolClassRoom",
                map("tkClassId", "1873402", "username", "Patrol", "userId", "u-7", "norecord", 1));
        // Checked without await, because the reply is already set before the permission answer.
        assertEquals("success", reply.getState());
        assertEquals("正在载入直播画面，请稍候", ShadowToast.getTextOfLatestToast());
        String[] permissions = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, permissions);
        // Both permissions are answered with 0, PERMISSION_GRANTED, under the request code the
        // room client asked with.
        activity.onRequestPermissionsResult(RoomClient.REQUEST_PERMISSIONS, permissions, new int[]{0, 0});
        assertTrue(TKRoomManager.getInstance().getMySelf().isHasVideo());
        assertTrue(TKRoomManager.getInstance().getMySelf().isHasAudio());
        // The room map renames the call's arguments and adds fixed fields: tkClassId 1873402
        // becomes serial, username Patrol becomes nickname, and userId becomes userid.
        assertEquals(map("host", "global.talk-cloud.net", "port", 443, "serial", "1873402", "clientType", 2,
                "nickname", "Patrol", "userrole", 4, "userid", "u-7", "password", "patrol", "norecord", 1),
                RoomClient.getInstance().getRoom());

        // The playback join replaces the room map: path passes through and recordTitle becomes
        // recordtitle.
        dart.invokeMethod(channel, "joinPlayBackRoom",
                map("path", "/record/1/", "tkClassId", "1873402", "userId", "u-7", "recordTitle", "Lesson 3"));
        assertEquals(map("host", "global.talk-cloud.net", "path", "/record/1/", "serial", "1873402",
                "userid", "u-7", "recordtitle", "Lesson 3"), RoomClient.getInstance().getRoom());
    }

    @Test
    public void roomOutcomesShowTheirToasts() {
        start(new Intent());
        MeetingNotify notify = RoomClient.getInstance().getMeetingNotify();
        // reasons[i] pairs with texts[i], and each onKickOut must leave its own text as the latest
        // toast.
        int[] reasons = {0, 1, 401, 402};
        String[] texts = {"您已被老师请出教室", "有相同身份的用户进入", "当前课程已结束", "当前课程已被取消"};
        for (int i = 0; i < reasons.length; i++) {
            notify.onKickOut(reasons[i], "kicked");
            assertEquals(texts[i], ShadowToast.getTextOfLatestToast());
        }
        notify.onClassDismiss();
        assertEquals("课程结束", ShadowToast.getTextOfLatestToast());
        // Without tkClassId, the patrol call ends in the toast asserted below.
        dart.invokeMethod("tkcloud.lorlavio.com/channel", "patrolClassRoom", map("username", "Patrol"));
        assertEquals("房间不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceInfoFollowsTheDevice() throws Exception {
        // The device is set up before start, so it is complete when the first call reaches the
        // plugin.
        AppStart.setUpDevice(app, new JSONObject(
                "{network: 'wifi', simOperator: 'Example Mobile', installed: ['com.whatsapp']}"));
        start(new Intent());
        String channel = "deviceInfo/plugin";
        assertEquals(map("res", "WIFI"), call(channel, "networkType", null));
        // A normal-size screen with telephony answers Android Phone; aTabletWithTelephonyIsAPad
        // covers the other two answers.
        assertEquals(map("res", "Android Phone"), call(channel, "deviceModel", null));
        assertEquals(map("res", "Example Mobile"), call(channel, "telecomOperators", null));
        assertEquals(map("res", TimeZone.getDefault().getID()), call(channel, "timeZoneName", null));
        assertEquals(map("res", true), call(channel, "isClientInstalled", map("packageName", "com.whatsapp")));
        assertEquals(map("res", false), call(channel, "isClientInstalled", map("packageName", "com.example.absent")));
        // The id must be non-empty and equal across two calls.
        Object deviceId = call(channel, "deviceId", null);
        assertTrue(((Map<?, ?>) deviceId).get("res").toString().length() > 0);
        assertEquals(deviceId, call(channel, "deviceId", null));
    }

    @Test
    public void networkTypesMapToTheirReplies() throws Exception {
        start(new Intent());
        // networks[i] pairs with replies[i]; none clears the active network.
        String[] networks = {"wifi", "5g", "4g", "3g", "2g", "none"};
        String[] replies = {"WIFI", "WWAN5G", "WWAN4G", "WWAN3G", "WWAN2G", "UNKNOW"};
        for (int i = 0; i < networks.length; i++) {
            AppStart.setNetwork(app, networks[i]);
            assertEquals(networks[i], map("res", replies[i]), call("deviceInfo/plugin", "networkType", null));
        }
    }

    @Test
    public void aTabletWithTelephonyIsAPad() throws Exception {
        start(new Intent());
        // The qualifiers change after start, and the Pad reply shows the screen size is read again
        // on this call.
        RuntimeEnvironment.setQualifiers("+large");
        assertEquals(map("res", "Android Pad"), call("deviceInfo/plugin", "deviceModel", null));
        RuntimeEnvironment.setQualifiers("+normal");
        // Back at normal size, removing telephony gives Android Other.
        shadowOf(app.getSystemService(TelephonyManager.class)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        assertEquals(map("res", "Android Other"), call("deviceInfo/plugin", "deviceModel", null));
    }

    @Test
    public void firebaseTokenIsKeptForTheInstallation() throws Exception {
        start(new Intent());
        Object token = call("firebaseToken", "firebaseTokenCall", null);
        assertNotNull(((Map<?, ?>) token).get("token"));
        // A second call must return an equal token.
        assertEquals(token, call("firebaseToken", "firebaseTokenCall", null));
    }

    @Test
    public void logRecordWritesTheLogFile() throws Exception {
        start(new Intent());
        // The logger is reopened just before the calls, so logText reads the lines these calls
        // write.
        XLogger.close();
        XLogger.init(app);
        assertEquals(true, call("xlog/plugin", "logRecord", map("tag", "Lesson", "message", "opened lesson 3")));
        // A call without a tag is logged under [Flutter].
        assertEquals(true, call("xlog/plugin", "logRecord", map("message", "no tag")));
        String log = logText();
        assertTrue(log, log.contains("[Lesson]") && log.contains("opened lesson 3"));
        assertTrue(log, log.contains("[Flutter]") && log.contains("no tag"));
    }

    @Test
    public void backToDesktopMovesTheTaskBack() throws Exception {
        start(new Intent());
        // Only the true reply is checked.
        assertEquals(true, call("backToDesktop/plugin", "backToDesktop", null));
    }

    @Test
    public void filePickerCopiesThePickedFileOrAnswersNull() throws Exception {
        MainActivity activity = start(new Intent());
        File picked = new File(app.getFilesDir(), "notes.txt");
        Files.write(picked.toPath(), "lesson notes".getBytes("UTF-8"));
        // Not awaited: the reply arrives only after receiveResult below delivers the picked file.
        DartExecutor.Reply reply = dart.invokeMethod("filePicker/plugin", "pickFile", map("mimeType", "text/plain"));
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("text/plain", request.getType());
        // The plugin copies the picked file into cache/file_picker and answers with the copy's
        // path.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        File copy = new File((String) reply.getValue());
        assertEquals(new File(app.getCacheDir(), "file_picker"), copy.getParentFile());
        assertEquals("lesson notes", new String(Files.readAllBytes(copy.toPath()), "UTF-8"));

        reply = dart.invokeMethod("filePicker/plugin", "pickFile", null);
        request = shadowOf(activity).getNextStartedActivity();
        assertEquals("*/*", request.getType());
        // A cancelled pick still answers success, with a null value.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals("success", reply.getState());
        assertNull(reply.getValue());
    }
}
