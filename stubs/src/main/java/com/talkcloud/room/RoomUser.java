package com.talkcloud.room;

/** Stand-in for the TalkCloud room SDK's user (not served): whether the user publishes video and audio. */
public class RoomUser {
    private boolean hasVideo;
    private boolean hasAudio;

    public boolean isHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public boolean isHasAudio() {
        return hasAudio;
    }

    public void setHasAudio(boolean hasAudio) {
        this.hasAudio = hasAudio;
    }
}
