/*
 * Declares the share actions a sharing platform implements: text, image, file, webpage, music and
 * video. Each action receives a Flutter MethodChannel.Result for its reply, and most also receive
 * the calling Activity.
 */
package com.fenlarix.share;

import android.app.Activity;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;

public interface PlatformShare {

    void shareText(String text, MethodChannel.Result result, Activity activity);

    void shareImage(Activity activity, File imgFile, MethodChannel.Result result);

    void shareFile(File file, String fileName, String msg, Activity activity, MethodChannel.Result result);

    void shareWebpage(String url, String title, String content, File thumFile, MethodChannel.Result result,
                      Activity activity);

    void shareMusic(String url, String title, String content, File thumbFile,
                    MethodChannel.Result result, Activity activity);

    void shareVideo(String url, String title, String content, File thumbFile,
                    MethodChannel.Result result, Activity activity);

    /**
     * A platform that does not override this replies through LaSharePlugin.resultFail with "not
     * support", ignoring packageName and url.
     */
    default void openPlatform(String packageName, String url, MethodChannel.Result result) {
        // 默认不支持
        LaSharePlugin.resultFail(result, "not support");
    }
}
