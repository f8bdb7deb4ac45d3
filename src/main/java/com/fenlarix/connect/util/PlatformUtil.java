/*
 * Tells whether an app with the given package name is installed. getPackageInfo succeeds for an
 * installed package and throws NameNotFoundException otherwise, which gives false.
 */
package com.fenlarix.connect.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 第三方客户端
 */
public class PlatformUtil {

    public static boolean isClientInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
