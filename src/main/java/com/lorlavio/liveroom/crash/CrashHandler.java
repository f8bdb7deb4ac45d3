/*
 * Installs itself once as the process-wide uncaught-exception handler and wraps whatever handler
 * was installed before it. On a crash it logs the throwable and flushes XLogger. It then appends a
 * timestamped block to a pending-upload file under the app's files directory. That block holds
 * app, OS, user, room and Build fields, followed by the stack trace. It also records the crash's
 * room and user ids in private shared preferences. Control then passes to the previous handler, or
 * the process is killed if there was none, so init must run before any crash for this to apply.
 */
package com.lorlavio.liveroom.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.LogUtils;
import com.lorlavio.liveroom.LiveRoom;
import com.lorlavio.liveroom.config.AppConfig;
import com.lorlavio.liveroom.utils.XLogger;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = "CrashHandler";
    private static final String CRASH_DIR = "liveroom-crash-log";
    private static final String WAITING_UPLOAD_FILE = "waiting_upload.txt";

    /**
     * Guards init so that a second call cannot install a new handler that wraps this one, which
     * would report every crash twice.
     */
    private static boolean initialized = false;

    /**
     * Whatever handler was installed before init. It may be null, and uncaughtException then ends
     * the process itself.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler;

    private final Context context;

    private CrashHandler(Context context, Thread.UncaughtExceptionHandler defaultHandler) {
        this.context = context;
        this.defaultHandler = defaultHandler;
    }

    public static void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        // Captured before being replaced so that each crash can still be forwarded to it after
        // reporting.
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context, defaultHandler));
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Logging and reporting come before delegation because the delegated handler normally ends
        // the process.
        LogUtils.e(e);
        XLogger.flush();
        // 上报崩溃信息
        report(e);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        } else {
            // With no earlier handler to forward to, the process is ended here instead of being
            // left running after an uncaught exception.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * 收集设备参数信息
     */
    public Map<String, Object> getSystemInformation() {
        // LinkedHashMap keeps insertion order, so the report lists the app, user and room entries
        // first and the Build fields after them, in reflection order.
        Map<String, Object> infos = new LinkedHashMap<>();
        try {
            PackageManager pm = context.getPackageManager();
            // If this throws, the catch skips every remaining app, user and room entry, but the
            // Build fields below are still collected.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            infos.put("versionName", pi.versionName);
            infos.put("versionCode", pi.versionCode);
            infos.put("sdkVersion", AppConfig.SDK_VERSION);
            infos.put("osVersion", Build.VERSION.RELEASE);
            infos.put("userId", LiveRoom.getInstance().getUserId());
            infos.put("RoomId", LiveRoom.getInstance().getRoomId());

        } catch (Exception e) {
            LogUtils.eTag(TAG, e);
        }
        // Reads each field declared on Build by reflection, for example MODEL and BRAND. The
        // argument to get is ignored for static fields. Each field has its own try, so one
        // unreadable field drops only its own entry.
        for (Field field : Build.class.getDeclaredFields()) {
            try {
                field.setAccessible(true);
                infos.put(field.getName(), field.get(Build.class));
            } catch (Exception e) {
                LogUtils.eTag(TAG, e);
            }
        }
        return infos;
    }

    /**
     * 上报崩溃信息
     */
    private void report(Throwable e) {
        Map<String, Object> infos = getSystemInformation();
        StringBuilder sb = new StringBuilder();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // The separator line frames a yyyy-MM-dd HH:mm:ss timestamp, so crashes appended to the
        // same file can be told apart.
        sb.append("\n").append("==================").append(format.format(new Date())).append("==================\n");
        for (Map.Entry<String, Object> entry : infos.entrySet()) {
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("\n");
        }
        try (Writer writer = new StringWriter(); PrintWriter printWriter = new PrintWriter(writer)) {
            e.printStackTrace(printWriter);
            Throwable cause = e.getCause();
            // 循环着把所有的异常信息写入printWriter中
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            // Appending the StringWriter uses its toString, which is all the trace text printed so
            // far.
            sb.append(writer);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        sb.append("\n");
        try {
            // Append mode (true) adds each crash after the earlier ones. A failed write is only
            // logged, so the preference update and the delegation still run.
            FileIOUtils.writeFileFromString(getWaitingUploadFile(), sb.toString(), true);
        } catch (Exception ex) {
            LogUtils.eTag(TAG, ex);
        }
        // Keeps only the room and user of the most recent crash, overwriting earlier values. The
        // process ends right after, so they are written at once.
        context.getSharedPreferences("crash_log", Context.MODE_PRIVATE)
                .edit()
                .putString("crash_room_id", LiveRoom.getInstance().getRoomId())
                .putLong("crash_user_id", LiveRoom.getInstance().getUserId())
                .commit();
    }

    private String getWaitingUploadFile() {
        // Resolves to <filesDir>/liveroom-crash-log/waiting_upload.txt. Nothing here creates the
        // directory.
        return getBaseCrashDir() + "/" + CRASH_DIR + "/" + WAITING_UPLOAD_FILE;
    }

    private String getBaseCrashDir() {
        // App-private internal storage, so writing the crash file needs no storage permission.
        return this.context.getFilesDir().getAbsolutePath();
    }



}
