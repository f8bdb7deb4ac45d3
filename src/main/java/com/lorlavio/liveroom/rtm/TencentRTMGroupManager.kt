/*
 * Wraps the IM SDK's group join, quit and dismiss calls so that callers pass plain Kotlin lambdas
 * instead of V2TIMCallback objects. Each method returns at once, and the matching lambda runs
 * later when the SDK reports back. A null error description from the SDK becomes "Unknown error",
 * so failure gets a non-null string. Only joining is tracked through DataTracker, as a start event
 * followed by an OK or FAIL event with the elapsed time.
 */
package com.lorlavio.liveroom.rtm

import android.os.SystemClock
import android.util.Log

import com.lorlavio.android.datatrack.DataTracker
import com.lorlavio.liveroom.activity.main.init.SignalSource
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager

/**
 * 腾讯云RTM群组管理器
 * 负责群组的加入、退出、解散操作
 */
class TencentRTMGroupManager {
    private val TAG = "TencentRTMGroupManager"

    /**
     * 加入群组
     * @param groupId 群组ID
     * @param message 加入群组时的消息
     * @param success 成功回调
     * @param failure 失败回调
     */
    fun joinGroup(
        groupId: String,
        message: String,
        success: () -> Unit,
        failure: (Int, String) -> Unit
    ) {
        // The start event is logged before the SDK call, so an attempt is counted even when no
        // result event follows.
        DataTracker.log("SIGNAL_SUB", null, hashMapOf<String, Any>("signalSource" to SignalSource.TENCENT_IM))
        // elapsedRealtime is monotonic, so wall-clock changes during the join do not skew the
        // measured duration.
        val startConnectTime = SystemClock.elapsedRealtime()
        V2TIMManager.getInstance().joinGroup(groupId, message, object : V2TIMCallback {
            override fun onSuccess() {
                Log.d(TAG, "Join group success: $groupId")
                // Milliseconds since the request was made. For example, a start of 5000 and a
                // reply at 5350 gives 350.
                val duration = SystemClock.elapsedRealtime() - startConnectTime
                DataTracker.log("SIGNAL_SUB_OK", null, hashMapOf<String, Any>("signalSource" to SignalSource.TENCENT_IM, "duration" to duration))
                success()
            }

            override fun onError(code: Int, desc: String?) {
                Log.e(TAG, "Join group failed: code=$code, desc=$desc")
                val duration = SystemClock.elapsedRealtime() - startConnectTime
                // The same fallback string goes into both the tracked reason and the failure
                // callback, so the two agree.
                DataTracker.log("SIGNAL_SUB_FAIL", null, hashMapOf<String, Any>("signalSource" to SignalSource.TENCENT_IM, "duration" to duration, "reason" to (desc ?: "Unknown error")))
                failure(code, desc ?: "Unknown error")
            }
        })
    }

    /**
     * 退出群组
     * @param groupId 群组ID
     * @param success 成功回调
     * @param failure 失败回调
     */
    fun quitGroup(groupId: String, success: () -> Unit, failure: (Int, String) -> Unit) {
        // Unlike joinGroup, quitting and dismissing send no tracking events.
        V2TIMManager.getInstance().quitGroup(groupId, object : V2TIMCallback {
            override fun onSuccess() {
                Log.d(TAG, "Quit group success: $groupId")
                success()
            }

            override fun onError(code: Int, desc: String?) {
                Log.e(TAG, "Quit group failed: code=$code, desc=$desc")
                failure(code, desc ?: "Unknown error")
            }
        })
    }

    /**
     * 解散群组
     * @param groupId 群组ID
     * @param success 成功回调
     * @param failure 失败回调
     */
    fun dismissGroup(groupId: String, success: () -> Unit, failure: (Int, String) -> Unit) {
        V2TIMManager.getInstance().dismissGroup(groupId, object : V2TIMCallback {
            override fun onSuccess() {
                Log.d(TAG, "Dismiss group success: $groupId")
                success()
            }

            override fun onError(code: Int, desc: String?) {
                Log.e(TAG, "Dismiss group failed: code=$code, desc=$desc")
                failure(code, desc ?: "Unknown error")
            }
        })
    }

}
