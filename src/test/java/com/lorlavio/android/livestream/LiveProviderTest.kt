/*
 * Robolectric tests that run a full session on AgoraLiveProvider and ZegoLiveProvider: initialize,
 * join, local and remote video, screen share, stream muting, pause and resume, option methods,
 * engine callbacks, leave and destroy. Both providers share one listener that turns each call into
 * a string in events or keeps the latest UserStats and AppStats. idle() runs the main looper and
 * drains those strings in order. Remote users are driven through the engines' remoteJoin,
 * remoteLeave and remoteMute and through their eventHandler, and the provider's effects are read
 * back from engine state. In both tests uid 5 reports startShare and stopShare, and its view lands
 * in shareParent.
 */
package com.lorlavio.android.livestream

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.SurfaceView
import android.widget.FrameLayout
import com.lorlavio.android.livestream.config.InitializeOptions
import com.lorlavio.android.livestream.config.JoinOptions
import com.lorlavio.android.livestream.config.OptionCallback
import com.lorlavio.android.livestream.config.OptionMethod
import com.lorlavio.android.livestream.listener.ILiveProviderListener
import com.lorlavio.android.livestream.model.AppStats
import com.lorlavio.android.livestream.model.UserStats
import com.lorlavio.android.livestream.model.UserVolume
import com.lorlavio.android.livestream.provider.ILiveProvider
import com.lorlavio.android.livestream.provider.ILiveProvider.StreamType.Audio
import com.lorlavio.android.livestream.provider.ILiveProvider.StreamType.Video
import com.lorlavio.android.livestream.provider.ILiveProviderContext
import com.lorlavio.android.livestream.provider.impl.AgoraLiveProvider
import com.lorlavio.android.livestream.provider.impl.ZegoLiveProvider
import im.zego.zegoexpress.ZegoExpressEngine
import im.zego.zegoexpress.constants.ZegoRemoteDeviceState
import im.zego.zegoexpress.constants.ZegoStreamQualityLevel
import im.zego.zegoexpress.constants.ZegoVideoMirrorMode
import im.zego.zegoexpress.entity.ZegoPlayStreamQuality
import im.zego.zegoexpress.entity.ZegoSoundLevelInfo
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiveProviderTest {
    private val events = mutableListOf<String>()
    private var userStats: UserStats? = null
    private var appStats: AppStats? = null
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * shareParent is the activity's content view and the parent the providers get for the
     * screen-share view.
     */
    private val shareParent = FrameLayout(activity).also { activity.setContentView(it) }

    /**
     * Strings such as "enter 2002" or "pause 2002 Audio" are what idle() hands back to compare.
     */
    private val listener = object : ILiveProviderListener {
        override fun onJoinSuccess(info: Map<String, Any>?) { events += "join" }
        override fun onSetupLocalVideo() { events += "setupLocal" }
        override fun onUserEnter(uid: Int) { events += "enter $uid" }
        override fun onUserExit(uid: Int, reason: Int) { events += "exit $uid $reason" }
        override fun onStartScreenShare() { events += "startShare" }
        override fun onStopScreenShare() { events += "stopShare" }
        override fun onPauseStream(uid: Int, type: ILiveProvider.StreamType) { events += "pause $uid $type" }
        override fun onResumeStream(uid: Int, type: ILiveProvider.StreamType) { events += "resume $uid $type" }
        override fun onUserStats(stats: UserStats) { userStats = stats }
        override fun onAppStats(stats: AppStats) { appStats = stats }
        override fun onUserVolume(volumes: List<UserVolume>) { events += "volume " + volumes.map { "${it.uid}:${it.volume}" } }
        // Recorded as the callback's string, e.g. OnFirstLocalVideoFrame.
        override fun onCustomCallback(callback: OptionCallback, vararg params: Any) { events += "$callback" }
        override fun onWarning(warn: Int) { events += "warn $warn" }
        override fun onError(err: Int) { events += "error $err" }
    }

    /**
     * apply returns the provider itself, so wired() can follow the constructor.
     */
    private fun <T : ILiveProvider> T.wired() = apply {
        eventListener = listener
        providerContext = ILiveProviderContext { shareParent }
    }

    /** Runs what the engine and the views posted; answers the listener calls since the last time. */
    private fun idle(): List<String> {
        // Provider callbacks are posted to the main looper, so they appear only after idling;
        // clearing makes each call return just the new ones.
        shadowOf(Looper.getMainLooper()).idle()
        return events.toList().also { events.clear() }
    }

    @Test
    fun agoraProviderRunsASessionOnTheEngine() {
        val provider = AgoraLiveProvider().wired()
        // A second initialize reuses the engine and keeps channel profile 1 from the first.
        assertEquals(0, provider.initialize(activity, InitializeOptions("app-key", channelProfile = 1)))
        val engine = RtcEngine.getInstance()
        assertEquals(0, provider.initialize(activity, InitializeOptions("other", channelProfile = 0)))
        assertSame(engine, RtcEngine.getInstance())
        assertEquals(1, engine.channelProfile)
        // A null uid and the non-numeric "u1" are refused with -1; "1001" joins and posts join,
        // then setupLocal.
        assertEquals(-1, provider.joinChannel(JoinOptions(null, "t", "room")))
        assertEquals(-1, provider.joinChannel(JoinOptions("u1", "t", "room")))
        assertEquals(0, provider.joinChannel(JoinOptions("1001", "t", "room")))
        assertEquals(listOf("join", "setupLocal"), idle())
        assertEquals(0, provider.setupLocalVideo(provider.createVideoView(activity, 1001)))
        assertEquals(listOf("OnFirstLocalVideoFrame"), idle())

        // Uid 2002 enters as a user, while uid 5 reports startShare instead, and its SurfaceView
        // is placed in shareParent.
        engine.remoteJoin(2002)
        engine.remoteJoin(5)
        assertEquals(listOf("enter 2002", "startShare"), idle())
        assertTrue(shareParent.getChildAt(0) is SurfaceView)
        assertSame(shareParent.getChildAt(0), engine.remoteViews[5])
        val remote = provider.createVideoView(activity, 2002)
        assertEquals(0, provider.setupRemoteVideo(remote, 2002))
        assertSame(remote, engine.remoteViews[2002])

        // Stopping pushed audio mutes only local audio; stopping pulled video of 2002 adds 2002 to
        // the muted remote videos.
        assertEquals(0, provider.stopPushStream(Audio))
        assertEquals(0, provider.stopPullStream(Video, 2002))
        assertEquals(listOf(true, false, setOf(2002)), listOf(engine.localAudioMuted, engine.localVideoMuted, engine.remoteVideoMuted))
        provider.startPushStream(Audio)
        provider.startPullStream(Video, 2002)
        // After unmuting, pause disables local video and leaves no remote video muted; resume
        // enables local video and audio again.
        provider.pause()
        assertEquals(listOf(false, false, emptySet<Int>()), listOf(engine.localAudioMuted, engine.localVideoEnabled, engine.remoteVideoMuted))
        provider.resume()
        assertTrue(engine.localVideoEnabled && engine.localAudioEnabled)
        // Mirror true maps to 1, and volume 50 sets the playback volume.
        provider.invokeOptionMethod(OptionMethod.SetChannelProfile, 0)
        provider.invokeOptionMethod(OptionMethod.SetMirrorMode, true)
        provider.invokeOptionMethod(OptionMethod.SetAudioVolume, 50)
        assertEquals(listOf(0, 1, 50), listOf(engine.channelProfile, engine.mirrorMode, engine.playbackVolume))

        engine.remoteMute(2002, false, true)
        assertEquals(listOf("pause 2002 Audio"), idle())
        val handler = engine.eventHandler
        // Audio and video stats for the same uid end up in one UserStats: jitter 30 and frozen
        // rate 4 for 2002.
        handler.onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats().apply { uid = 2002; jitterBufferDelay = 30 })
        handler.onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats().apply { uid = 2002; frozenRate = 4 })
        assertEquals(listOf(2002, 30, 4), userStats!!.run { listOf(uid, jitterBufferDelay, videoFrozenRate) })
        // Only uid 0 sets AppStats, so the 6/6 for uid 2002 leaves up 1 and down 2.
        handler.onNetworkQuality(0, 1, 2)
        handler.onNetworkQuality(2002, 6, 6)
        assertEquals(listOf(1, 2), appStats!!.run { listOf(upQuality, downQuality) })
        // The volume 200 is passed on unchanged.
        handler.onAudioVolumeIndication(arrayOf(IRtcEngineEventHandler.AudioVolumeInfo().apply { uid = 2002; volume = 200 }), 200)
        // Uid 5 leaving ends the share, and 2002 leaves with reason 1, passed on as is.
        engine.remoteLeave(5, 0)
        engine.remoteLeave(2002, 1)
        assertEquals(listOf("volume [2002:200]", "stopShare", "exit 2002 1"), idle())

        // Leaving clears the channel, destroy drops the engine instance, and leaving after destroy
        // answers -1.
        assertEquals(0, provider.leaveChannel())
        assertNull(engine.channel)
        provider.destroy()
        assertNull(RtcEngine.getInstance())
        assertEquals(-1, provider.leaveChannel())
    }

    @Test
    fun zegoProviderRunsASessionOnTheEngine() {
        val provider = ZegoLiveProvider().wired()
        // The app key must parse as a number: "app-key" throws, while " 123 " with its surrounding
        // spaces is accepted.
        assertThrows(NumberFormatException::class.java) { provider.initialize(activity, InitializeOptions("app-key")) }
        assertEquals(0, provider.initialize(activity, InitializeOptions(" 123 ")))
        val engine = ZegoExpressEngine.getEngine()
        // A second initialize keeps the first engine.
        assertEquals(0, provider.initialize(activity, InitializeOptions("456")))
        assertSame(engine, ZegoExpressEngine.getEngine())
        assertEquals(-1, provider.joinChannel(JoinOptions("u1", "t", "42")))
        // Room "42" and uid 1001 publish stream 42_1001, the room id and uid joined by an
        // underscore.
        assertEquals(0, provider.joinChannel(JoinOptions("1001", "t", "42")))
        assertEquals("42_1001", engine.publishingStreamID)
        assertEquals(listOf("join", "setupLocal"), idle())
        assertEquals(0, provider.setupLocalVideo(provider.createVideoView(activity, 1001)))
        assertEquals(listOf("OnFirstLocalVideoFrame"), idle())

        // Remote users arrive with a stream id; here uid 5 reports both enter and startShare, and
        // stream 42_5 plays into shareParent.
        engine.remoteJoin("2002", "42_2002")
        engine.remoteJoin("5", "42_5")
        assertEquals(listOf("enter 2002", "enter 5", "startShare"), idle())
        assertSame(shareParent.getChildAt(0), engine.playingStreams["42_5"])
        val remote = provider.createVideoView(activity, 2002)
        assertEquals(0, provider.setupRemoteVideo(remote, 2002))
        assertSame(remote, engine.playingStreams["42_2002"])

        // Stopping video alone keeps publishing; once audio stops as well, no stream is published.
        provider.stopPushStream(Video)
        assertEquals("42_1001", engine.publishingStreamID)
        provider.stopPushStream(Audio)
        assertNull(engine.publishingStreamID)
        // Pushing audio again republishes 42_1001 with video muted and audio live, and posts
        // OnFirstLocalVideoFrame once more.
        assertEquals(0, provider.startPushStream(Audio))
        assertEquals(listOf("42_1001", true, false), listOf(engine.publishingStreamID, engine.publishVideoMuted, engine.publishAudioMuted))
        assertEquals(listOf("OnFirstLocalVideoFrame"), idle())
        // Stopping pulled audio of uid 2002 mutes its stream 42_2002.
        assertEquals(0, provider.stopPullStream(Audio, 2002))
        assertEquals(setOf("42_2002"), engine.audioMutedStreams)
        // pause turns off camera and microphone; resume turns the camera back on.
        provider.pause()
        assertFalse(engine.cameraEnabled || engine.microphoneEnabled)
        provider.resume()
        provider.invokeOptionMethod(OptionMethod.SetMirrorMode, false)
        provider.invokeOptionMethod(OptionMethod.SetAudioVolume, 80)
        assertEquals(listOf(true, ZegoVideoMirrorMode.NO_MIRROR, 80), listOf(engine.cameraEnabled, engine.mirrorMode, engine.captureVolume))

        val handler = engine.eventHandler
        // Sound levels are scaled by 2.55: 40 becomes 102 for 2002, and the captured 100 becomes
        // 255 for the local uid 1001.
        handler.onRemoteSoundLevelInfoUpdate(hashMapOf("42_2002" to ZegoSoundLevelInfo().apply { soundLevel = 40f }))
        handler.onCapturedSoundLevelInfoUpdate(ZegoSoundLevelInfo().apply { soundLevel = 100f })
        // Uid 2002 is taken from stream 42_2002; a packet loss rate of 0.05 becomes 5, and the
        // delay 30 fills jitterBufferDelay.
        handler.onPlayerQualityUpdate("42_2002", ZegoPlayStreamQuality().apply { peerToPeerPacketLostRate = 0.05; delay = 30 })
        assertEquals(listOf(2002, 5, 30), userStats!!.run { listOf(uid, audioLossRate, jitterBufferDelay) })
        // Only the empty user id sets AppStats: EXCELLENT gives 1 and BAD gives 5, while DIE for
        // 2002 is ignored.
        handler.onNetworkQuality("", ZegoStreamQualityLevel.EXCELLENT, ZegoStreamQualityLevel.BAD)
        handler.onNetworkQuality("2002", ZegoStreamQualityLevel.DIE, ZegoStreamQualityLevel.DIE)
        assertEquals(listOf(1, 5), appStats!!.run { listOf(upQuality, downQuality) })
        // A disabled remote microphone reports pause 2002 Audio.
        handler.onRemoteMicStateUpdate("42_2002", ZegoRemoteDeviceState.DISABLE)
        engine.remoteLeave("5", "42_5")
        engine.remoteLeave("2002", "42_2002")
        // Both leavers report reason 0, and uid 5 also ends the share.
        assertEquals(listOf("volume [1001:255, 2002:102]", "pause 2002 Audio", "stopShare", "exit 5 0", "exit 2002 0"), idle())
        // Stream 42_2002 stops playing when its user leaves, while 42_5 stays in the playing set.
        assertEquals(setOf("42_5"), engine.playingStreams.keys)

        // Teardown matches the Agora case: the room is cleared, destroy drops the engine, and a
        // later leave answers -1.
        assertEquals(0, provider.leaveChannel())
        assertNull(engine.roomID)
        provider.destroy()
        assertNull(ZegoExpressEngine.getEngine())
        assertEquals(-1, provider.leaveChannel())
    }
}
