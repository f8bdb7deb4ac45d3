/*
 * Adapts the Zego Express engine to the ILiveProvider interface. initialize creates a single
 * engine and applies audio, video and beauty settings. joinChannel logs into a room and publishes
 * the local stream, and the event handler turns engine callbacks into ILiveProviderListener
 * events. Users are identified by integer uids, and stream IDs are built as room ID, separator and
 * uid, then parsed back by taking the last segment. Per-uid maps hold views, mute flags and stats,
 * so choices made before a remote stream arrives are applied when it starts playing. The call
 * order is initialize, joinChannel, leaveChannel, then destroy.
 */
package com.lorlavio.android.livestream.provider.impl

import android.app.Application
import android.content.Context
import android.graphics.PixelFormat
import android.text.TextUtils
import android.util.ArrayMap
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup

import com.lorlavio.android.livestream.config.InitializeOptions
import com.lorlavio.android.livestream.config.JoinOptions
import com.lorlavio.android.livestream.config.OptionCallback
import com.lorlavio.android.livestream.config.OptionMethod
import com.lorlavio.android.livestream.listener.ILiveProviderListener
import com.lorlavio.android.livestream.model.AppStats
import com.lorlavio.android.livestream.model.UserStats
import com.lorlavio.android.livestream.model.UserVolume
import com.lorlavio.android.livestream.provider.ILiveProvider
import com.lorlavio.android.livestream.provider.ILiveProvider.StreamType
import com.lorlavio.android.livestream.provider.ILiveProviderContext
import com.lorlavio.android.livestream.util.Utils

import im.zego.zegoexpress.ZegoExpressEngine
import im.zego.zegoexpress.callback.IZegoEventHandler
import im.zego.zegoexpress.constants.ZegoAudioCodecID
import im.zego.zegoexpress.constants.ZegoOrientation
import im.zego.zegoexpress.constants.ZegoPublishChannel
import im.zego.zegoexpress.constants.ZegoRemoteDeviceState
import im.zego.zegoexpress.constants.ZegoScenario
import im.zego.zegoexpress.constants.ZegoStreamQualityLevel
import im.zego.zegoexpress.constants.ZegoUpdateType
import im.zego.zegoexpress.constants.ZegoVideoCodecID
import im.zego.zegoexpress.constants.ZegoVideoMirrorMode
import im.zego.zegoexpress.constants.ZegoViewMode
import im.zego.zegoexpress.entity.ZegoAudioConfig
import im.zego.zegoexpress.entity.ZegoCanvas
import im.zego.zegoexpress.entity.ZegoEffectsBeautyParam
import im.zego.zegoexpress.entity.ZegoEngineConfig
import im.zego.zegoexpress.entity.ZegoEngineProfile
import im.zego.zegoexpress.entity.ZegoPerformanceStatus
import im.zego.zegoexpress.entity.ZegoPlayStreamQuality
import im.zego.zegoexpress.entity.ZegoPublishStreamQuality
import im.zego.zegoexpress.entity.ZegoRoomConfig
import im.zego.zegoexpress.entity.ZegoSoundLevelInfo
import im.zego.zegoexpress.entity.ZegoStream
import im.zego.zegoexpress.entity.ZegoUser
import im.zego.zegoexpress.entity.ZegoVideoConfig

import io.agora.rtc.video.VideoEncoderConfiguration.VideoDimensions

import org.json.JSONObject

import kotlin.math.max
import kotlin.math.min

class ZegoLiveProvider : ILiveProvider {

    override var eventListener: ILiveProviderListener? = null
    override var providerContext: ILiveProviderContext? = null

    private var engine: ZegoExpressEngine? = null

    /**
     * Set by joinChannel and reset to null by clearRoomState. It filters room callbacks, prefixes
     * every stream ID built by getStreamID, and a non-empty value is what startPushStream and
     * stopPushStream treat as "room joined".
     */
    private var currentRoomID: String? = null
    /**
     * Only stored, from InitializeOptions or SetChannelProfile, and reset to 0 by clearRoomState.
     */
    private var channelProfile: Int = 0
    /**
     * Together with pushVideoStream this decides needPublishStream. Both start true and
     * clearRoomState does not reset them, so a stop made in one room still holds after rejoining.
     */
    private var pushAudioStream: Boolean = true
    private var pushVideoStream: Boolean = true

    /**
     * Parsed from JoinOptions.uid in joinChannel; it becomes the Zego user ID and the suffix of
     * the local stream ID.
     */
    private var localUid = 0
    /**
     * Base time for the first-frame delay and totalDuration; set on each join and zeroed by
     * clearRoomState.
     */
    private var loginTimestamp = 0L
    /**
     * A new instance is created on each join and mutated in place by several callbacks. Every
     * onAppStats call therefore passes the same object, carrying the latest value of every field.
     */
    private var appStats = AppStats()

    /**
     * current rendered remote view uid
     * */
    private val currentRemoteUid: HashSet<Int> = hashSetOf()

    /**
     * remote user stream stats
     */
    private val streamStatsMap: ArrayMap<Int, UserStats> = ArrayMap()

    /**
     * remote user audio muted map
     */
    private val remoteUserAudioMutedMap: ArrayMap<Int, Boolean> = ArrayMap()

    /**
     * remote user video muted map
     */
    private val remoteUserVideoMutedMap: ArrayMap<Int, Boolean> = ArrayMap()

    /**
     * remote user remote view map
     */
    private val remoteUserViewMap: ArrayMap<Int, View> = ArrayMap()

    /**
     * remote user volumes
     */
    private val remoteUserVolumes: MutableList<UserVolume> = ArrayList<UserVolume>()

    /**
     * Zego engine event handler
     */
    private val eventHandler: IZegoEventHandler = object : IZegoEventHandler() {

        // Reuses the uid's existing UserStats, so fields not set here keep their earlier values.
        // Loss rates are fractions clamped at 0 before scaling, e.g. 0.035 -> 3 and -1.0 -> 0.
        // Audio and video loss share the same peer-to-peer rate, while break rates are scaled
        // without clamping.
        override fun onPlayerQualityUpdate(streamID: String, quality: ZegoPlayStreamQuality) {
            val uid = getUidByStreamID(streamID)
            val stats = streamStatsMap[uid] ?: UserStats(uid)
            stats.apply {
                audioReceivedBitrate = quality.audioKBPS.toInt()
                videoReceivedBitrate = quality.videoKBPS.toInt()
                audioLossRate = (max(quality.peerToPeerPacketLostRate, 0.0) * 100).toInt()
                videoLossRate = (max(quality.peerToPeerPacketLostRate, 0.0) * 100).toInt()
                audioFrozenRate = (quality.audioCumulativeBreakRate * 100).toInt()
                videoFrozenRate = (quality.videoCumulativeBreakRate * 100).toInt()
                jitterBufferDelay = quality.delay
                networkTransportDelay = quality.peerToPeerDelay
            }
            streamStatsMap[uid] = stats
            // then notify user stats
            eventListener?.onUserStats(stats)
        }

        override fun onNetworkQuality(
            userID: String,
            upstreamQuality: ZegoStreamQualityLevel,
            downstreamQuality: ZegoStreamQualityLevel
        ) {
            // An empty userID denotes the local user; quality reports for remote users are dropped
            // here.
            if (TextUtils.isEmpty(userID)) { // self stream
                appStats.upQuality = convertZegoStreamQualityLevel(upstreamQuality)
                appStats.downQuality = convertZegoStreamQualityLevel(downstreamQuality)
                eventListener?.onAppStats(appStats)
            }
        }

        override fun onPublisherRenderVideoFirstFrame(channel: ZegoPublishChannel?) {
            // Milliseconds since joinChannel set loginTimestamp, truncated to Int.
            eventListener?.onCustomCallback(
                OptionCallback.OnFirstLocalVideoFrame,
                (System.currentTimeMillis() - loginTimestamp).toInt()
            )
        }

        override fun onPublisherQualityUpdate(streamID: String, quality: ZegoPublishStreamQuality) {
            appStats.apply {
                videoFrameRate = quality.videoEncodeFPS.toInt()
                videoBitrate = quality.videoKBPS.toInt()
                // A negative lost rate is clamped to 0 before conversion to a percentage, e.g.
                // 0.02 -> 2.
                packetLoss = (max(quality.packetLostRate, 0.0) * 100).toInt()
            }
            eventListener?.onAppStats(appStats)
        }

        override fun onPublisherVideoSizeChanged(
            width: Int,
            height: Int,
            channel: ZegoPublishChannel?
        ) {
            // Only stored; the new size reaches the listener with the next onAppStats from another
            // callback.
            appStats.apply {
                this.width = width
                this.height = height
            }
        }

        override fun onPerformanceStatusUpdate(status: ZegoPerformanceStatus) {
            // Fractions become percentages, e.g. 0.25 -> 25.0. totalDuration is whole seconds
            // since the join, e.g. 65432 ms -> 65.
            appStats.apply {
                cpuAppUsage = status.cpuUsageApp * 100.0
                memoryAppUsage = status.memoryUsageApp * 100.0
                cpuUsage = status.cpuUsageSystem * 100.0
                memoryUsage = status.memoryUsageSystem * 100.0
                totalDuration = (System.currentTimeMillis() - loginTimestamp).toInt() / 1000
            }
            eventListener?.onAppStats(appStats)
        }

        override fun onCapturedSoundLevelInfoUpdate(soundLevelInfo: ZegoSoundLevelInfo) {
            // Rescales the 0..100 level to 0..255, e.g. 50 -> 127.5 -> 127. The local entry is put
            // at index 0, ahead of the latest remote batch. That batch is then cleared, so each
            // remote batch is reported at most once.
            val localSoundLevelInfo = UserVolume(localUid, (soundLevelInfo.soundLevel * 255 / 100).toInt())
            val sound = ArrayList(remoteUserVolumes)
            sound.add(0, localSoundLevelInfo)
            eventListener?.onUserVolume(sound)
            remoteUserVolumes.clear()
        }

        override fun onRemoteSoundLevelInfoUpdate(soundLevelInfos: HashMap<String, ZegoSoundLevelInfo>?) {
            // Replaces the previous batch instead of appending, so only the most recent remote
            // levels are kept until the next captured-level callback. Stream IDs that do not end
            // in a number map to uid 0.
            remoteUserVolumes.clear()
            soundLevelInfos?.forEach {
                val uid = getUidByStreamID(it.key)
                val level = UserVolume(uid, (it.value.soundLevel * 255 / 100).toInt())
                remoteUserVolumes.add(level)
            }
        }

        override fun onRemoteMicStateUpdate(streamID: String, state: ZegoRemoteDeviceState) {
            // NOT_SUPPORT is ignored. Every other state except OPEN, e.g. a disabled or muted mic,
            // is reported as a pause, and OPEN as a resume.
            if (state != ZegoRemoteDeviceState.NOT_SUPPORT) {
                val uid = getUidByStreamID(streamID)
                if (state != ZegoRemoteDeviceState.OPEN) {
                    eventListener?.onPauseStream(uid, StreamType.Audio)
                } else {
                    eventListener?.onResumeStream(uid, StreamType.Audio)
                }
            }
        }

        override fun onRemoteCameraStateUpdate(streamID: String, state: ZegoRemoteDeviceState?) {
            // Here the state parameter is nullable; null is neither NOT_SUPPORT nor OPEN, so it is
            // reported as a pause.
            if (state != ZegoRemoteDeviceState.NOT_SUPPORT) {
                val uid = getUidByStreamID(streamID)
                if (state != ZegoRemoteDeviceState.OPEN) {
                    eventListener?.onPauseStream(uid, StreamType.Video)
                } else {
                    eventListener?.onResumeStream(uid, StreamType.Video)
                }
            }
        }

        override fun onDebugError(errorCode: Int, funcName: String?, info: String?) {
            // Only the error code is forwarded as a warning; funcName and info are dropped.
            eventListener?.onWarning(errorCode)
        }

        override fun onRoomUserUpdate(
            roomID: String,
            updateType: ZegoUpdateType,
            userList: ArrayList<ZegoUser>
        ) {
            // Callbacks for any room other than the one joined are ignored. User IDs are parsed as
            // Int, matching the numeric IDs joinChannel logs in with.
            if (roomID != currentRoomID) return
            if (updateType == ZegoUpdateType.ADD) {
                // user enter current room
                for (user in userList) {
                    val uid = user.userID.toInt()
                    eventListener?.onUserEnter(uid)
                }
            } else {
                // user left current room
                for (user in userList) {
                    val uid = user.userID.toInt()
                    // The exit reason is always passed as 0.
                    eventListener?.onUserExit(uid, 0)
                }
            }
        }

        override fun onRoomStreamUpdate(
            roomID: String,
            updateType: ZegoUpdateType,
            streamList: ArrayList<ZegoStream>,
            extendedData: JSONObject
        ) {
            if (roomID != currentRoomID) return
            // Screen-share uids get a dedicated view through setupShareScreen, which starts
            // playing once the view exists; other streams start playing at once. On removal a
            // screen-share stream only triggers onStopScreenShare, and stopPlayingStream is not
            // called for it.
            if (updateType == ZegoUpdateType.ADD) {
                for (stream in streamList) {
                    val streamID = stream.streamID
                    val uid = getUidByStreamID(streamID)
                    if (Utils.isScreenShareUser(uid)) {
                        // screen share stream
                        setupShareScreen(uid)
                    } else {
                        startPlayingStream(streamID, uid)
                    }
                }
            } else {
                for (stream in streamList) {
                    val streamID = stream.streamID
                    val uid = getUidByStreamID(streamID)
                    if (Utils.isScreenShareUser(uid)) {
                        // screen share stream
                        eventListener?.onStopScreenShare()
                    } else {
                        stopPlayingStream(streamID, uid)
                    }
                }
            }
        }
    }

    /**
     * The canvas uses the view registered for the uid, which may still be absent. A later
     * setupRemoteVideo then restarts playback with the view. Stored mute flags are reapplied,
     * defaulting to unmuted, so a stopPullStream issued before the stream arrived still holds.
     */
    private fun startPlayingStream(streamID: String, uid: Int) {
        currentRemoteUid.add(uid)
        // user join room and stream coming
        engine?.let {
            val canvas = ZegoCanvas(remoteUserViewMap[uid])
            canvas.viewMode = if (Utils.isScreenShareUser(uid)) ZegoViewMode.ASPECT_FIT else ZegoViewMode.ASPECT_FILL
            it.startPlayingStream(streamID, canvas)
            it.mutePlayStreamAudio(streamID, remoteUserAudioMutedMap[uid] ?: false)
            it.mutePlayStreamVideo(streamID, remoteUserVideoMutedMap[uid] ?: false)
        }
    }

    private fun stopPlayingStream(streamID: String, uid: Int) {
        currentRemoteUid.remove(uid)
        engine?.stopPlayingStream(streamID)
    }

    /**
     * Always remembers the view. Playback is restarted with it only if the stream is already
     * playing or the uid is a screen-share user; otherwise the view is picked up when
     * startPlayingStream runs. The stream ID is rebuilt from the current room, so it matches only
     * streams named by the same scheme.
     */
    private fun updateRemoteView(uid: Int, view: View) {
        remoteUserViewMap[uid] = view
        if (currentRemoteUid.contains(uid) || Utils.isScreenShareUser(uid)) {
            // remote user stream already coming
            engine?.let {
                val streamID = getStreamID(uid)
                val canvas = ZegoCanvas(view)
                canvas.viewMode =
                    if (Utils.isScreenShareUser(uid)) ZegoViewMode.ASPECT_FIT else ZegoViewMode.ASPECT_FILL
                it.startPlayingStream(streamID, canvas)
            }
        }
    }

    private fun callOnError(errorCode: Int) {
        eventListener?.onError(errorCode)
    }

    private fun setupShareScreen(uid: Int) {
        // Does nothing without a provider context or share parent. The work is posted to the
        // parent's thread because it creates and attaches views. Any existing children are
        // removed, so only one share surface is shown at a time.
        val shareViewParent: ViewGroup? = providerContext?.shareViewParent
        shareViewParent?.post {
            val screenSurface = SurfaceView(shareViewParent.context)
            screenSurface.setZOrderMediaOverlay(true)
            screenSurface.holder.setFormat(PixelFormat.TRANSLUCENT)
            // A screen-share uid makes updateRemoteView start playing immediately on this new
            // surface.
            updateRemoteView(uid, screenSurface)

            shareViewParent.removeAllViews()
            shareViewParent.addView(screenSurface)
            eventListener?.onStartScreenShare()
        }
    }

    override fun initialize(context: Context, options: InitializeOptions): Int {
        // A second call returns 0 without reapplying options to the existing engine.
        if (engine != null) return 0
        val engineConfig = ZegoEngineConfig()
        // Engine config must be set before createEngine to take effect. The two intervals set how
        // often the quality callbacks above fire, in milliseconds.
        engineConfig.advancedConfig["publish_quality_interval"] = "2000"
        engineConfig.advancedConfig["play_quality_interval"] = "2000"
        engineConfig.advancedConfig["volume_linear_gain"] = "true"
        engineConfig.advancedConfig["notify_remote_device_unknown_status"] = "true"
        ZegoExpressEngine.setEngineConfig(engineConfig)

        val profile = ZegoEngineProfile().apply {
            // The apiKey is trimmed and parsed as the numeric Zego app ID.
            appID = options.apiKey.trim().toLong()
            application = context.applicationContext as Application
            scenario = ZegoScenario.LIVE
        }
        engine = ZegoExpressEngine.createEngine(profile, eventHandler)
        initializeWithOptions(options)

        return if (engine != null) 0 else -1
    }

    /**
     * Applies the defaults described below to the engine created just before; without an engine
     * only the channel profile is stored.
     */
    private fun initializeWithOptions(options: InitializeOptions) {
        engine?.also {
            val audioConfig = ZegoAudioConfig()
            audioConfig.codecID = ZegoAudioCodecID.LOW3
            it.setAudioConfig(audioConfig)
            it.useFrontCamera(true)
            it.setAppOrientation(ZegoOrientation.ORIENTATION_90)
            val dim: VideoDimensions = Utils.getVideoDimension(options.dimensions)
            val w = dim.width
            val h = dim.height
            val videoConfig = ZegoVideoConfig()
            // Capture and encode sizes are both taken from the same dimension, so frames are not
            // rescaled before encoding.
            videoConfig.captureWidth = w
            videoConfig.encodeWidth = w
            videoConfig.captureHeight = h
            videoConfig.encodeHeight = h
            videoConfig.codecID = ZegoVideoCodecID.VP8
            videoConfig.fps = Utils.getVideoFrameRate(options.frameRate)
            // For example 640x360 has a shorter side of 360, giving 600, and 1280x720 gives 1500.
            videoConfig.bitrate = getOptimizeEncodeBitrate(w, h)
            it.setVideoConfig(videoConfig)

            // A null beautyEffect counts as off; the beauty intensities are fixed.
            if (options.beautyEffect == true) {
                it.startEffectsEnv()
                it.enableEffectsBeauty(true)
                val beautyParam = ZegoEffectsBeautyParam()
                beautyParam.rosyIntensity = 10
                beautyParam.smoothIntensity = 80
                beautyParam.whitenIntensity = 80
                it.setEffectsBeautyParam(beautyParam)
            }
        }
        options.channelProfile?.let { setChannelProfile(it) }
    }

    private fun setChannelProfile(channelProfile: Int) {
        this.channelProfile = channelProfile
    }

    /**
     * Params are read by position and cast, so callers must pass an Int or Boolean first as each
     * method expects. Methods not listed here are ignored, and the result is always 0.
     */
    override fun invokeOptionMethod(method: OptionMethod, vararg params: Any): Int {
        when (method) {
            OptionMethod.SetChannelProfile -> setChannelProfile(params[0] as Int)
            OptionMethod.SetMirrorMode -> {
                val isMirror = params[0] as Boolean
                engine?.setVideoMirrorMode(
                    if (isMirror) ZegoVideoMirrorMode.ONLY_PREVIEW_MIRROR else ZegoVideoMirrorMode.NO_MIRROR
                )
            }
            OptionMethod.SetAudioVolume -> {
                val volume = params[0] as Int
                engine?.setCaptureVolume(volume)
            }
            else -> {
            }
        }
        return 0
    }

    /**
     * Stops camera and mic capture but stays in the room; resume turns both back on.
     */
    override fun pause() {
        engine?.also {
            it.enableCamera(false)
            it.enableAudioCaptureDevice(false)
        }
    }

    override fun resume() {
        engine?.also {
            it.enableCamera(true)
            it.enableAudioCaptureDevice(true)
        }
    }

    override fun joinChannel(options: JoinOptions): Int {
        // Stats and the timestamp are reset before the uid check, so they are reset even when this
        // returns -1. A missing or non-numeric uid returns -1 without logging in.
        appStats = AppStats()
        loginTimestamp = System.currentTimeMillis()
        options.uid?.also { keyUid ->
            keyUid.toIntOrNull()?.also { intUid ->
                localUid = intUid
            } ?: return -1
        } ?: return -1

        val roomId = "${options.channelId}"
        currentRoomID = roomId

        engine?.let {
            val user = ZegoUser(localUid.toString())
            val roomConfig = ZegoRoomConfig()
            roomConfig.token = options.token
            roomConfig.isUserStatusNotify = true
            // The login result arrives asynchronously through this callback. Publishing and sound
            // monitoring below start right away without waiting for it.
            it.loginRoom(roomId, user, roomConfig) { error, _ ->
                if (error == 0) {
                    eventListener?.onJoinSuccess()
                    eventListener?.onSetupLocalVideo()
                } else {
                    callOnError(error)
                }
            }
            // The local stream is published only if audio or video push is still enabled from
            // earlier calls.
            if (needPublishStream()) {
                it.startPublishingStream(getStreamID(localUid))
            }
            // Level callbacks every 200 ms drive onCapturedSoundLevelInfoUpdate and
            // onRemoteSoundLevelInfoUpdate.
            it.startSoundLevelMonitor(200)
        } ?: return -1
        return 0
    }

    override fun createVideoView(context: Context, uid: Int): View {
        val surfaceView = SurfaceView(context)
        // Puts the surface above a regular SurfaceView, so remote views can overlay the local one.
        surfaceView.setZOrderMediaOverlay(true)
        return surfaceView
    }

    override fun setupLocalVideo(videoView: View): Int {
        engine?.apply {
            val canvas = ZegoCanvas(videoView)
            canvas.viewMode = ZegoViewMode.ASPECT_FILL
            // Preview starts on the given view and returns -1 if there is no engine.
            startPreview(canvas)
        } ?: return -1

        return 0
    }

    override fun setupRemoteVideo(videoView: View, uid: Int): Int {
        updateRemoteView(uid, videoView)
        return 0
    }

    /**
     * The mute flag is stored as well as applied, so startPlayingStream reapplies it if the stream
     * (re)starts later.
     */
    override fun startPullStream(streamType: StreamType, uid: Int): Int {
        engine?.also {
            when (streamType) {
                StreamType.Video -> {
                    remoteUserVideoMutedMap[uid] = false
                    it.mutePlayStreamVideo(getStreamID(uid), false)
                }
                StreamType.Audio -> {
                    remoteUserAudioMutedMap[uid] = false
                    it.mutePlayStreamAudio(getStreamID(uid), false)
                }
                else -> {
                    // do nothing
                }
            }
        } ?: return -1

        return 0
    }

    override fun stopPullStream(streamType: StreamType, uid: Int): Int {
        engine?.also {
            when (streamType) {
                StreamType.Video -> {
                    remoteUserVideoMutedMap[uid] = true
                    it.mutePlayStreamVideo(getStreamID(uid), true)
                }
                StreamType.Audio -> {
                    remoteUserAudioMutedMap[uid] = true
                    it.mutePlayStreamAudio(getStreamID(uid), true)
                }
                else -> {
                    // do nothing
                }
            }
        } ?: return -1
        return 0
    }

    override fun startPushStream(streamType: StreamType): Int {
        engine?.also {
            // Read before the flag changes. If nothing was being published and a room is joined,
            // enabling either type starts publishing again. For example, after stopping both video
            // and audio, startPushStream(Audio) republishes the stream with video still muted.
            val needPublish = needPublishStream()
            when (streamType) {
                StreamType.Video -> {
                    pushVideoStream = true
                    it.mutePublishStreamVideo(false)
                }
                StreamType.Audio -> {
                    pushAudioStream = true
                    it.mutePublishStreamAudio(false)
                }
                else -> {
                    // do nothing
                }
            }
            if (!TextUtils.isEmpty(currentRoomID) && !needPublish) {
                // which means the current room joined and current stream was not published yet
                it.startPublishingStream(getStreamID(localUid))
            }
        } ?: return -1
        return 0
    }

    override fun stopPushStream(streamType: StreamType): Int {
        engine?.also {
            // Publishing stops only when this call switches off the last enabled type while in a
            // room. Stopping one type while the other stays on just mutes that type.
            val needPublish = needPublishStream()
            when (streamType) {
                StreamType.Video -> {
                    pushVideoStream = false
                    it.mutePublishStreamVideo(true)
                }
                StreamType.Audio -> {
                    pushAudioStream = false
                    it.mutePublishStreamAudio(true)
                }
                else -> {
                    // do nothing
                }
            }
            val newNeedPublish = needPublishStream()
            if (!TextUtils.isEmpty(currentRoomID) && needPublish && !newNeedPublish) {
                // which means the current room joined and current stream needs to be unpublished
                it.stopPublishingStream()
            }
        } ?: return -1
        return 0
    }

    override fun leaveChannel(): Int {
        engine?.also {
            // Room state is cleared after logout; the push flags are kept.
            it.logoutRoom()
            it.stopSoundLevelMonitor()
            clearRoomState()
        } ?: return -1
        return 0
    }

    override fun destroy() {
        // The engine is destroyed through the static call, then all room state and references are
        // dropped. A later initialize is needed before this provider can be used again.
        ZegoExpressEngine.destroyEngine(null)
        clearRoomState()
        engine = null
        providerContext = null
        eventListener = null
    }

    override fun getVersion(): String {
        return ZegoExpressEngine.getVersion()
    }

    /**
     * Resets everything tied to the current room. It does not touch the push flags or appStats,
     * which joinChannel replaces.
     */
    private fun clearRoomState() {
        currentRoomID = null
        localUid = 0
        channelProfile = 0
        loginTimestamp = 0L
        streamStatsMap.clear()
        remoteUserAudioMutedMap.clear()
        remoteUserVideoMutedMap.clear()
        remoteUserViewMap.clear()
        remoteUserVolumes.clear()
        currentRemoteUid.clear()
    }

    // ---- tool methods ----

    private fun needPublishStream(): Boolean {
        return pushAudioStream || pushVideoStream
    }

    private fun getStreamID(uid: Int): String {
        // For example room "abc" and uid 42 give "abc_42".
        return "${currentRoomID}${SEPARATION_IN_STREAM_ID}${uid}"
    }

    private fun getUidByStreamID(streamID: String): Int {
        // Only the last segment is used, so room IDs containing the separator still parse, e.g.
        // "a_b_42" -> 42. An ID that does not end in a number, such as "abc", yields 0.
        val streams = streamID.split(SEPARATION_IN_STREAM_ID)
        return try {
            streams.last().toInt()
        } catch (e: NumberFormatException) {
            0
        }
    }

    /**
     * Convert ZEGO network quality variables to standard, support range are 1-6.
     */
    private fun convertZegoStreamQualityLevel(qualityLevel: ZegoStreamQualityLevel): Int {
        // MEDIUM maps to 3 and BAD to 5, so 4 is never returned; any other level, such as unknown,
        // yields 0.
        return when (qualityLevel) {
            ZegoStreamQualityLevel.EXCELLENT -> 1
            ZegoStreamQualityLevel.GOOD -> 2
            ZegoStreamQualityLevel.MEDIUM -> 3
            ZegoStreamQualityLevel.BAD -> 5
            ZegoStreamQualityLevel.DIE -> 6
            else -> 0
        }
    }

    /**
     * Encode bitrate chosen by the shorter side of the video.
     * */
    private fun getOptimizeEncodeBitrate(width: Int, height: Int): Int {
        // Thresholds are exclusive upper bounds on the shorter side in pixels, e.g. 480x270 -> 400
        // and 1920x1080 -> 1500; results are in kbps.
        val minSize = min(width, height)
        return when {
            minSize < 270 -> 300
            minSize < 360 -> 400
            minSize < 540 -> 600
            minSize < 720 -> 1200
            minSize < 1280 -> 1500
            else -> 3000
        }
    }

    companion object {
        const val TAG = "ZegoLiveProvider"
        /**
         * Used both to build and to split stream IDs, so changing it changes the stream ID format
         * for every peer in the room.
         */
        const val SEPARATION_IN_STREAM_ID = "_"
    }
}
