/*
 * Shares to WeChat by wrapping the content in a WXMediaMessage and sending a SendMessageToWX
 * request for the scene chosen at construction. Text, image and file messages are built directly.
 * Web page, music and video go through sendMedia, which adds the title, description and an
 * optional thumbnail. Every path ends in send, which answers true when MyApplication.mWechatApi
 * accepts the request and a before-jump failure otherwise. Image and file shares fail first with
 * "file not found" when the file is missing.
 */
package com.fenlarix.share.platform;

import android.app.Activity;

import com.fenlarix.connect.MyApplication;
import com.fenlarix.share.LaSharePlugin;
import com.fenlarix.share.PlatformShare;
import com.fenlarix.share.util.ShareUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * 微信分享：会话或朋友圈（scene），通过 MyApplication.mWechatApi 发送 SendMessageToWX
 */
public class WechatShare implements PlatformShare {
    /**
     * The package that the file content URIs are generated for, so that WeChat can read them.
     */
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    /**
     * Copied into every request. The plugin passes the session or timeline scene constant.
     */
    private final int scene;

    public WechatShare(int scene) {
        this.scene = scene;
    }

    @Override
    public void shareText(String text, MethodChannel.Result result, Activity activity) {
        WXTextObject textObject = new WXTextObject(text);
        WXMediaMessage msg = new WXMediaMessage(textObject);
        // The text is also used as the message description.
        msg.description = text;
        send("text", msg, result);
    }

    @Override
    public void shareImage(Activity activity, File imgFile, MethodChannel.Result result) {
        if (imgFile == null || !imgFile.isFile()) {
            LaSharePlugin.resultFail(result, "file not found");
            return;
        }
        WXImageObject imageObject = new WXImageObject();
        // 微信通过 FileProvider 读取文件
        imageObject.setImagePath(ShareUtil.generateFilePath(activity, imgFile, WECHAT_PACKAGE).toString());
        send("img", new WXMediaMessage(imageObject), result);
    }

    @Override
    public void shareFile(File file, String fileName, String msg, Activity activity, MethodChannel.Result result) {
        if (file == null || !file.isFile()) {
            LaSharePlugin.resultFail(result, "file not found");
            return;
        }
        // The file goes to WeChat as the string form of its content URI, not as a filesystem path.
        WXFileObject fileObject = new WXFileObject(ShareUtil.generateFilePath(activity, file, WECHAT_PACKAGE).toString());
        WXMediaMessage message = new WXMediaMessage(fileObject);
        // fileName becomes the title shown for the file, and msg its description.
        message.title = fileName;
        message.description = msg;
        send("file", message, result);
    }

    @Override
    public void shareWebpage(String url, String title, String content, File thumFile, MethodChannel.Result result,
                             Activity activity) {
        sendMedia("webpage", new WXWebpageObject(url), title, content, thumFile, result);
    }

    @Override
    public void shareMusic(String url, String title, String content, File thumbFile,
                           MethodChannel.Result result, Activity activity) {
        WXMusicObject musicObject = new WXMusicObject();
        musicObject.musicUrl = url;
        sendMedia("music", musicObject, title, content, thumbFile, result);
    }

    @Override
    public void shareVideo(String url, String title, String content, File thumbFile,
                           MethodChannel.Result result, Activity activity) {
        WXVideoObject videoObject = new WXVideoObject();
        videoObject.videoUrl = url;
        sendMedia("video", videoObject, title, content, thumbFile, result);
    }

    private void sendMedia(String type, WXMediaMessage.IMediaObject mediaObject, String title, String content,
                           File thumbFile, MethodChannel.Result result) {
        WXMediaMessage msg = new WXMediaMessage(mediaObject);
        msg.title = title;
        msg.description = content;
        // A missing thumbnail file is skipped and the message is sent without thumbData. An
        // existing one is read whole into memory.
        if (thumbFile != null && thumbFile.isFile()) {
            try {
                msg.thumbData = Files.readAllBytes(thumbFile.toPath());
            } catch (IOException e) {
                // An unreadable thumbnail stops the share: a failure is answered instead of
                // sending the message without it.
                LaSharePlugin.resultFail(result, "thumb not readable");
                return;
            }
        }
        send(type, msg, result);
    }

    private void send(String type, WXMediaMessage msg, MethodChannel.Result result) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction joins the message kind with the current time in milliseconds, such as
        // text followed by the clock value, so requests made in different milliseconds get
        // different ids.
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        // A true from sendReq is answered as success, and the share's outcome inside WeChat is not
        // awaited.
        if (MyApplication.mWechatApi.sendReq(req)) {
            result.success(true);
        } else {
            LaSharePlugin.resultFail(result, "WeChat not available");
        }
    }
}
