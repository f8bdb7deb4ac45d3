/*
 * Turns a file into a Uri that another app can read and builds ACTION_SEND intents for sharing.
 * The Uri from generateFilePath is meant to be passed as the fileUri of createShareIntent.
 */
package com.fenlarix.share.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.fenlarix.share.provider.ShareFileProvider;

import java.io.File;

/**
 *
 * 分享通用工具，Intent分享和路径管理
 *
 */

public class ShareUtil {

    /**
     * Appended to the app's own package name to form the FileProvider authority, so each app using
     * this code gets a distinct authority.
     */
    private static final String FILE_PROVIDER_AUTHORITY_SUFFIX = ".share.fileprovider";

    /**
     * 管理内部的文件
     *
     * @param context     上下文
     * @param file        要分享的文件
     * @param packageName 需要授予读取权限的应用包名，可为空
     * @return 文件的Uri
     */
    public static Uri generateFilePath(Context context, File file, String packageName) {
        Uri imageContentUri = null;
        try {
            imageContentUri = ShareFileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER_AUTHORITY_SUFFIX, file);
            if(!TextUtils.isEmpty(packageName)) {
                // Read access is granted only to the named package. With an empty name, no grant
                // is made here.
                context.grantUriPermission(packageName, imageContentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        } catch (IllegalArgumentException e) {
            // getUriForFile throws IllegalArgumentException when the file lies outside the
            // provider's configured paths, so a plain file Uri is returned instead.
            imageContentUri = Uri.fromFile(file);
        }
        return imageContentUri;
    }

    public static Intent createShareIntent(String type, String packageName, String subject, String text, Uri fileUri) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType(type);
        if (!TextUtils.isEmpty(packageName)) {
            // With no package set, the intent stays implicit and any app that handles the type can
            // receive it.
            intent.setPackage(packageName);
        }
        if (!TextUtils.isEmpty(subject)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (fileUri != null) {
            // A null fileUri gives a share with only a subject and text.
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        }
        return intent;
    }
}
