// Stand-in for the Zego Express SDK (im.zego.zegoexpress; a device engine served only with native libraries).
// It runs in-process: it keeps the room, the published and played streams and the device states,
// and sends the engine's events to the registered handler on the main thread; a test plays the
// remote side through remoteJoin / remoteLeave and getEventHandler, and sets the local link's
// networkQuality, which the engine reports every 3 s while in a room.
package im.zego.zegoexpress;

import android.os.Handler;
import android.os.Looper;

import im.zego.zegoexpress.callback.IZegoDestroyCompletionCallback;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.callback.IZegoRoomLoginCallback;
import im.zego.zegoexpress.constants.ZegoOrientation;
import im.zego.zegoexpress.constants.ZegoPublishChannel;
import im.zego.zegoexpress.constants.ZegoStreamQualityLevel;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.constants.ZegoVideoMirrorMode;
import im.zego.zegoexpress.entity.ZegoAudioConfig;
import im.zego.zegoexpress.entity.ZegoCanvas;
import im.zego.zegoexpress.entity.ZegoEffectsBeautyParam;
import im.zego.zegoexpress.entity.ZegoEngineConfig;
import im.zego.zegoexpress.entity.ZegoEngineProfile;
import im.zego.zegoexpress.entity.ZegoRoomConfig;
import im.zego.zegoexpress.entity.ZegoStream;
import im.zego.zegoexpress.entity.ZegoUser;
import im.zego.zegoexpress.entity.ZegoVideoConfig;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ZegoExpressEngine {
    /** This stand-in's login error: an empty or too long room or user id, or a second room. */
    public static final int LOGIN_ERROR_INVALID_INPUT = 1002001;

    private static ZegoExpressEngine instance;
    private static ZegoEngineConfig engineConfig = new ZegoEngineConfig();

    private final IZegoEventHandler handler;

    /** The joined room, or null. */
    public String roomID;
    public String publishingStreamID;
    public Object previewView;
    /** Played streams and the view each plays on. */
    public final Map<String, Object> playingStreams = new HashMap<>();
    public final Set<String> audioMutedStreams = new HashSet<>();
    public final Set<String> videoMutedStreams = new HashSet<>();
    public boolean publishAudioMuted;
    public boolean publishVideoMuted;
    public boolean cameraEnabled = true;
    public boolean microphoneEnabled = true;
    public ZegoVideoMirrorMode mirrorMode = ZegoVideoMirrorMode.ONLY_PREVIEW_MIRROR;
    public int captureVolume = 100;
    /** The sound level monitor's interval in ms; 0 when it is off. */
    public int soundLevelInterval;
    /** The local link's quality, reported for both directions with an empty user id. */
    public ZegoStreamQualityLevel networkQuality = ZegoStreamQualityLevel.EXCELLENT;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable networkReport = new Runnable() {
        @Override
        public void run() {
            if (roomID == null || handler == null) return;
            handler.onNetworkQuality("", networkQuality, networkQuality);
            main.postDelayed(this, 3000);
        }
    };

    private ZegoExpressEngine(IZegoEventHandler handler) {
        this.handler = handler;
    }

    public static void setEngineConfig(ZegoEngineConfig config) {
        engineConfig = config;
    }

    /** One engine per process: a second create answers the existing one. */
    public static synchronized ZegoExpressEngine createEngine(ZegoEngineProfile profile, IZegoEventHandler handler) {
        if (profile.appID <= 0 || profile.application == null) {
            throw new IllegalArgumentException("invalid app id or application");
        }
        if (instance == null) instance = new ZegoExpressEngine(handler);
        return instance;
    }

    /** The engine that createEngine made, or null after destroyEngine. */
    public static synchronized ZegoExpressEngine getEngine() {
        return instance;
    }

    public static synchronized void destroyEngine(IZegoDestroyCompletionCallback callback) {
        instance = null;
        if (callback != null) post(callback::onDestroyCompletion);
    }

    public static String getVersion() {
        return "2.23.0";
    }

    public IZegoEventHandler getEventHandler() {
        return handler;
    }

    private static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }

    public void loginRoom(String roomID, ZegoUser user, ZegoRoomConfig config, IZegoRoomLoginCallback callback) {
        boolean valid = roomID != null && !roomID.isEmpty() && roomID.length() <= 128
                && user.userID != null && !user.userID.isEmpty() && user.userID.length() <= 64
                && (this.roomID == null || this.roomID.equals(roomID));
        if (valid && this.roomID == null) main.postDelayed(networkReport, 3000);
        if (valid) this.roomID = roomID;
        int error = valid ? 0 : LOGIN_ERROR_INVALID_INPUT;
        if (callback != null) post(() -> callback.onRoomLoginResult(error, new JSONObject()));
    }

    public void logoutRoom() {
        roomID = null;
        main.removeCallbacks(networkReport);
        publishingStreamID = null;
        playingStreams.clear();
    }

    /** Publishes the local stream; its first frame is reported once a preview runs too. */
    public void startPublishingStream(String streamID) {
        publishingStreamID = streamID;
        firstFrame();
    }

    private void firstFrame() {
        if (publishingStreamID != null && previewView != null && cameraEnabled && handler != null) {
            post(() -> handler.onPublisherRenderVideoFirstFrame(ZegoPublishChannel.MAIN));
        }
    }

    public void stopPublishingStream() {
        publishingStreamID = null;
    }

    public void startSoundLevelMonitor(int millisecond) {
        soundLevelInterval = millisecond;
    }

    public void stopSoundLevelMonitor() {
        soundLevelInterval = 0;
    }

    public void startPreview(ZegoCanvas canvas) {
        previewView = canvas.view;
        firstFrame();
    }

    public void startPlayingStream(String streamID, ZegoCanvas canvas) {
        playingStreams.put(streamID, canvas.view);
    }

    public void stopPlayingStream(String streamID) {
        playingStreams.remove(streamID);
    }

    public void mutePlayStreamAudio(String streamID, boolean mute) {
        if (mute) audioMutedStreams.add(streamID); else audioMutedStreams.remove(streamID);
    }

    public void mutePlayStreamVideo(String streamID, boolean mute) {
        if (mute) videoMutedStreams.add(streamID); else videoMutedStreams.remove(streamID);
    }

    public void mutePublishStreamAudio(boolean mute) {
        publishAudioMuted = mute;
    }

    public void mutePublishStreamVideo(boolean mute) {
        publishVideoMuted = mute;
    }

    public void enableCamera(boolean enable) {
        cameraEnabled = enable;
    }

    public void enableAudioCaptureDevice(boolean enable) {
        microphoneEnabled = enable;
    }

    public void setVideoMirrorMode(ZegoVideoMirrorMode mirrorMode) {
        this.mirrorMode = mirrorMode;
    }

    public void setCaptureVolume(int volume) {
        captureVolume = volume;
    }

    public void setAudioConfig(ZegoAudioConfig config) {
    }

    public void useFrontCamera(boolean enable) {
    }

    public void setAppOrientation(ZegoOrientation orientation) {
    }

    public void setVideoConfig(ZegoVideoConfig config) {
    }

    public void startEffectsEnv() {
    }

    public void enableEffectsBeauty(boolean enable) {
    }

    public void setEffectsBeautyParam(ZegoEffectsBeautyParam param) {
    }

    /** The remote side: a user enters the room and, with a stream id, publishes that stream. */
    public void remoteJoin(String userID, String streamID) {
        update(ZegoUpdateType.ADD, userID, streamID);
    }

    /** The remote side: a user stops its stream, if any, and leaves the room. */
    public void remoteLeave(String userID, String streamID) {
        update(ZegoUpdateType.DELETE, userID, streamID);
    }

    private void update(ZegoUpdateType type, String userID, String streamID) {
        String room = roomID;
        if (room == null || handler == null) return;
        ZegoUser user = new ZegoUser(userID);
        ZegoStream stream = new ZegoStream();
        stream.user = user;
        stream.streamID = streamID;
        post(() -> {
            if (type == ZegoUpdateType.ADD) handler.onRoomUserUpdate(room, type, new ArrayList<>(Collections.singletonList(user)));
            if (streamID != null) handler.onRoomStreamUpdate(room, type, new ArrayList<>(Collections.singletonList(stream)), new JSONObject());
            if (type == ZegoUpdateType.DELETE) handler.onRoomUserUpdate(room, type, new ArrayList<>(Collections.singletonList(user)));
        });
    }
}
