// Stand-in for the Agora RTC 3.x SDK (io.agora.rtc; a device engine served only with native libraries).
// It runs in-process: it keeps the channel, views and mute states, answers Agora's return codes and
// sends the engine's events to the registered handler on the main thread; a test plays the remote
// side through remoteJoin / remoteLeave / remoteMute and getEventHandler, and sets the local link's
// networkQuality, which the engine reports every 2 s while in a channel.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.View;

import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.CameraCapturerConfiguration;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RtcEngine {
    private static RtcEngine instance;

    private final IRtcEngineEventHandler handler;
    private VideoEncoderConfiguration encoderConfiguration = new VideoEncoderConfiguration();
    private long joinTime;

    /** The joined channel, or null. */
    public String channel;
    public int localUid;
    public View localView;
    public final Map<Integer, View> remoteViews = new HashMap<>();
    public boolean localAudioEnabled = true;
    public boolean localVideoEnabled = true;
    public boolean localAudioMuted;
    public boolean localVideoMuted;
    public final Set<Integer> remoteAudioMuted = new HashSet<>();
    public final Set<Integer> remoteVideoMuted = new HashSet<>();
    public int channelProfile;
    public int mirrorMode;
    public int playbackVolume = 100;
    /** The local link's quality on Agora's scale (1 excellent .. 6 down), reported up and down. */
    public int networkQuality = 1;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable networkReport = new Runnable() {
        @Override
        public void run() {
            if (channel == null || handler == null) return;
            handler.onNetworkQuality(0, networkQuality, networkQuality);
            main.postDelayed(this, 2000);
        }
    };

    protected RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    /** One engine per process: a second create answers the existing one. */
    public static synchronized RtcEngine create(RtcEngineConfig config) throws Exception {
        if (config.mAppId == null || config.mAppId.trim().isEmpty() || config.mContext == null) {
            throw new IllegalArgumentException("invalid app id or context");
        }
        if (instance == null) instance = new RtcEngine(config.mEventHandler);
        return instance;
    }

    /** The engine that create made, or null after destroy. */
    public static synchronized RtcEngine getInstance() {
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    public static String getSdkVersion() {
        return "3.4.0";
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public IRtcEngineEventHandler getEventHandler() {
        return handler;
    }

    private int elapsed() {
        return (int) (SystemClock.elapsedRealtime() - joinTime);
    }

    private void post(Runnable event) {
        if (handler != null) new Handler(Looper.getMainLooper()).post(event);
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        if (channelName == null || channelName.isEmpty() || channelName.length() > 64) {
            return -Constants.ERR_INVALID_ARGUMENT;
        }
        if (channel != null) return -Constants.ERR_JOIN_CHANNEL_REJECTED;
        channel = channelName;
        localUid = uid;
        joinTime = SystemClock.elapsedRealtime();
        post(() -> handler.onJoinChannelSuccess(channelName, uid, elapsed()));
        main.postDelayed(networkReport, 2000);
        return 0;
    }

    public int leaveChannel() {
        channel = null;
        main.removeCallbacks(networkReport);
        remoteViews.clear();
        remoteAudioMuted.clear();
        remoteVideoMuted.clear();
        return 0;
    }

    /** Starts the local preview; its first frame is reported once a local view is set. */
    public int startPreview() {
        if (localView != null && localVideoEnabled) {
            VideoEncoderConfiguration.VideoDimensions size = encoderConfiguration.dimensions;
            post(() -> handler.onFirstLocalVideoFrame(size.width, size.height, elapsed()));
        }
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        localView = canvas.view;
        mirrorMode = canvas.mirrorMode;
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        remoteViews.put(canvas.uid, canvas.view);
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        return 0;
    }

    public int setCameraCapturerConfiguration(CameraCapturerConfiguration config) {
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        encoderConfiguration = config;
        return 0;
    }

    public int setRemoteDefaultVideoStreamType(int streamType) {
        return 0;
    }

    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        return 0;
    }

    public int enableAudio() {
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    public int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    public int enableLocalAudio(boolean enabled) {
        localAudioEnabled = enabled;
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        localVideoEnabled = enabled;
        return 0;
    }

    public int setLocalRenderMode(int renderMode, int mirrorMode) {
        this.mirrorMode = mirrorMode;
        return 0;
    }

    /** Volume 0-400, 100 being the original. */
    public int adjustPlaybackSignalVolume(int volume) {
        if (volume < 0 || volume > 400) return -Constants.ERR_INVALID_ARGUMENT;
        playbackVolume = volume;
        return 0;
    }

    public int muteRemoteVideoStream(int uid, boolean muted) {
        return mute(remoteVideoMuted, uid, muted);
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        return mute(remoteAudioMuted, uid, muted);
    }

    private int mute(Set<Integer> muted, int uid, boolean mute) {
        if (mute) muted.add(uid); else muted.remove(uid);
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        localVideoMuted = muted;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    /** The remote side: a user joins the channel and sends video. */
    public void remoteJoin(int uid) {
        if (channel == null) return;
        post(() -> {
            handler.onUserJoined(uid, elapsed());
            handler.onFirstRemoteVideoDecoded(uid, 320, 240, elapsed());
        });
    }

    /** The remote side: a user leaves the channel. */
    public void remoteLeave(int uid, int reason) {
        if (channel != null) post(() -> handler.onUserOffline(uid, reason));
    }

    /** The remote side: a user mutes or unmutes its video or audio. */
    public void remoteMute(int uid, boolean video, boolean muted) {
        if (channel == null) return;
        post(() -> {
            if (video) handler.onUserMuteVideo(uid, muted); else handler.onUserMuteAudio(uid, muted);
        });
    }
}
