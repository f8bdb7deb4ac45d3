/*
 * Wraps one Agora RTM client for a live room: it creates and releases the client, logs in,
 * subscribes to a channel with metadata, and reads and writes that channel's metadata. Each async
 * call takes success and failure lambdas, which are run from the SDK's ResultCallback. Login,
 * subscribe and disconnect steps are also sent to DataTracker, with durations in milliseconds.
 * Call initWithAppId first: every other operation goes through mRtmClient with a safe call, so it
 * does nothing while the client is null. SDK storage and token-expiry events reach listener on the
 * main thread through runOnUiThread.
 */
package com.lorlavio.liveroom.rtm

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.blankj.utilcode.util.LogUtils
import com.lorlavio.android.datatrack.DataTracker
import com.lorlavio.liveroom.activity.main.init.SignalSource
import io.agora.rtm.ErrorInfo
import io.agora.rtm.LinkStateEvent
import io.agora.rtm.Metadata
import io.agora.rtm.MetadataItem
import io.agora.rtm.MetadataOptions
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmClient
import io.agora.rtm.RtmConfig
import io.agora.rtm.RtmConstants
import io.agora.rtm.RtmEventListener
import io.agora.rtm.StorageEvent
import io.agora.rtm.SubscribeOptions

class RTMService {

    /**
     * Prefix put on every log line this class writes.
     */
    internal val TAG = "PPRtmManager"
    /**
     * Null until initWithAppId runs and again after deInit. While it is null, every operation
     * skips the SDK call, so neither its success nor its failure lambda ever runs.
     */
    private var mRtmClient: RtmClient? = null
    /**
     * Receives metadata changes and token-expiry warnings, always on the main thread. While it is
     * null, those events are logged and then dropped.
     */
    var listener: PPRtmManagerListener? = null
    /**
     * Lets deInit send SIGNAL_DISCONN only when a client was created, so a second deInit in a row
     * logs nothing.
     */
    private var isInitialized = false
    /**
     * Set by the login success callback and cleared by a successful logout or by deInit.
     */
    private var isLoggedIn = false
    /**
     * Set by a successful subscribe and cleared by unsubscribe, logout or deInit. A failed call
     * leaves it unchanged.
     */
    private var isSubscribed = false
    /**
     * Bound to the main looper, so any block posted to it runs on the UI thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Kept in a field because the login callbacks read it later. A second login started before the
     * first one completes overwrites it, and the earlier callback then measures from the later
     * start.
     */
    private var startConnectTime = 0L
    /**
     * Reason of the most recent failed login. It is sent as "reason" with the next SIGNAL_CONN_OK
     * and then cleared, so a success after failures records what failed before it.
     */
    private var lastError:String? = null

    // Initialize RTM client
    fun initWithAppId(appId: String, userId: String) {
        // The event listener is fixed at build time, so storage and token events from this client
        // always go through RtmEventListenerImpl.
        val config = RtmConfig.Builder(appId, userId)
            .eventListener(RtmEventListenerImpl())
            .build()

        // isInitialized is set right after create, with no check of the result.
        mRtmClient = RtmClient.create(config)
        isInitialized = true
        LogUtils.d("${TAG} >> initWithAppId success")
    }

    // Deinitialize RTM client
    fun deInit() {
        if (isInitialized) {
            val extras = HashMap<String, Any>()
            extras["signalSource"] = SignalSource.AGORA_RTM

            extras["reason"] = "Service deInit"
            DataTracker.log("SIGNAL_DISCONN", null, extras)
        }
        // The reference is cleared before release, so any call made afterwards sees null and
        // becomes a no-op.
        mRtmClient = null
        RtmClient.release()
        // The flags are reset here directly, without waiting for any logout callback.
        isInitialized = false
        isLoggedIn = false
        isSubscribed = false
        LogUtils.d("${TAG} >> deInit completed")
    }

    // Login to RTM server
    fun loginRtmWithToken(token: String, success: () -> Unit, failure: (String) -> Unit) {
        val extras = HashMap<String, Any>()
        extras["signalSource"] = SignalSource.AGORA_RTM
        // SIGNAL_CON is logged before the null-safe login call, so it is recorded even when no
        // client exists.
        DataTracker.log("SIGNAL_CON", null, extras)
        startConnectTime = SystemClock.elapsedRealtime()
        mRtmClient?.login(token, object : ResultCallback<Void> {
            override fun onSuccess(aVoid: Void?) {
                isLoggedIn = true
                // elapsedRealtime is monotonic and is not affected by wall-clock changes. For
                // example, a start at 10000 and a success at 10350 give a duration of 350 ms.
                val duration = SystemClock.elapsedRealtime() - startConnectTime
                val extras = HashMap<String, Any>()
                extras["signalSource"] = SignalSource.AGORA_RTM
                extras["duration"] = duration
                // An empty string stands for "no earlier failure", so the map never holds a null
                // value.
                extras["reason"] = lastError ?: ""
                DataTracker.log("SIGNAL_CONN_OK", null, extras)
                lastError = null
                LogUtils.d("${TAG} >> loginRtmWithToken success")
                success()
            }

            override fun onFailure(errorInfo: ErrorInfo) {
                // Saved so that the next successful login can report it.
                lastError = errorInfo.errorReason
                val extras = HashMap<String, Any>()
                extras["signalSource"] = SignalSource.AGORA_RTM
                extras["reason"] = errorInfo.errorReason
                extras["code"] = errorInfo.errorCode
                extras["duration"] = SystemClock.elapsedRealtime() - startConnectTime
                DataTracker.log("SIGNAL_CONN_FAIL", null, extras)
                LogUtils.e("${TAG} >> loginRtmWithToken error: code=${errorInfo.errorCode} reason=${errorInfo.errorReason} operation=${errorInfo.operation}")
                failure(errorInfo.errorReason)
            }
        })
    }

    // Logout from RTM server
    fun logoutRtm() {
        // Only success clears the flags and logs SIGNAL_DISCONN. On failure the error is logged
        // and the state is left as it was.
        mRtmClient?.logout(object : ResultCallback<Void> {
            override fun onSuccess(aVoid: Void?) {
                val extras = HashMap<String, Any>()
                extras["signalSource"] = SignalSource.AGORA_RTM
                extras["reason"] = "User logout"
                DataTracker.log("SIGNAL_DISCONN", null, extras)
                isLoggedIn = false
                isSubscribed = false
                LogUtils.d("${TAG} >> logoutRtm success")
            }

            override fun onFailure(errorInfo: ErrorInfo) {
                LogUtils.e("${TAG} >> logoutRtm error: code=${errorInfo.errorCode} reason=${errorInfo.errorReason} operation=${errorInfo.operation}")
            }
        })
    }

    // Subscribe to channel
    fun subscribeChannel(channelId: String, success: () -> Unit, failure: (String) -> Unit) {
        val extras = HashMap<String, Any>()
        extras["signalSource"] = SignalSource.AGORA_RTM
        DataTracker.log("SIGNAL_SUB", null, extras)
        // A local value, unlike the login start time, so overlapping subscribe calls each measure
        // their own duration.
        val startTime = SystemClock.elapsedRealtime()
        val options = SubscribeOptions().apply {
            // Asks the SDK to include the channel's metadata with the subscription.
            setWithMetadata(true)
        }
        mRtmClient?.subscribe(channelId, options, object : ResultCallback<Void> {
            override fun onSuccess(aVoid: Void?) {
                isSubscribed = true
                val duration = SystemClock.elapsedRealtime() - startTime
                val extras = HashMap<String, Any>()
                extras["signalSource"] = SignalSource.AGORA_RTM
                extras["duration"] = duration
                DataTracker.log("SIGNAL_SUB_OK", null, extras)
                LogUtils.d("${TAG} >> subscribeChannel success")
                success()
            }

            // Failure logs SIGNAL_SUB_FAIL with the elapsed time and leaves isSubscribed
            // unchanged.
            override fun onFailure(errorInfo: ErrorInfo) {
                val duration = SystemClock.elapsedRealtime() - startTime
                val extras = HashMap<String, Any>()
                extras["signalSource"] = SignalSource.AGORA_RTM
                extras["reason"] = errorInfo.errorReason
                extras["duration"] = duration
                DataTracker.log("SIGNAL_SUB_FAIL", null, extras)
                LogUtils.e("${TAG} >> subscribeChannel error: code=${errorInfo.errorCode} reason=${errorInfo.errorReason} operation=${errorInfo.operation}")
                failure(errorInfo.errorReason)
            }
        })
    }

    // Unsubscribe from channel
    fun unsubscribeChannel(channelId: String, success: () -> Unit, failure: (String) -> Unit) {
        // Success clears isSubscribed and is tracked as SIGNAL_DISCONN. Failure is only logged and
        // passed to the caller.
        mRtmClient?.unsubscribe(channelId, object : ResultCallback<Void> {
            override fun onSuccess(aVoid: Void?) {
                isSubscribed = false
                val extras = HashMap<String, Any>()
                extras["signalSource"] = SignalSource.AGORA_RTM
                extras["reason"] = "User unsubscribe"
                DataTracker.log("SIGNAL_DISCONN", null, extras)
                LogUtils.d("${TAG} >> unsubscribeChannel success")
                success()
            }

            override fun onFailure(errorInfo: ErrorInfo) {
                LogUtils.e("${TAG} >> unsubscribeChannel error: code=${errorInfo.errorCode} reason=${errorInfo.errorReason} operation=${errorInfo.operation}")
                failure(errorInfo.errorReason)
            }
        })
    }

    // Renew token
    fun renewToken(token: String, success: () -> Unit, failure: (String) -> Unit) {
        // Sends no DataTracker event and changes no state flags. Only the caller's lambdas report
        // the outcome.
        mRtmClient?.renewToken(token, object : ResultCallback<Void> {
            override fun onSuccess(aVoid: Void?) {
                LogUtils.d("${TAG} >> renewToken success")
                success()
            }

            override fun onFailure(errorInfo: ErrorInfo) {
                LogUtils.e("${TAG} >> renewToken error: code=${errorInfo.errorCode} reason=${errorInfo.errorReason} operation=${errorInfo.operation}")
                failure(errorInfo.errorReason)
            }
        })
    }

    // Set channel metadata
    fun setChannelMetadata(channelId: String, items: List<MetadataItem>, success: () -> Unit, failure: (String) -> Unit) {
        val metadata = Metadata().apply {
            // Copies the caller's list into a new ArrayList, so later changes to the caller's list
            // do not reach the request.
            this.items = ArrayList(items)
        }
        val options = MetadataOptions().apply {
            // Asks the server to store the writer's user ID and a timestamp with each item. The
            // update and remove calls below request the same.
            setRecordUserId(true)
            setRecordTs(true)
        }
        // Metadata is written for the MESSAGE channel type, which is the same type used by the
        // get, update and remove calls.
        mRtmClient?.storage?.setChannelMetadata(channelId, RtmConstants.RtmChannelType.MESSAGE, metadata, options, "", object : ResultCallback<Void> {
            override fun onSuccess(aVoid: Void?) {
                LogUtils.d("${TAG} >> setChannelMetadata success")
                success()
            }

            override fun onFailure(errorInfo: ErrorInfo) {
                LogUtils.e("${TAG} >> setChannelMetadata error: code=${errorInfo.errorCode} reason=${errorInfo.errorReason} operation=${errorInfo.operation}")
                failure(errorInfo.errorReason)
            }
        })
    }

    // Get channel metadata
    fun getChannelMetadata(channelId: String, success: (List<MetadataItem>) -> Unit, failure: (String) -> Unit) {
        // Reads the channel's metadata without subscribing to it.
        mRtmClient?.storage?.getChannelMetadata(channelId, RtmConstants.RtmChannelType.MESSAGE, object : ResultCallback<Metadata> {
            override fun onSuccess(metadata: Metadata?) {
                LogUtils.d("${TAG} >> getChannelMetadata success: ${metadata?.items}")
                // A null Metadata is turned into an empty list, so the success lambda always
                // receives a list.
                success(metadata?.items ?: emptyList())
            }

            override fun onFailure(errorInfo: ErrorInfo) {
                LogUtils.e("${TAG} >> getChannelMetadata error: code=${errorInfo.errorCode} reason=${errorInfo.errorReason} operation=${errorInfo.operation}")
                failure(errorInfo.errorReason)
            }
        })
    }

    // Update channel metadata
    fun updateChannelMetadata(channelId: String, items: List<MetadataItem>, success: () -> Unit, failure: (String) -> Unit) {
        val metadata = Metadata().apply {
            // Builds the request the same way as setChannelMetadata, but passes it to the SDK's
            // update call.
            this.items = ArrayList(items)
        }
        val options = MetadataOptions().apply {
            setRecordUserId(true)
            setRecordTs(true)
        }
        mRtmClient?.storage?.updateChannelMetadata(channelId, RtmConstants.RtmChannelType.MESSAGE, metadata, options, "", object : ResultCallback<Void> {
            override fun onSuccess(aVoid: Void?) {
                LogUtils.d("${TAG} >> updateChannelMetadata success")
                success()
            }

            override fun onFailure(errorInfo: ErrorInfo) {
                LogUtils.e("${TAG} >> updateChannelMetadata error: code=${errorInfo.errorCode} reason=${errorInfo.errorReason} operation=${errorInfo.operation}")
                failure(errorInfo.errorReason)
            }
        })
    }

    // Remove channel metadata
    fun removeChannelMetadata(channelId: String, success: () -> Unit, failure: (String) -> Unit) {
        // No items are added, so the request names no particular keys.
        val metadata = Metadata()
        val options = MetadataOptions().apply {
            setRecordUserId(true)
            setRecordTs(true)
        }
        mRtmClient?.storage?.removeChannelMetadata(channelId, RtmConstants.RtmChannelType.MESSAGE, metadata, options, "", object : ResultCallback<Void> {
            override fun onSuccess(aVoid: Void?) {
                LogUtils.d("${TAG} >> removeChannelMetadata success")
                success()
            }

            override fun onFailure(errorInfo: ErrorInfo) {
                LogUtils.e("${TAG} >> removeChannelMetadata error: code=${errorInfo.errorCode} reason=${errorInfo.errorReason} operation=${errorInfo.operation}")
                failure(errorInfo.errorReason)
            }
        })
    }


    /**
     * Callbacks that runOnUiThread always invokes on the main thread.
     */
    interface PPRtmManagerListener{
        fun onMetadataReceived(items: List<MetadataItem>)
        fun onTokenPrivilegeWillExpire(channelName: String)
    }

    // Run block directly on the main thread, otherwise post it to the main handler
    private fun runOnUiThread(block: () -> Unit) {
        // Compares the current thread with the main looper's thread. On the main thread the block
        // runs at once; on any other thread it is queued on mHandler and runs later.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            block()
        } else {
            mHandler.post { block() }
        }
    }

    // RTM Event Listener Implementation
    inner class RtmEventListenerImpl : RtmEventListener {
        override fun onStorageEvent(event: StorageEvent?) {
            super.onStorageEvent(event)
            // Storage events of type SNAPSHOT return here, before logging, so only non-snapshot
            // storage events reach the listener.
            if (event?.eventType == RtmConstants.RtmStorageEventType.SNAPSHOT) {
                return
            }
            LogUtils.d("${TAG} >> onStorageEvent: ${event?.data?.items}")
            runOnUiThread {
                // A null event, null data or null items list is delivered as an empty list.
                listener?.onMetadataReceived(event?.data?.items ?: emptyList())
            }
        }

        override fun onTokenPrivilegeWillExpire(channelName: String?) {
            super.onTokenPrivilegeWillExpire(channelName)
            LogUtils.d("${TAG} >> onTokenPrivilegeWillExpire: $channelName")
            val extras = HashMap<String, Any>()
            extras["signalSource"] = SignalSource.AGORA_RTM
            extras["reason"] = "Token privilege will expire"
            // Recorded under SIGNAL_CONN_FAIL with a fixed reason, before the listener is told.
            DataTracker.log("SIGNAL_CONN_FAIL", null, extras)
            runOnUiThread {
                // A null channel name is passed on as an empty string.
                listener?.onTokenPrivilegeWillExpire(channelName.orEmpty())
            }
        }

        /**
         * Link-state events are only passed to the default implementation. They are neither
         * tracked nor forwarded to the listener.
         */
        override fun onLinkStateEvent(event: LinkStateEvent?) {
            super.onLinkStateEvent(event)
        }
    }
}
