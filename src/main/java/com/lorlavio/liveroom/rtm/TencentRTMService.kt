/*
 * Wraps the Tencent IM V2TIMManager singleton so the live room can start it, log in, join a
 * signalling group and shut it down again. initWithAppId must succeed before loginWithUserSig,
 * which retries failed logins on a main-thread Handler. After a successful login it hands the
 * caller's callbacks to groupManager to join the group. SDK connection events arrive on a stored
 * listener, are recorded with DataTracker and are forwarded to the optional TencentRTMListener.
 * unInit tears things down in a fixed order: remove the listener, quit the group, log out,
 * uninitialise the SDK, then clear the retry state.
 */
package com.lorlavio.liveroom.rtm

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import com.lorlavio.android.datatrack.DataTracker
import com.lorlavio.liveroom.LiveRoom
import com.lorlavio.liveroom.activity.main.init.SignalSource
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMLogListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMSDKConfig
import com.tencent.imsdk.v2.V2TIMSDKListener
import com.tencent.imsdk.v2.V2TIMUserFullInfo

class TencentRTMService {
    private val TAG = "TencentRTMService"

    // Service state
    var isInitialized = false
        /**
         * Set to true only after initSDK reports success and set back to false only by unInit, so
         * outside code can read it but not change it.
         */
        private set
    /**
     * Becomes true in the login success callback and false only when the logout callback reports
     * success.
     */
    var isLoggedIn = false
        private set
    /**
     * Cleared when quitGroup succeeds in unInit; nothing in this class sets it to true.
     */
    private var isJoinGroup = false
    // Reconnection mechanism
    private var reconnectAttempts = 0
    /**
     * With the first attempt included, a login can call the SDK up to four times: attempts 0, 1
     * and 2 each schedule a retry, and the failure at 3 gives up, with about 9 seconds of delays
     * in total.
     */
    private val MAX_RECONNECT_ATTEMPTS = 3
    private val RECONNECT_DELAY = 3000L // 3 seconds
    /**
     * Created lazily on the main looper, so every retry runs on the main thread;
     * resetReconnectState cancels any retry still pending.
     */
    private var reconnectHandler: Handler? = null
    /**
     * Holds the description of the latest failed attempt, reported as the reason when a later
     * attempt succeeds and then cleared.
     */
    private var lastError: String? = null
    // Listener
    var listener: TencentRTMListener? = null
    // SDK listener
    private var sdkListener: V2TIMSDKListener? = null
    // Managers
    val messageManager = TencentRTMMessageManager()
    val groupManager = TencentRTMGroupManager()
    
    /**
     * Initialize Tencent IM service with SDK App ID
     * @param context Application context
     * @param sdkAppId SDK App ID
     * @param userId User ID
     * @return initialization result
     */
    fun initWithAppId(context: Context, sdkAppId: Int, userId: String): Boolean {
        // On a repeat call nothing is reinitialised and the new sdkAppId is ignored.
        if (isInitialized) {
            Log.w(TAG, "TencentRTMService already initialized")
            return true
        }
        val config = V2TIMSDKConfig().apply {
            logLevel = 4
            logListener = object : V2TIMLogListener() {
                override fun onLog(logLevel: Int, logContent: String?) {
                    // Handle Tencent IM SDK logs (3 debug, 4 info, 5 warn, 6 error)
                    when (logLevel) {
                        3 -> {
                            Log.d(TAG, "SDK Debug: $logContent")
                        }
                        4 -> {
                            Log.i(TAG, "SDK Info: $logContent")
                        }
                        5 -> {
                            Log.w(TAG, "SDK Warn: $logContent")
                        }
                        6 -> {
                            Log.e(TAG, "SDK Error: $logContent")
                        }
                    }
                }
            }
        }
        // Add SDK listener and store reference, removing the one of an earlier init
        sdkListener?.let { V2TIMManager.getInstance().removeIMSDKListener(it) }
        // Any earlier listener is removed first, so SDK events are never delivered twice after a
        // failed init or after unInit followed by a new init.
        sdkListener = createSDKListener()
        V2TIMManager.getInstance().addIMSDKListener(sdkListener!!)
        // Initialize SDK
        val result = V2TIMManager.getInstance().initSDK(
            context,
            sdkAppId,
            config
        )
        // On failure isInitialized stays false, so the caller can simply call this again.
        return if (result) {
            isInitialized = true
            Log.d(TAG, "TencentRTMService initialized successfully with SDKAppID: $sdkAppId")
            result
        } else {
            Log.e(TAG, "TencentRTMService initialization failed")
            result
        }
    }

    /**
     * Login with user signature, then join the group
     * @param groupId Group ID
     * @param userId User ID
     * @param userSig User signature
     * @param onSuccess Success callback
     * @param onError Failure callback
     */
    fun loginWithUserSig(
        groupId:String,
        userId: String,
        userSig: String,
        onSuccess: () -> Unit,
        onError: (code: Int, desc: String) -> Unit
    ) {
        // Fails at once with code -1, without touching the SDK or the retry counter.
        if (!isInitialized) {
            Log.e(TAG, "TencentRTMService not initialized")
            onError(-1, "Service not initialized")
            return
        }
        
        // Taken on each call, so a retry measures only its own attempt, not the delays before it.
        val startConnectTime = SystemClock.elapsedRealtime()
        V2TIMManager.getInstance().login(userId, userSig, object : V2TIMCallback {
            override fun onSuccess() {
                Log.d(TAG, "TencentRTM login success")
                isLoggedIn = true
                val duration = SystemClock.elapsedRealtime() - startConnectTime
                // retries records how many attempts failed before this one, for example 2 when the
                // third call succeeds.
                DataTracker.log("SIGNAL_CONN_OK", null, hashMapOf<String, Any>(
                    "signalSource" to SignalSource.TENCENT_IM,
                    "duration" to duration,
                    "reason" to (lastError ?: ""),
                    "retries" to reconnectAttempts
                ))
                lastError = null
                // Reset before the group join, so a later login starts with the full retry budget.
                reconnectAttempts = 0 // Reset reconnect counter on success
                // The caller's callbacks are passed to the join, so onSuccess means both login and
                // group join finished, and a join failure reaches onError without any retry.
                groupManager.joinGroup(groupId,"groupName",onSuccess,onError)
            }

            override fun onError(code: Int, desc: String?) {
                // Attempt reconnection
                if (reconnectAttempts < MAX_RECONNECT_ATTEMPTS) {
                    reconnectAttempts++
                    Log.w(TAG, "Attempting to reconnect... ($reconnectAttempts/$MAX_RECONNECT_ATTEMPTS)")
                    // Initialize handler if needed
                    if (reconnectHandler == null) {
                        reconnectHandler = Handler(Looper.getMainLooper())
                    }
                    lastError = desc
                    // Schedule reconnection
                    reconnectHandler?.postDelayed({
                        // The retry goes back through the isInitialized check, so a retry that
                        // fires after unInit fails with -1 unless resetReconnectState has already
                        // cancelled it.
                        loginWithUserSig(groupId,userId, userSig, onSuccess, onError)
                    }, RECONNECT_DELAY)
                } else {
                    // The counter is not reset on this path; until a login succeeds or
                    // resetReconnectState runs, a new call reports its first error without
                    // retrying.
                    DataTracker.log("SIGNAL_CONN_FAIL", null, hashMapOf<String, Any>(
                        "signalSource" to SignalSource.TENCENT_IM,
                        "reason" to (desc ?: "Max reconnection attempts reached"),
                        "retries" to reconnectAttempts,
                        "duration" to (SystemClock.elapsedRealtime() - startConnectTime)
                    ))
                    Log.e(TAG, "Max reconnection attempts reached or non-retryable error")
                    onError.invoke(code, desc ?: "Unknown error")
                }
            }
        })
    }


    /**
     * Logout from Tencent RTM
     */
    fun logout() {
        // Does nothing when not logged in, so unInit can call it safely either way.
        if (!isLoggedIn) {
            Log.w(TAG, "TencentRTM not logged in")
            return
        }

        V2TIMManager.getInstance().logout(object : V2TIMCallback {
                override fun onSuccess() {
                    Log.d(TAG, "TencentRTM logout success")
                    DataTracker.log("SIGNAL_DISCONN", null, hashMapOf<String, Any>(
                        "signalSource" to SignalSource.TENCENT_IM,
                        "reason" to "User logout"
                    ))
                    // On failure the flag stays true, so isNetworkConnected keeps returning true.
                    isLoggedIn = false
                }

                override fun onError(code: Int, desc: String?) {
                    Log.e(TAG, "TencentRTM logout failed: code=$code, desc=$desc")
                }
            })
    }
    
    /**
     * Destroy Tencent IM service
     */
    fun unInit() {
        // 移除SDK监听器
        sdkListener?.let {
            // Removed first, so connection events raised during teardown are no longer forwarded
            // to listener.
            V2TIMManager.getInstance().removeIMSDKListener(it)
            sdkListener = null
        }

        try {
            // A null anywhere in the room-info chain skips the quit, and any exception is logged
            // so that teardown continues.
            val rtmGroupId = LiveRoom.getInstance().getRoomInfo()?.getTenRtm()?.getRtmGroupId()
            rtmGroupId?.let {
                groupManager.quitGroup(it, {
                    // Mark group as left
                    isJoinGroup = false

                }, { code, desc ->
                    Log.e(TAG, "TencentRTM quit group failed: code=$code, desc=$desc")
                })
            }
        }catch (error: Exception){
            Log.e(TAG, "TencentRTM quit group failed: ${error.message}")
        }

        // 如果已登录，先登出
        if (isLoggedIn) {
            // logout is asynchronous: unInitSDK below runs without waiting for its callback.
            logout()
        }
        
        // 反初始化SDK
        if (isInitialized) {
            V2TIMManager.getInstance().unInitSDK()
            isInitialized = false
            Log.d(TAG, "TencentRTMService uninitialized successfully")
        }
        
        // 重置重连状态
        resetReconnectState()

    }
    
    /**
     * Create SDK listener
     */
    private fun createSDKListener(): V2TIMSDKListener {
        // Each callback logs and forwards to listener when one is set; failures, kick-offs and
        // expired signatures are also recorded with DataTracker. A null error is forwarded as an
        // empty string, and a null info is not forwarded at all.
        return object : V2TIMSDKListener() {
            override fun onConnecting() {
                Log.d(TAG, "TencentRTM connecting...")
                listener?.onConnecting()
            }
            
            override fun onConnectSuccess() {
                Log.d(TAG, "TencentRTM connect success")
                listener?.onConnectSuccess()
            }
            
            override fun onConnectFailed(code: Int, error: String?) {
                Log.e(TAG, "TencentRTM connect failed: code=$code, error=$error")
                DataTracker.log("SIGNAL_CONN_FAIL", null, hashMapOf<String, Any>(
                    "signalSource" to SignalSource.TENCENT_IM,
                    "reason" to (error ?: "Connection failed")
                ))
                listener?.onConnectFailed(code, error ?: "")
            }
            
            override fun onKickedOffline() {
                Log.w(TAG, "TencentRTM kicked offline")
                DataTracker.log("SIGNAL_DISCONN", null, hashMapOf<String, Any>(
                    "signalSource" to SignalSource.TENCENT_IM,
                    "reason" to "User kicked offline"
                ))
                listener?.onKickedOffline()
            }
            
            override fun onUserSigExpired() {
                Log.w(TAG, "TencentRTM userSig expired")
                DataTracker.log("SIGNAL_DISCONN", null, hashMapOf<String, Any>(
                    "signalSource" to SignalSource.TENCENT_IM,
                    "reason" to "UserSig expired"
                ))
                listener?.onUserSigExpired()
            }
            
            override fun onSelfInfoUpdated(info: V2TIMUserFullInfo?) {
                Log.d(TAG, "TencentRTM self info updated")
                info?.let { listener?.onSelfInfoUpdated(it) }
            }
        }
    }
    
    /**
     * Get current Tencent IM connection state
     * @return Connection state, or -1 if not initialized
     */
    fun getConnectionState(): Int {
       return if (isInitialized) {
            // Returns the SDK's own login status code; -1 is used only here to mean the service is
            // not initialised.
            V2TIMManager.getInstance().getLoginStatus()
        } else {
            -1
        }
    }

    /**
     * Check if Tencent IM is connected and logged in
     * @return Connection status
     */
    fun isNetworkConnected(): Boolean {
        // Reads only the local flags and does no network check.
        return isInitialized && isLoggedIn
    }

    /**
     * Get SDK version
     * @return SDK version string
     */
    fun getSDKVersion(): String {
        // Queries the SDK whether or not initWithAppId has run.
        return V2TIMManager.getInstance().getVersion()
    }



    /**
     * Reset reconnection state
     */
    fun resetReconnectState() {
        // Passing null removes every pending retry posted on this handler, not just the latest
        // one.
        reconnectAttempts = 0
        reconnectHandler?.removeCallbacksAndMessages(null)
    }
}
