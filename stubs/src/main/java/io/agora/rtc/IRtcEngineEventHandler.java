// Stand-in for the Agora RTC 3.x SDK (io.agora.rtc; a device engine served only with native libraries).
package io.agora.rtc;

/** The engine's events; each does nothing unless overridden. */
public abstract class IRtcEngineEventHandler {
    /**
     * Each stats class here has only a few of the fields of Agora's class of the same name. Code
     * that reads any other field will not compile against this stub.
     */
    public static class RemoteAudioStats {
        public int uid, audioLossRate, receivedBitrate, frozenRate, jitterBufferDelay, networkTransportDelay;
    }

    public static class RemoteVideoStats {
        public int uid, packetLossRate, receivedBitrate, frozenRate;
    }

    public static class LocalVideoStats {
        public int encodedFrameWidth, encodedFrameHeight, encoderOutputFrameRate, encodedBitrate, txPacketLossRate;
    }

    public static class RtcStats {
        public double cpuAppUsage, cpuTotalUsage, memoryAppUsageRatio, memoryTotalUsageRatio;
        public int totalDuration;
    }

    public static class AudioVolumeInfo {
        public int uid, volume;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
    }

    public void onUserMuteAudio(int uid, boolean muted) {
    }

    public void onUserMuteVideo(int uid, boolean muted) {
    }

    public void onRemoteAudioStats(RemoteAudioStats stats) {
    }

    public void onRemoteVideoStats(RemoteVideoStats stats) {
    }

    public void onLocalVideoStats(LocalVideoStats stats) {
    }

    public void onRtcStats(RtcStats stats) {
    }

    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onWarning(int warn) {
    }

    public void onError(int err) {
    }
}
