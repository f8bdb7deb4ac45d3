/*
 * Drives the app from a JSON script that gives a device setup, a launch intent and a list of
 * steps. Each step calls a method channel as Dart would, listens to a stream, advances the clock,
 * delivers a new intent, answers permissions or an activity result, searches the log, opens an
 * activity, or goes back. After launch and after every step, report prints only what is new, using
 * counters and last-seen references kept in fields so nothing is printed twice. The Device shadow
 * makes starting an activity of a package that is not installed fail as it does on a device.
 */
package com.fenlarix.connect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.eduhdsdk.room.RoomClient;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The app's start (README: {@code ./run app <steps.json>}): MyApplication and MainActivity under
 * Robolectric, with this class playing Dart's part from a JSON steps file (-Dsteps). It prints
 * each reply, each stream event and each call that native code makes into Dart, the activities
 * started, permission requests, toasts and the TalkCloud room joined.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppStart.Device.class)
public class AppStart {
    /**
     * Read together with SUBTYPES by position: a network name's index picks its subtype, and only
     * index 0 is treated as wifi.
     */
    private static final String[] NETWORKS = {"wifi", "5g", "4g", "3g", "2g"};
    /**
     * Entry 0 pairs with wifi, where setNetwork uses TYPE_WIFI rather than a mobile subtype.
     */
    private static final int[] SUBTYPES = {0, TelephonyManager.NETWORK_TYPE_NR, TelephonyManager.NETWORK_TYPE_LTE,
            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EDGE};

    /**
     * Every intent the app started, in order; an activityResult step and an open step without an
     * activity both use the last one, so they need an earlier start.
     */
    private final List<Intent> started = new ArrayList<>();
    /**
     * Calls whose reply has not arrived, labelled "channel method"; the linked map keeps call
     * order when several replies are printed in the same report.
     */
    private final Map<DartExecutor.Reply, String> pending = new java.util.LinkedHashMap<>();
    /**
     * Number of entries of dart.received already printed; report continues from this index.
     */
    private int receivedShown;
    private int toastsShown;
    /**
     * Compared by reference, so a new request object is reported even if it asks for the same
     * permissions as before.
     */
    private ShadowActivity.PermissionsRequest permissionShown;
    private Map<String, Object> roomShown;
    /**
     * Set by the latest open step; a back step needs an earlier open.
     */
    private ActivityController<? extends Activity> opened;

    @Test
    public void run() throws Exception {
        // The script path comes from the steps system property, which must be set.
        JSONObject file = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("steps"))), "UTF-8"));
        Application app = RuntimeEnvironment.getApplication();
        setUpDevice(app, file.optJSONObject("device"));
        // setup runs the activity through create, start and resume, so the Flutter engine exists
        // before the first step.
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, intent(file.optJSONObject("launch"))).setup();
        MainActivity activity = controller.get();
        DartExecutor dart = activity.getFlutterEngine().getDartExecutor();
        // This first report prints what the launch itself produced.
        report(activity, dart);
        JSONArray steps = file.optJSONArray("steps");
        for (int i = 0; steps != null && i < steps.length(); i++) {
            JSONObject step = steps.getJSONObject(i);
            if (step.has("channel")) {
                String channel = step.getString("channel");
                String method = step.getString("method");
                // await gives up after about 2 s; an unanswered call stays in pending and is
                // printed by a later report once its state is set.
                DartExecutor.Reply reply = await(dart.invokeMethod(channel, method, toJava(step.opt("args"))));
                pending.put(reply, channel + " " + method);
            } else if (step.has("listen")) {
                String channel = step.getString("listen");
                print((dart.listen(channel, null) ? "listening to " : "nothing serves ") + channel);
            } else if (step.has("wait")) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step.getLong("wait")));
            } else if (step.has("newIntent")) {
                controller.newIntent(intent(step.getJSONObject("newIntent")));
            } else if (step.has("permissions")) {
                answerPermissions(activity, step.getString("permissions").equals("grant"));
            } else if (step.has("activityResult")) {
                // Answers the most recent started intent: a JSON null cancels it, and a string
                // returns RESULT_OK with that string parsed as the data URI.
                Intent request = started.get(started.size() - 1);
                String uri = step.isNull("activityResult") ? null : step.getString("activityResult");
                shadowOf(activity).receiveResult(request, uri == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                        uri == null ? null : new Intent().setData(Uri.parse(uri)));
            } else if (step.has("showLog")) {
                showLog(app, step.getString("showLog"));
            } else if (step.has("open")) {
                open(step.getJSONObject("open"));
            } else if (step.has("back")) {
                // Pausing and resuming the opened activity plays a return to it from elsewhere.
                opened.pause().resume();
                print("back to " + opened.get().getLocalClassName() + (opened.get().isFinishing() ? ", finishing" : ""));
            }
            // Runs the tasks the step posted before reporting, so replies, toasts and starts
            // caused by the step are printed after it.
            shadowOf(Looper.getMainLooper()).idle();
            report(activity, dart);
        }
    }

    /** The device: {network: wifi|5g|4g|3g|2g|none, tablet, phone, simOperator, installed: [package]}. */
    public static void setUpDevice(Application app, JSONObject device) throws Exception {
        // Without a device object, Robolectric's defaults stay in place.
        if (device == null) {
            return;
        }
        // Each stripe entry becomes a system property with the "stripe." prefix, e.g. {stripe:
        // {mode: 'x'}} sets stripe.mode to x.
        for (Iterator<String> keys = device.has("stripe") ? device.getJSONObject("stripe").keys() : null; keys != null && keys.hasNext(); ) {
            String key = keys.next();
            System.setProperty("stripe." + key, device.getJSONObject("stripe").getString(key));
        }
        JSONArray cacheFiles = device.optJSONArray("cacheFiles");
        for (int i = 0; cacheFiles != null && i < cacheFiles.length(); i++) {
            // Each cache file is named by its string and also contains that string as UTF-8.
            Files.write(new File(app.getCacheDir(), cacheFiles.getString(i)).toPath(), cacheFiles.getString(i).getBytes("UTF-8"));
        }
        if (device.has("network")) {
            setNetwork(app, device.getString("network"));
        }
        if (device.optBoolean("tablet")) {
            RuntimeEnvironment.setQualifiers("+large");
        }
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        // phone defaults to true, so only an explicit false removes telephony.
        if (!device.optBoolean("phone", true)) {
            shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        }
        // Set on every call: optString gives the empty string when simOperator is absent.
        shadowOf(telephony).setSimOperatorName(device.optString("simOperator"));
        JSONArray installed = device.optJSONArray("installed");
        for (int i = 0; installed != null && i < installed.length(); i++) {
            // WeChatApp.PACKAGE is installed through WeChatApp.install and skips the generic setup
            // below.
            if (installed.getString(i).equals(WeChatApp.PACKAGE)) {
                WeChatApp.install();
                continue;
            }
            // Every other package gets a bare PackageInfo plus a <package>.Main activity with a
            // MAIN/LAUNCHER filter, so both a package lookup and a launcher query find it.
            PackageInfo info = new PackageInfo();
            info.packageName = installed.getString(i);
            shadowOf(app.getPackageManager()).installPackage(info);
            ComponentName main = new ComponentName(info.packageName, info.packageName + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        }
    }

    /** The device starting an activity: like a phone, it refuses an intent aimed at a package that is not installed. */
    @Implements(Instrumentation.class)
    public static class Device extends ShadowInstrumentation {
        @Implementation
        @Override
        protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token,
                Activity target, Intent intent, int requestCode, Bundle options) {
            // An explicit component's package takes precedence over setPackage; an intent with
            // neither is started without a check.
            String aimedAt = intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage();
            try {
                if (aimedAt != null) {
                    // Only whether this throws matters; the returned info is not used.
                    who.getPackageManager().getPackageInfo(aimedAt, 0);
                }
            } catch (PackageManager.NameNotFoundException e) {
                throw new ActivityNotFoundException("No Activity found to handle " + intent);
            }
            return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
        }
    }

    static void setNetwork(Application app, String network) {
        // A name outside NETWORKS, such as none, gives index -1 and a null active network; e.g.
        // "4g" is index 2, giving TYPE_MOBILE with NETWORK_TYPE_LTE.
        int index = java.util.Arrays.asList(NETWORKS).indexOf(network);
        NetworkInfo info = index < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                index == 0 ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, SUBTYPES[index], true,
                NetworkInfo.State.CONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
    }

    /** Waits up to 2 s for a reply, running the main thread meanwhile. */
    static DartExecutor.Reply await(DartExecutor.Reply reply) throws InterruptedException {
        // getState stays null until the reply arrives; 200 rounds of idling plus a 10 ms sleep
        // bound the wait, and the reply is returned whether or not it came.
        for (int i = 0; i < 200 && reply.getState() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return reply;
    }

    /**
     * A launch with data becomes ACTION_VIEW on that URI, otherwise ACTION_MAIN; a null launch
     * gives a plain ACTION_MAIN intent.
     */
    private static Intent intent(JSONObject launch) throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (launch != null && launch.has("data")) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(launch.getString("data")));
        }
        JSONObject extras = launch == null ? null : launch.optJSONObject("extras");
        for (Iterator<String> keys = extras == null ? null : extras.keys(); keys != null && keys.hasNext(); ) {
            String key = keys.next();
            // getString turns every JSON value into text, so a number such as 3 arrives as the
            // extra "3".
            intent.putExtra(key, extras.getString(key));
        }
        return intent;
    }

    /** Opens an app activity as the system would: {activity, data, extras}, the last started intent, or WeChat's answer. */
    private void open(JSONObject open) throws Exception {
        // optInt defaults to -1, so only an explicit 0 is refused; any other code builds its
        // intent through WeChatApp.payResponse.
        if (open.optInt("wechatPayResp", -1) == 0) {
            print("refused wechatPayResp 0: a paid answer is for tests");
            return;
        }
        Intent intent = open.has("wechatPayResp") ? WeChatApp.payResponse(open.getInt("wechatPayResp"))
                : open.has("activity") ? intent(open).setClassName(RuntimeEnvironment.getApplication(), open.getString("activity"))
                : started.get(started.size() - 1);
        print("open " + describe(intent));
        // The activity class is loaded from the intent's component, so the intent must name one
        // explicitly.
        opened = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        print("opened " + opened.get().getLocalClassName() + (opened.get().isFinishing() ? ", finishing" : ""));
    }

    /** An intent with its extras' values (an intent inside is described too). */
    private static String describe(Intent intent) {
        // A TreeMap sorts the extras by key, so the same intent prints the same text on every run.
        Map<String, Object> extras = new java.util.TreeMap<>();
        for (String key : intent.getExtras() == null ? java.util.Set.<String>of() : intent.getExtras().keySet()) {
            Object value = intent.getExtras().get(key);
            // Byte arrays print as their length, and nested intents are described recursively.
            extras.put(key, value instanceof Intent ? describe((Intent) value) : value instanceof byte[] ? ((byte[]) value).length + " bytes" : value);
        }
        return intent + (intent.getData() == null ? "" : " data " + intent.getDataString())
                + (extras.isEmpty() ? "" : " extras " + extras);
    }

    private void answerPermissions(MainActivity activity, boolean grant) {
        // Answers the last request the activity made, so a permissions step needs an earlier
        // request.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Granting also records the permissions in the application, so later permission checks
        // pass; a denial only reports the results.
        if (grant) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // Every requested permission gets the same result, either all granted or all denied.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private static void showLog(Application app, String text) throws Exception {
        // Flushing first writes buffered lines into the xLogs files before they are searched.
        com.lorlavio.liveroom.utils.XLogger.flush();
        File[] logs = new File(app.getFilesDir(), "xLogs").listFiles();
        // listFiles returns null when xLogs does not exist, which is read as no files.
        for (File log : logs == null ? new File[0] : logs) {
            for (String line : Files.readAllLines(log.toPath())) {
                if (line.contains(text)) {
                    print("log " + log.getName() + ": " + line);
                }
            }
        }
    }

    private void report(MainActivity activity, DartExecutor dart) {
        for (Iterator<Map.Entry<DartExecutor.Reply, String>> it = pending.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<DartExecutor.Reply, String> call = it.next();
            // Answered calls are removed, so each reply prints once.
            if (call.getKey().getState() != null) {
                it.remove();
                print("reply " + call.getValue() + ": " + call.getKey());
            }
        }
        for (; receivedShown < dart.received.size(); receivedShown++) {
            print(dart.received.get(receivedShown).toString());
        }
        // getNextStartedActivity consumes the queue, so each start is printed and recorded exactly
        // once.
        for (Intent next; (next = shadowOf(activity.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(next);
            print("started " + describe(next));
        }
        // Only the latest toast's text is printed, so several toasts within one step show as a
        // single line.
        if (ShadowToast.shownToastCount() > toastsShown) {
            toastsShown = ShadowToast.shownToastCount();
            print("toast: " + ShadowToast.getTextOfLatestToast());
        }
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != permissionShown) {
            permissionShown = request;
            print("permission request: " + String.join(", ", request.requestedPermissions));
        }
        // Compared by reference: a new room map is printed even if its content is unchanged, and a
        // room cleared to null prints as null.
        if (RoomClient.getInstance().getRoom() != roomShown) {
            roomShown = RoomClient.getInstance().getRoom();
            print("TalkCloud room joined: " + roomShown);
        }
    }

    /** JSON values as the Flutter codec hands them over: maps, lists, strings, numbers, booleans, null. */
    static Object toJava(Object json) throws Exception {
        // Objects and arrays are converted recursively into HashMap and ArrayList.
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(toJava(((JSONArray) json).get(i)));
            }
            return list;
        }
        // JSONObject.NULL becomes null, and strings have {cacheDir} replaced by the cache path,
        // e.g. "{cacheDir}/a.txt" becomes "<cache path>/a.txt"; numbers and booleans pass
        // unchanged.
        return json == JSONObject.NULL ? null : json instanceof String
                ? ((String) json).replace("{cacheDir}", RuntimeEnvironment.getApplication().getCacheDir().getPath()) : json;
    }

    /**
     * The [app] prefix separates these lines from other test output.
     */
    private static void print(String line) {
        System.out.println("[app] " + line);
    }
}
