/*
 * Routes Flutter share calls on "laShare/plugin" to a PlatformShare chosen by the platform
 * argument: IntentShare for system sharing and for apps named by package, WechatShare for a WeChat
 * chat or the timeline. Each call builds a new PlatformShare. The plugin only unpacks the
 * arguments, chooses the method from the type argument and hands over the Result, and the
 * PlatformShare answers it. Failures found before leaving the app go through resultFail.
 */
package com.fenlarix.share;

import android.app.Activity;

import com.fenlarix.share.constants.PlatformConst;
import com.fenlarix.share.constants.ShareErrorCode;
import com.fenlarix.share.constants.ShareTypeConst;
import com.fenlarix.share.platform.IntentShare;
import com.fenlarix.share.platform.WechatShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.Map;

/**
 * 分享插件：share {platform, type, text, path, fileName, url, title, content, thumbPath} 交给平台的
 * PlatformShare；openPlatform {platform, packageName, url}。
 */
public class LaSharePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * Set once by the constructor and passed to each share call and each IntentShare. The plugin
     * is not ActivityAware, so this field keeps the activity it was given.
     */
    private Activity activity;

    public LaSharePlugin(Activity activity) {
        this.activity = activity;
    }

    /**
     * 跳转前失败
     */
    public static void resultFail(MethodChannel.Result result, String msg) {
        // Every such failure uses the ERROR_BEFORE_JUMP code, with msg as the message and no
        // details.
        result.error(ShareErrorCode.ERROR_BEFORE_JUMP, msg, null);
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        MethodChannel channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "laShare/plugin");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Map<String, Object> arguments = call.arguments();
        // The platform is checked before the method name, so any method with an unsupported
        // platform gets "platform not support" rather than notImplemented.
        PlatformShare share = platformShare((Integer) arguments.get("platform"));
        if (share == null) {
            resultFail(result, "platform not support");
            return;
        }
        String url = (String) arguments.get("url");
        String title = (String) arguments.get("title");
        String content = (String) arguments.get("content");
        // path and thumbPath become File objects, or null when absent. The PlatformShare checks
        // whether the files exist.
        File file = file(arguments.get("path"));
        File thumb = file(arguments.get("thumbPath"));
        // openPlatform uses only the platform, packageName and url arguments.
        if (call.method.equals("openPlatform")) {
            share.openPlatform((String) arguments.get("packageName"), url, result);
            return;
        }
        if (!call.method.equals("share")) {
            result.notImplemented();
            return;
        }
        // type selects one of six share kinds. Text, image and file read their own arguments,
        // while web page, music and video all take url, title, content and the thumbnail.
        switch ((Integer) arguments.get("type")) {
            case ShareTypeConst.TEXT:
                share.shareText((String) arguments.get("text"), result, activity);
                break;
            case ShareTypeConst.IMAGE:
                share.shareImage(activity, file, result);
                break;
            case ShareTypeConst.WEB_PAGE:
                share.shareWebpage(url, title, content, thumb, result, activity);
                break;
            case ShareTypeConst.MUSIC:
                share.shareMusic(url, title, content, thumb, result, activity);
                break;
            case ShareTypeConst.VIDEO:
                share.shareVideo(url, title, content, thumb, result, activity);
                break;
            case ShareTypeConst.FILE:
                share.shareFile(file, (String) arguments.get("fileName"), content, activity, result);
                break;
            default:
                resultFail(result, "type not support");
        }
    }

    private static File file(Object path) {
        // A null path stays null instead of becoming a File.
        return path == null ? null : new File((String) path);
    }

    /**
     * 小程序分享需要小程序id，PlatformShare 没有，所以 WECHAT_MIN_PROGRAM 不支持
     */
    private PlatformShare platformShare(int platform) {
        switch (platform) {
            case PlatformConst.NATIVE:
            case PlatformConst.SYSTEM_SHARE:
                // A null package makes IntentShare open the system chooser, so NATIVE and
                // SYSTEM_SHARE behave the same.
                return new IntentShare(null, activity);
            case PlatformConst.WHATS_APP:
                return new IntentShare("com.whatsapp", activity);
            case PlatformConst.LINE:
                return new IntentShare("jp.naver.line.android", activity);
            case PlatformConst.FACEBOOK:
                return new IntentShare("com.facebook.katana", activity);
            case PlatformConst.TWITTER:
                return new IntentShare("com.twitter.android", activity);
            case PlatformConst.WECHAT_SESSION:
                // The WeChat scene decides whether the message goes to a chat or to the timeline.
                return new WechatShare(SendMessageToWX.Req.WXSceneSession);
            case PlatformConst.WECHAT_TIMELINE:
                return new WechatShare(SendMessageToWX.Req.WXSceneTimeline);
            default:
                return null;
        }
    }
}
