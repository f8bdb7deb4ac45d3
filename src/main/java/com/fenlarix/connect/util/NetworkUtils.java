package com.fenlarix.connect.util;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.fenlarix.connect.MyApplication;

/**
 * 网络类型
 */
public class NetworkUtils {

    public enum NetworkType {
        NETWORK_ETHERNET,
        NETWORK_WIFI,
        NETWORK_5G,
        NETWORK_4G,
        NETWORK_3G,
        NETWORK_2G,
        NETWORK_UNKNOWN,
        NETWORK_NO
    }

    /**
     * The active connection of the application's context: Wi-Fi, a cellular generation, ethernet,
     * another kind (NETWORK_UNKNOWN) or none (NETWORK_NO).
     */
    public static NetworkType getNetworkType() {
        Utils.init((Application) MyApplication.getContext());
        return NetworkType.valueOf(com.blankj.utilcode.util.NetworkUtils.getNetworkType().name());
    }
}
