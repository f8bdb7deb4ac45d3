/*
 * Lets Flutter pick one file over the "filePicker/plugin" channel. pickFile opens the system
 * picker for a MIME type and holds on to the call's Result. onActivityResult later answers that
 * Result with the path of a cache copy of the chosen file, with null on cancel, or with a
 * PICK_FAILED error when copying throws. The activity binding supplies both the activity that
 * starts the picker and the result callback, so pickFile needs an attached activity.
 */
package com.fenlarix.connect.plugin;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * 选择文件：打开系统文件选择器，把选中的文件复制到缓存目录，回复其路径；取消时回复 null
 */
public class FilePickerPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler,
        PluginRegistry.ActivityResultListener {
    /**
     * Tags the picker request so onActivityResult can ignore results meant for other requests.
     */
    private static final int REQUEST_PICK_FILE = 0x46;
    private Activity activity;
    /**
     * The Result of the pickFile call that is waiting for the picker. It is set just before the
     * picker opens and cleared as soon as the result arrives.
     */
    private MethodChannel.Result pendingResult;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        MethodChannel channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "filePicker/plugin");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        activity = binding.getActivity();
        // Registers this plugin to receive the picker's result through the activity binding.
        binding.addActivityResultListener(this);
    }

    @Override
    public void onDetachedFromActivity() {
        activity = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("pickFile")) {
            // The argument {mimeType} is optional; any file may be picked without it.
            Map<String, Object> arguments = call.arguments();
            String mimeType = arguments == null ? null : (String) arguments.get("mimeType");
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .setType(TextUtils.isEmpty(mimeType) ? "*/*" : mimeType);
            pendingResult = result;
            activity.startActivityForResult(intent, REQUEST_PICK_FILE);
        } else {
            result.notImplemented();
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_FILE || pendingResult == null) {
            return false;
        }
        // The Result is taken and cleared before replying, so a repeated or late result with this
        // request code is not answered a second time.
        MethodChannel.Result result = pendingResult;
        pendingResult = null;
        // Cancel, missing data and a missing URI are all answered with null, not with an error.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            result.success(null);
            return true;
        }
        try {
            result.success(copyToCache(data.getData()));
        } catch (IOException e) {
            result.error("PICK_FAILED", e.getMessage(), null);
        }
        return true;
    }

    private String copyToCache(Uri uri) throws IOException {
        File dir = new File(activity.getCacheDir(), "file_picker");
        dir.mkdirs();
        // A later pick with the same display name replaces the earlier copy, because
        // FileOutputStream truncates an existing file.
        File file = new File(dir, displayName(uri));
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, which ends the loop. Each chunk of up to 8192
            // bytes is written as soon as it is read.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file.getAbsolutePath();
    }

    private String displayName(Uri uri) {
        try (Cursor cursor = activity.getContentResolver()
                .query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(0))) {
                // Only the last part of the display name is kept, so a name such as a/b.txt gives
                // b.txt inside file_picker.
                return new File(cursor.getString(0)).getName();
            }
        }
        // Without a usable display name, the URI's last path segment names the copy.
        return uri.getLastPathSegment();
    }
}
