/*
 * Adapts the Agora RtcEngine to the ILiveProvider interface. initialize creates a single engine
 * bound to a private event handler, then applies capture, encoder, beauty and channel settings;
 * the later calls forward to that engine through safe calls. The join, stream and leave calls
 * return -1 when no engine exists. Engine callbacks become ILiveProviderListener calls: per-user
 * audio and video stats merge into one UserStats per uid, while local, network and system stats
 * all update a single shared AppStats. Users matched by Utils.isScreenShareUser go to the share
 * view from providerContext instead of the normal enter and exit events. destroy drops the engine
 * and the listeners, and initialize can then build a new engine.
 */
package com.lorlavio.android.livestream.provider.impl

import android.content.Context
import android.graphics.PixelFormat
import android.view.View
import com.lorlavio.android.livestream.config.InitializeOptions
import com.lorlavio.android.livestream.config.JoinOptions
import com.lorlavio.android.livestream.config.OptionCallback
import com.lorlavio.android.livestream.config.OptionMethod
import com.lorlavio.android.livestream.listener.ILiveProviderListener
import com.lorlavio.android.livestream.model.AppStats
import com.lorlavio.android.livestream.model.UserStats
import com.lorlavio.android.livestream.model.UserVolume
import com.lorlavio.android.livestream.provider.ILiveProvider
import com.lorlavio.android.livestream.provider.ILiveProviderContext
import com.lorlavio.android.livestream.util.Utils
import io.agora.rtc.Constants
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtc.RtcEngineConfig
import io.agora.rtc.video.BeautyOptions
import io.agora.rtc.video.CameraCapturerConfiguration
import io.agora.rtc.video.VideoCanvas
import io.agora.rtc.video.VideoEncoderConfiguration

class AgoraLiveProvider : ILiveProvider {
    /**
     * Null before initialize, after destroy, or when engine creation threw; in those states every
     * engine call here is skipped.
     */
    private var engine: RtcEngine? = null
    override var eventListener: ILiveProviderListener? = null
    override var providerContext: ILiveProviderContext? = null

    /**
     * Keyed by remote uid; entries are created on the first stats callback and this class never
     * removes them, so a uid that rejoins starts from its last values.
     */
    private val streamStatsMap = hashMapOf<Int, UserStats>()
    /**
     * One instance mutated in place and handed to the listener on every update, so a listener that
     * keeps a snapshot must copy it.
     */
    private val appStats = AppStats()

    private fun setupShareScreen(uid: Int) {
        // A null providerContext gives a null parent, so the post is skipped; post defers the view
        // work to the parent's UI thread.
        providerContext?.getShareViewParent().let { shareView ->
            shareView?.post {
                val context = shareView.context
                val shareVideoView = RtcEngine.CreateRendererView(context).apply {
                    // Overlay z-order and a translucent surface let the shared screen draw above
                    // other renderer surfaces in the same window.
                    this.setZOrderMediaOverlay(true)
                    this.holder.setFormat(PixelFormat.TRANSLUCENT)
                }

                engine?.setupRemoteVideo(
                    VideoCanvas(
                        shareVideoView,
                        VideoCanvas.RENDER_MODE_FIT,
                        uid
                    )
                )

                // Clearing first means a repeated join by the share uid replaces the old renderer
                // instead of stacking a second one.
                shareView.removeAllViews()
                shareView.addView(shareVideoView)
            }
        }
    }

    private val eventHandler = object : IRtcEngineEventHandler() {

        override fun onRemoteAudioStats(stats: RemoteAudioStats?) {
            stats?.also {
                // Audio and video stats for a uid share one object: an audio report for uid 7
                // creates UserStats(7), and a later video report fills the video fields of that
                // same instance, so each onUserStats call carries the latest of both.
                val stream = streamStatsMap[it.uid] ?: UserStats(it.uid)
                stream.audioLossRate = it.audioLossRate
                stream.audioReceivedBitrate = it.receivedBitrate
                stream.audioFrozenRate = it.frozenRate
                stream.jitterBufferDelay = it.jitterBufferDelay
                stream.networkTransportDelay = it.networkTransportDelay
                streamStatsMap[it.uid] = stream
                eventListener?.onUserStats(stream)
            }
        }

        override fun onRemoteVideoStats(stats: RemoteVideoStats?) {
            stats?.also {
                val stream = streamStatsMap[it.uid] ?: UserStats(it.uid)
                stream.videoLossRate = it.packetLossRate
                stream.videoReceivedBitrate = it.receivedBitrate
                stream.videoFrozenRate = it.frozenRate
                streamStatsMap[it.uid] = stream
                eventListener?.onUserStats(stream)
            }
        }

        override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {
            // Only the uid 0 report feeds AppStats; reports for other uids are dropped.
            if (uid == 0) {
                appStats.upQuality = txQuality
                appStats.downQuality = rxQuality
                eventListener?.onAppStats(appStats)
            }
        }

        override fun onFirstLocalVideoFrame(width: Int, height: Int, elapsed: Int) {
            eventListener?.onCustomCallback(OptionCallback.OnFirstLocalVideoFrame, elapsed)
        }


        override fun onLocalVideoStats(stats: LocalVideoStats?) {
            if (stats != null) {
                appStats.also {
                    it.width = stats.encodedFrameWidth
                    it.height = stats.encodedFrameHeight
                    it.videoFrameRate = stats.encoderOutputFrameRate
                    it.videoBitrate = stats.encodedBitrate
                    it.packetLoss = stats.txPacketLossRate
                }
            }
            // Runs even when stats is null, so the listener then receives the previous values
            // unchanged.
            eventListener?.onAppStats(appStats)
        }

        override fun onRtcStats(stats: RtcStats?) {
            if (stats != null) {
                appStats.also {
                    // Both CPU figures are multiplied by 100 while the memory ratios pass through
                    // unscaled, e.g. a reading of 0.35 is stored as 35.
                    it.cpuAppUsage = stats.cpuAppUsage * 100
                    it.memoryAppUsage = stats.memoryAppUsageRatio
                    it.cpuUsage = stats.cpuTotalUsage * 100
                    it.memoryUsage = stats.memoryTotalUsageRatio
                    it.totalDuration = stats.totalDuration
                }
            }
            eventListener?.onAppStats(appStats)
        }

        override fun onAudioVolumeIndication(
            speakers: Array<out AudioVolumeInfo>?,
            totalVolume: Int
        ) {
            // A null array skips the listener; an empty array still reports an empty list.
            speakers?.map { UserVolume(it.uid, it.volume) }?.let {
                eventListener?.onUserVolume(it)
            }
        }

        override fun onUserMuteAudio(uid: Int, muted: Boolean) {
            if (muted) {
                eventListener?.onPauseStream(uid, ILiveProvider.StreamType.Audio)
            } else {
                eventListener?.onResumeStream(uid,ILiveProvider.StreamType.Audio)
            }
        }

        override fun onUserMuteVideo(uid: Int, muted: Boolean) {
            if (muted) {
                eventListener?.onPauseStream(uid,ILiveProvider.StreamType.Video)
            } else {
                eventListener?.onResumeStream(uid,ILiveProvider.StreamType.Video)
            }
        }

        override fun onWarning(warn: Int) {
            eventListener?.onWarning(warn)
        }

        override fun onError(err: Int) {
            eventListener?.onError(err)
        }

        override fun onUserJoined(uid: Int, elapsed: Int) {
            // The screen-share uid is never reported as a user entering; its video is routed to
            // the share view instead.
            if (Utils.isScreenShareUser(uid)) {
                setupShareScreen(uid)
            } else {
                eventListener?.onUserEnter(uid)
            }
        }

        override fun onUserOffline(uid: Int, reason: Int) {
            if (Utils.isScreenShareUser(uid)) {
                eventListener?.onStopScreenShare()
            } else {
                eventListener?.onUserExit(uid, reason)
            }
        }

        // Screen share is signalled as started only when its first frame is decoded, not when that
        // uid joins.
        override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
            if (Utils.isScreenShareUser(uid)) {
                eventListener?.onStartScreenShare()
            }
        }

        override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
            // A null channel is reported as an empty string under "cid"; onSetupLocalVideo
            // follows, so the listener can bind its local view once the join has succeeded.
            eventListener?.onJoinSuccess(
                mapOf(
                    "cid" to (channel ?: ""),
                    "uid" to uid,
                    "elapsed" to elapsed
                )
            )
            eventListener?.onSetupLocalVideo()
        }
    }


    /**
     * Idempotent: with an engine already present it returns 0 without reapplying options.
     * Exceptions are printed and swallowed, and the result depends only on whether an engine
     * exists, so a failure inside initializeWithOptions after creation still returns 0.
     */
    override fun initialize(context: Context, options: InitializeOptions): Int {
        if (engine != null) {
            return 0
        }

        try {
            val config = RtcEngineConfig()
            config.mAppId = options.apiKey
            config.mEventHandler = eventHandler
            config.mContext = context
            config.mLogConfig = RtcEngineConfig.LogConfig()

            engine = RtcEngine.create(config)

            this.initializeWithOptions(options)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return if (engine == null) -1 else 0
    }

    /**
     * Runs only right after the engine is created; the order of enable calls is kept as written.
     */
    private fun initializeWithOptions(options: InitializeOptions) {
        // 开启音量回调： 0.2s / 5
        engine?.enableAudioVolumeIndication(200, 5, false)
        engine?.setCameraCapturerConfiguration(
            CameraCapturerConfiguration(
                CameraCapturerConfiguration.CAPTURER_OUTPUT_PREFERENCE.CAPTURER_OUTPUT_PREFERENCE_AUTO,
                CameraCapturerConfiguration.CAMERA_DIRECTION.CAMERA_FRONT
            )
        )
        val encoderConfiguration = VideoEncoderConfiguration()
        // Dimensions and frame rate come from Utils conversions of the option values.
        encoderConfiguration.dimensions = Utils.getVideoDimension(options.dimensions)
        encoderConfiguration.frameRate = Utils.getVideoFrameRate(options.frameRate)
        encoderConfiguration.bitrate = 0
        engine?.setVideoEncoderConfiguration(encoderConfiguration)

        engine?.setRemoteDefaultVideoStreamType(Constants.VIDEO_STREAM_HIGH)

        // beautyEffect is nullable, and null counts as off; enableLocal below follows the same
        // rule.
        if (options.beautyEffect == true) {
            engine?.setBeautyEffectOptions(
                true, BeautyOptions().apply {
                    rednessLevel = 0.1f
                    smoothnessLevel = 0.8f
                    lighteningLevel = 0.8f
                    lighteningContrastLevel = BeautyOptions.LIGHTENING_CONTRAST_NORMAL
                }
            )
        }

        engine?.enableAudio()
        engine?.enableVideo()

        // A null profile leaves the engine's default in place.
        options.channelProfile?.let {
            engine?.setChannelProfile(it)
        }

        if (options.enableLocal == true) {
            engine?.enableLocalAudio(true)
            engine?.enableLocalVideo(true)
        }
    }

    /**
     * Parameters are cast without checks: a missing or wrong-typed first argument throws
     * IndexOutOfBoundsException or ClassCastException. The result is always 0, even when there is
     * no engine or the method has no case here.
     */
    override fun invokeOptionMethod(
        method: OptionMethod,
        vararg params: Any
    ): Int {
        val e = engine

        when (method) {
            OptionMethod.SetChannelProfile -> {
                e?.setChannelProfile(params[0] as Int)
            }
            OptionMethod.SetMirrorMode -> {
                val enable = params[0] as Boolean
                // mirror mode: 1 = enabled, 2 = disabled
                if (enable) {
                    e?.setLocalRenderMode(
                        VideoCanvas.RENDER_MODE_HIDDEN,
                        1
                    )
                } else {
                    e?.setLocalRenderMode(
                        VideoCanvas.RENDER_MODE_HIDDEN,
                        2
                    )
                }
            }
            OptionMethod.SetAudioVolume -> {
                val volume = params[0] as Int
                e?.adjustPlaybackSignalVolume(volume)
            }
            else -> {}
        }
        return 0
    }

    /**
     * Turns off local capture; stopPushStream instead mutes publishing. resume below turns capture
     * back on.
     */
    override fun pause() {
        engine?.enableLocalVideo(false)
        engine?.enableLocalAudio(false)
    }

    override fun resume() {
        engine?.enableLocalVideo(true)
        engine?.enableLocalAudio(true)
    }

    override fun joinChannel(options: JoinOptions): Int {
        // The uid must parse as an Int: "1234" joins as 1234, while "abc" or null returns -1
        // before the engine is touched.
        val uid = options.uid?.toIntOrNull() ?: return -1

        return engine?.joinChannel(options.token, options.channelId.toString(), null, uid) ?: -1
    }

    override fun createVideoView(context: Context, uid: Int): View {
        return RtcEngine.CreateRendererView(context).apply {
            this.setZOrderMediaOverlay(true)
        }
    }

    /**
     * The fourth canvas argument is the mirror mode. Preview starts only after the canvas is
     * bound, and the result is always 0 whether or not an engine exists.
     */
    override fun setupLocalVideo(videoView: View): Int {
        // mirror mode 2 = disabled
        engine?.setupLocalVideo(
            VideoCanvas(
                videoView,
                VideoCanvas.RENDER_MODE_HIDDEN, 0, 2
            )
        )
        engine?.startPreview()
        return 0
    }

    /**
     * Always returns 0, even without an engine.
     */
    override fun setupRemoteVideo(videoView: View, uid: Int): Int {
        engine?.setupRemoteVideo(
            VideoCanvas(
                videoView,
                VideoCanvas.RENDER_MODE_HIDDEN, uid
            )
        )
        return 0
    }

    /**
     * Pulling means unmuting the remote stream for that uid; the engine's own result code is
     * returned, or -1 without an engine.
     */
    override fun startPullStream(streamType: ILiveProvider.StreamType, uid: Int): Int {
        val e = engine

        return when (streamType) {
            ILiveProvider.StreamType.Video -> {
                e?.muteRemoteVideoStream(uid, false) ?: -1
            }
            ILiveProvider.StreamType.Audio -> {
                e?.muteRemoteAudioStream(uid, false) ?: -1
            }
        }
    }

    /**
     * Stops receiving by muting the remote stream, with the same result rules as startPullStream.
     */
    override fun stopPullStream(streamType: ILiveProvider.StreamType, uid: Int): Int {
        val e = engine

        return when (streamType) {
            ILiveProvider.StreamType.Video -> {
                e?.muteRemoteVideoStream(uid, true) ?: -1
            }
            ILiveProvider.StreamType.Audio -> {
                e?.muteRemoteAudioStream(uid, true) ?: -1
            }
        }
    }

    /**
     * Publishing is toggled by muting or unmuting the local stream, so capture stays on.
     */
    override fun startPushStream(streamType: ILiveProvider.StreamType): Int {
        val e = engine
        return when (streamType) {
            ILiveProvider.StreamType.Video -> {
                e?.muteLocalVideoStream(false) ?: -1
            }
            ILiveProvider.StreamType.Audio -> {
                e?.muteLocalAudioStream(false) ?: -1
            }
        }
    }

    /**
     * Mirror of startPushStream, which unmutes instead; returns -1 without an engine.
     */
    override fun stopPushStream(streamType: ILiveProvider.StreamType): Int {
        val e = engine
        return when (streamType) {
            ILiveProvider.StreamType.Video -> {
                e?.muteLocalVideoStream(true) ?: -1
            }
            ILiveProvider.StreamType.Audio -> {
                e?.muteLocalAudioStream(true) ?: -1
            }
        }
    }

    /**
     * Returns -1 when there is no engine.
     */
    override fun leaveChannel(): Int {
        return engine?.leaveChannel() ?: -1
    }

    override fun destroy() {
        // Static call on RtcEngine, then the fields are cleared so no further callbacks reach the
        // old listener.
        RtcEngine.destroy()
        engine = null
        providerContext = null
        eventListener = null
    }

    /**
     * Static lookup, so it works before initialize and after destroy.
     */
    override fun getVersion(): String {
        return RtcEngine.getSdkVersion()
    }

}
