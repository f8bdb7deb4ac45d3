/*
 * Shares through Android intents. With no package name each intent is wrapped in the system
 * chooser; otherwise it goes straight to that app. Text goes out as text/plain, and images and
 * files go out as content URIs from ShareUtil with a read grant. Web pages, music and video are
 * all shared as a text link. Every path ends in send, which answers true once the activity starts,
 * or answers a before-jump failure.
 */
package com.fenlarix.share.platform;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.fenlarix.share.LaSharePlugin;
import com.fenlarix.share.PlatformShare;
import com.fenlarix.share.util.ShareUtil;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;

/**
 * 系统分享：packageName 为空时弹出选择器，否则直接发给该应用（WhatsApp、LINE、Facebook、Twitter）
 */
public class IntentShare implements PlatformShare {
    private final String packageName;
    /**
     * Used only by openPlatform; the share methods use the activity passed to each call.
     */
    private final Activity activity;

    public IntentShare(String packageName, Activity activity) {
        this.packageName = packageName;
        this.activity = activity;
    }

    @Override
    public void shareText(String text, MethodChannel.Result result, Activity activity) {
        send(activity, result, ShareUtil.createShareIntent("text/plain", packageName, null, text, null));
    }

    @Override
    public void shareImage(Activity activity, File imgFile, MethodChannel.Result result) {
        shareStream(activity, imgFile, "image/*", null, null, result);
    }

    @Override
    public void shareFile(File file, String fileName, String msg, Activity activity, MethodChannel.Result result) {
        shareStream(activity, file, "*/*", fileName, msg, result);
    }

    @Override
    public void shareWebpage(String url, String title, String content, File thumFile, MethodChannel.Result result,
                             Activity activity) {
        // content and thumFile are not used. The page goes out as a text link, the same as music
        // and video.
        shareLink(url, title, result, activity);
    }

    @Override
    public void shareMusic(String url, String title, String content, File thumbFile,
                           MethodChannel.Result result, Activity activity) {
        shareLink(url, title, result, activity);
    }

    @Override
    public void shareVideo(String url, String title, String content, File thumbFile,
                           MethodChannel.Result result, Activity activity) {
        shareLink(url, title, result, activity);
    }

    /**
     * 打开 packageName（为空时打开该平台的应用）：有 url 时在应用里打开 url，否则打开应用；未安装时跳转前失败。系统分享不支持
     */
    @Override
    public void openPlatform(String packageName, String url, MethodChannel.Result result) {
        if (this.packageName == null) {
            PlatformShare.super.openPlatform(packageName, url, result);
            return;
        }
        // An empty packageName falls back to this share's own package, so an empty name on the
        // LINE share opens jp.naver.line.android.
        String target = TextUtils.isEmpty(packageName) ? this.packageName : packageName;
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(target);
        // A null launch intent means the package has no launchable activity, and that case is
        // reported as not installed.
        if (launch == null) {
            LaSharePlugin.resultFail(result, target + " not installed");
            return;
        }
        // With a url, a VIEW intent restricted to the target package opens the url in that app.
        // Without a url, the app's launch intent is started.
        send(activity, result, TextUtils.isEmpty(url) ? launch
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(target));
    }

    private void shareLink(String url, String title, MethodChannel.Result result, Activity activity) {
        // The title becomes the subject and heads the text, so title Lesson and url u give Lesson
        // and u on separate lines. With no title the text is just the url.
        send(activity, result, ShareUtil.createShareIntent("text/plain", packageName, title,
                title == null ? url : title + "\n" + url, null));
    }

    private void shareStream(Activity activity, File file, String type, String subject, String text,
                             MethodChannel.Result result) {
        if (file == null || !file.isFile()) {
            LaSharePlugin.resultFail(result, "file not found");
            return;
        }
        Uri uri = ShareUtil.generateFilePath(activity, file, packageName);
        Intent intent = ShareUtil.createShareIntent(type, packageName, subject, text, uri);
        // The read grant lets the receiving app read the content URI.
        send(activity, result, intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    private void send(Activity activity, MethodChannel.Result result, Intent intent) {
        try {
            // Success means only that the target activity or chooser opened, not that the user
            // finished sharing.
            activity.startActivity(packageName == null ? Intent.createChooser(intent, null) : intent);
            result.success(true);
        } catch (ActivityNotFoundException e) {
            LaSharePlugin.resultFail(result, intent.getPackage() + " not installed");
        }
    }
}
