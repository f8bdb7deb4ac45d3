/*
 * Groups the uploaded state into a signal part, a courseware part and an av part, beside room-wide
 * fields such as the course state and the board and mouse grants. Every field is public and has no
 * setter, so a caller fills the nested objects directly. AvStatus holds camera and microphone
 * flags and one AvRemoteUsersStatus per remote user.
 */
package com.lorlavio.liveroom.bean;

import java.util.List;

/**
 * State of the classroom as uploaded: signalling, courseware and audio/video. Serialized with
 * Gson, so the field names are the JSON keys.
 */
public class Snapshot {

    public SignalStatus signal;
    public CoursewareStatus courseware;
    public AvStatus av;
    public long createTime;
    public int courseState;
    public long enterRoomTime;
    public boolean grantMouse;
    public boolean grantBoard;

    public static class SignalStatus {
        public String connectionState;
        public int delay;
    }

    public static class CoursewareStatus {
        public String coursewareId;
        public String coursewareName;
        public String coursewareType;
        public String sdk;
        public String sdkVersion;
        public String thirdCoursewareId;
        public String lastError;
        public boolean loaded;
        public int totalPage;
        public int currentPage;
        public int step;
    }

    public static class AvStatus {
        public String connectionState;
        public int rtt;
        public int type;
        public AvCameraStatus camera;
        public AvMicrophoneStatus microphone;
        /**
         * Left null unless set. Gson drops null fields by default, so the key is then absent
         * rather than an empty list.
         */
        public List<AvRemoteUsersStatus> remoteUsers;
    }

    public static class AvCameraStatus {
        public boolean enable;
        public boolean publish;
    }

    public static class AvMicrophoneStatus {
        public boolean enable;
        public boolean publish;
    }

    public static class AvRemoteUsersStatus {
        public String uid;
        public boolean audio_publish;
        public boolean audio_play;
        public boolean audio_subscribe;
        public boolean video_publish;
        public boolean video_subscribe;
        public boolean video_play;

        /**
         * Subscribing follows playing.
         */
        public AvRemoteUsersStatus(String uid, boolean audioPublish, boolean audioPlay, boolean videoPublish, boolean videoPlay) {
            // For example, (uid, true, false, true, true) yields audio_subscribe false and
            // video_subscribe true.
            this(uid, audioPublish, audioPlay, audioPlay, videoPublish, videoPlay, videoPlay);
        }

        /**
         * This constructor takes video play before video subscribe, while the fields list
         * subscribe first, so callers must keep to the parameter order.
         */
        public AvRemoteUsersStatus(String uid, boolean audioPublish, boolean audioPlay, boolean audioSubscribe,
                                   boolean videoPublish, boolean videoPlay, boolean videoSubscribe) {
            this.uid = uid;
            this.audio_publish = audioPublish;
            this.audio_play = audioPlay;
            this.audio_subscribe = audioSubscribe;
            this.video_publish = videoPublish;
            this.video_play = videoPlay;
            this.video_subscribe = videoSubscribe;
        }
    }
}
