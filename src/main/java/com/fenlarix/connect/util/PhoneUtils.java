package com.fenlarix.connect.util;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.Utils;
import com.fenlarix.connect.MyApplication;

/**
 * 设备信息
 */
public class PhoneUtils {

    /** A large or larger screen; a tablet with telephony is a tablet too. */
    public static boolean isTablet() {
        Utils.init((Application) MyApplication.getContext());
        return DeviceUtils.isTablet();
    }

    /** The device has a phone radio. */
    public static boolean isPhone() {
        Utils.init((Application) MyApplication.getContext());
        return com.blankj.utilcode.util.PhoneUtils.isPhone();
    }

    public static String getSimOperatorName() {
        Utils.init((Application) MyApplication.getContext());
        return com.blankj.utilcode.util.PhoneUtils.getSimOperatorName();
    }

    /** An id kept for this installation; the data-tracking SDK reports the same one. */
    public static String getDeviceId(Context context) {
        return com.lorlavio.android.datatrack.util.Utils.INSTANCE.getDeviceId(context);
    }
}
