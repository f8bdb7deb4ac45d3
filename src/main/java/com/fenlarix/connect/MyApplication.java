/*
 * Performs process-wide startup. It keeps the Application as a static context and prepares the
 * classroom plugin and skin libraries. It registers classroom callbacks that turn kick-outs, class
 * end and a missing room into toasts, creates the shared payment API handle and starts XLogger
 * through App Startup. The crash handler is installed last; it logs the exception, flushes XLogger
 * and then hands off to whatever handler was default at that point. Callers of getContext or
 * mWechatApi depend on onCreate having run.
 */
package com.fenlarix.connect;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.startup.AppInitializer;

import com.eduhdsdk.interfaces.JoinmeetingCallBack;
import com.eduhdsdk.interfaces.MeetingNotify;
import com.eduhdsdk.plusfunction.TKPluginsManager;
import com.eduhdsdk.room.RoomClient;
import com.eduhdsdk.tools.FunctionSetManage;
import com.eduhdsdk.tools.Tools;
import com.llew.huawei.verifier.LoadedApkHuaWei;
import com.fenlarix.connect.constants.PayConstants;
import com.fenlarix.connect.constants.TkConstants;
import com.fenlarix.connect.util.XLogInitializer;
import com.lorlavio.liveroom.utils.XLogger;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.flutter.app.FlutterApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import skin.support.SkinCompatManager;

public class MyApplication extends FlutterApplication {
    /**
     * Created in onCreate with PayConstants.WECHAT_APP_ID and signature checking on; it is null
     * before that.
     */
    public static IWXAPI mWechatApi;
    /**
     * Holds the Application itself, so it lives as long as the process. The classroom callbacks
     * use it for toasts because they have no activity.
     */
    private static Context mContext;
    /**
     * The handler that was default before setupCrashHandler replaced it; the replacement delegates
     * to it.
     */
    private static Thread.UncaughtExceptionHandler defaultExceptionHandler;

    public static Context getContext() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so the calls below, such as Tools.phoneIsSony, and the later callbacks see a
        // non-null context.
        mContext = this;

        TKPluginsManager.getInstance().setContext(this).setPluginShareType(0)
                .setPluginStatisticsType(0).preInit();

        SkinCompatManager.withoutActivity(this)
                .loadSkin();
        // The skin is loaded once for the app, and applying it to all activities is switched off.
        SkinCompatManager.getInstance().setSkinAllActivityEnable(false);
        // The verifier hook is applied unless Tools.phoneIsSony reports true.
        if (!Tools.phoneIsSony(mContext)) {
            LoadedApkHuaWei.hookHuaWeiVerifier(this);
        }

        registerTalkRoom();

        mWechatApi = WXAPIFactory.createWXAPI(this, PayConstants.WECHAT_APP_ID, true);

        // Initialize XLogInitializer through AppInitializer
        try {
            // initializeComponent runs XLogInitializer and remembers it, so a later request for
            // the same component does not run it again. A failure is only logged and leaves
            // XLogger uninitialized, which is why the crash handler and onTerminate check
            // isInitialized.
            AppInitializer.getInstance(this).initializeComponent(XLogInitializer.class);
        } catch (Exception e) {
            android.util.Log.e("MyApplication", "Failed to initialize XLogInitializer", e);
        }

        // Setup uncaught exception handler to flush logs before crash
        setupCrashHandler();
    }

    private void setupCrashHandler() {
        // Called last in onCreate, so this captures any handler that the SDKs set up above
        // installed and keeps it in the chain.
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                try {
                    // Try to flush any buffered log messages
                    if (XLogger.isInitialized()) {
                        // getMessage can be null, which gives "Uncaught exception: null". The
                        // frames appended below belong to ex only, not to its causes.
                        XLogger.e("CrashHandler", "Uncaught exception: " + ex.getMessage());
                        StackTraceElement[] stackTrace = ex.getStackTrace();
                        StringBuilder stackTraceString = new StringBuilder();
                        for (StackTraceElement element : stackTrace) {
                            stackTraceString.append(element.toString()).append("\n");
                        }
                        XLogger.e("CrashHandler", "Stack trace:\n" + stackTraceString);
                        XLogger.flush();
                    }
                } catch (Exception e) {
                    // Log the exception for debugging purposes
                    android.util.Log.e("MyApplication", "Failed to flush log on crash", e);
                }

                // Delegating keeps the platform's normal crash handling; with no earlier handler,
                // the process exits with status 1.
                if (defaultExceptionHandler != null) {
                    defaultExceptionHandler.uncaughtException(thread, ex);
                } else {
                    System.exit(1);
                }
            }
        });
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated processes, not on production devices, so
        // XLogger is normally not closed here.
        super.onTerminate();

        // Close XLogger
        if (XLogger.isInitialized()) {
            XLogger.close();
        }
    }

    private void closeAndroidPDialog() {
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void registerTalkRoom() {
        // App name and logo are handed over as resource IDs rather than values.
        FunctionSetManage.getInstance().setAppName(R.string.app_name);
        FunctionSetManage.getInstance().setAppLogo(R.mipmap.ic_launcher);
        //开启TalkCloud崩溃日志统计
        FunctionSetManage.getInstance().setCarshEnterprise("talk");

        // 注册课堂中的重要回调
        RoomClient.getInstance().regiestInterface(new MeetingNotify() {

            // Callbacks with empty bodies cause no app-side action; only onKickOut and
            // onClassDismiss react.
            @Override
            public void onCameraDidOpenError() {

            }

            @Override
            public void joinRoomComplete() {

            }

            @Override
            public void onLeftRoomComplete() {

            }

            @Override
            public void onKickOut(int kickoutReason, String description) {
                Log.e("onKickOut", description);
                // Stays empty for any reason that matches none of the four TkConstants values, and
                // an empty toast is still shown.
                String kickoutReasonInfo = "";
                if (kickoutReason == TkConstants.SAME_IDENTITY) {
                    kickoutReasonInfo = "有相同身份的用户进入";
                } else if (kickoutReason == TkConstants.KICK_OUT) {
                    // 老师请出教室
                    kickoutReasonInfo = "您已被老师请出教室";
                } else if (kickoutReason == TkConstants.COURSE_END) {
                    kickoutReasonInfo = "当前课程已结束";
                } else if (kickoutReason == TkConstants.COURSE_CANCEL) {
                    kickoutReasonInfo = "当前课程已被取消";
                }

                Toast.makeText(mContext, kickoutReasonInfo, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onEnterRoomFailed(int code, String msg) {

            }

            @Override
            public void onWarning(int warn) {

            }

            @Override
            public void onOpenEyeProtection(boolean open) {

            }

            @Override
            public void onClassBegin() {

            }

            @Override
            public void onClassDismiss() {
                Toast.makeText(mContext, "课程结束", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRoomDestroy() {

            }
        }, new JoinmeetingCallBack() {
            // Every code other than 4007 is ignored.
            @Override
            public void callBack(int code) {
                // 4007: 房间不存在
                if (code == 4007) {
                    Toast.makeText(mContext, "房间不存在", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
