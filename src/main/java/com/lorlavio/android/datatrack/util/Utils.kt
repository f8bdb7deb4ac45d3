/*
 * Device helpers for tracking. getNetType maps the active network to a small code (0 other, 1 3G,
 * 2 4G, 3 5G, 4 Wi-Fi), reading the cellular generation only when READ_PHONE_STATE is granted.
 * getDeviceId makes a random UUID once and keeps it in SharedPreferences, so later calls return
 * the same value.
 */
package com.lorlavio.android.datatrack.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import java.util.UUID

object Utils {

    /**
     * These codes are private, so callers only see the raw Int and must match these values
     * themselves.
     */
    private const val NETWORK_TYPE_OTHER = 0
    private const val NETWORK_TYPE_3G = 1
    private const val NETWORK_TYPE_4G = 2
    private const val NETWORK_TYPE_5G = 3
    private const val NETWORK_TYPE_WIFI = 4

    /**
     * Wi-Fi is tested first, so a network with both Wi-Fi and cellular transport gives 4; a
     * missing capabilities object or a network without the INTERNET capability gives 0.
     */
    fun getNetType(context: Context): Int {
        var status = NETWORK_TYPE_OTHER
        val connectivityManager = context.getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetwork
        val nc = connectivityManager.getNetworkCapabilities(activeNetwork)
        if (nc == null) {
            status = NETWORK_TYPE_OTHER
        } else if (nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                status = NETWORK_TYPE_WIFI
            } else {
                // 检查是否有READ_PHONE_STATE权限
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) ==
                    PackageManager.PERMISSION_GRANTED) {
                    // dataNetworkType is read only after the permission check, since it needs
                    // READ_PHONE_STATE; without the permission a cellular link is assumed to be
                    // 4G.
                    val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                    if (tm != null) {
                        // For example NR gives 3, UMTS gives 1, and an unlisted type such as EDGE
                        // gives 0 even though the network has internet.
                        when (tm.dataNetworkType) {
                            TelephonyManager.NETWORK_TYPE_LTE,
                            TelephonyManager.NETWORK_TYPE_IWLAN -> {
                                status = NETWORK_TYPE_4G
                            }
                            TelephonyManager.NETWORK_TYPE_NR -> {
                                status = NETWORK_TYPE_5G
                            }
                            TelephonyManager.NETWORK_TYPE_HSPA,
                            TelephonyManager.NETWORK_TYPE_HSDPA,
                            TelephonyManager.NETWORK_TYPE_HSPAP,
                            TelephonyManager.NETWORK_TYPE_EHRPD -> {
                                status = NETWORK_TYPE_3G
                            }
                            TelephonyManager.NETWORK_TYPE_HSUPA,
                            TelephonyManager.NETWORK_TYPE_UMTS,
                            TelephonyManager.NETWORK_TYPE_EVDO_0,
                            TelephonyManager.NETWORK_TYPE_EVDO_A,
                            TelephonyManager.NETWORK_TYPE_EVDO_B -> {
                                status = NETWORK_TYPE_3G
                            }
                            else -> {
                                status = NETWORK_TYPE_OTHER
                            }
                        }
                    } else {
                        status = NETWORK_TYPE_4G
                    }
                } else {
                    status = NETWORK_TYPE_4G
                }
            }
        } else {
            status = NETWORK_TYPE_OTHER
        }
        return status
    }

    /**
     * The first call saves the UUID with apply(), which writes in the background; later calls
     * return the cached string until the app's data is cleared.
     */
    fun getDeviceId(context: Context):String {
        val sp = context.getSharedPreferences("datatracker", Context.MODE_PRIVATE)

        val cache = sp.getString("deviceId", null)
        if(cache != null) {
            return cache
        }

        val deviceId = UUID.randomUUID().toString()

        sp.edit().putString("deviceId", deviceId).apply()

        return deviceId

    }
}
