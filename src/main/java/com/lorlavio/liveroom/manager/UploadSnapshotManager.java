/*
 * Process-wide singleton that holds one mutable Snapshot of live-room state and lets other code
 * patch it field by field through setters. The state covers the signal link, the courseware, the
 * local camera and microphone, and remote users' audio and video flags. initSnapShot links fresh
 * status objects into mSnapshot, so signalStatus, coursewareStatus and avStatus are the same
 * objects the snapshot holds until the next initSnapShot. getSnapShot stamps the time and returns
 * the live object itself. Remote-user rows are either updated one at a time by uid string, or
 * rebuilt by getRemoteUsersList from the views last passed to setVideoViews and the room's course
 * state.
 */
package com.lorlavio.liveroom.manager;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.StringUtils;
import com.lorlavio.liveroom.LiveRoom;
import com.lorlavio.liveroom.bean.Snapshot;
import com.lorlavio.liveroom.utils.JSONUtils;
import com.lorlavio.liveroom.utils.LiveRoomUtils;
import com.lorlavio.liveroom.view.VideoViewContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UploadSnapshotManager {
    /**
     * Uid strings that setRemoteUsersStatus ignores. Only addUid fills this set, and nothing here
     * clears it, not even initSnapShot.
     */
    private HashSet<String> uidList = new HashSet<String>();
    /**
     * Compared as a string against each view's uuid in getRemoteUsersList. Setting null would make
     * that comparison throw once the course state is 1.
     */
    private String teacherUid = "";

    public void addUid(String uid) {
        Log.d("SnapshotDebug", "addUid: " + uid);
        uidList.add(uid);
    }

    public void setTeacherUid(String teacherUid) {
        Log.d("SnapshotDebug", "setTeacherUid: " + teacherUid);
        this.teacherUid = teacherUid;
    }
    public String getTeacherUid() {
        return teacherUid;
    }

    /**
     * Created eagerly when the class loads. The constructor is private, so getInstance is the only
     * way in.
     */
    private static final UploadSnapshotManager instance = new UploadSnapshotManager();

    private Snapshot mSnapshot;

    private Snapshot.SignalStatus signalStatus;
    private Snapshot.CoursewareStatus coursewareStatus;
    private Snapshot.AvStatus avStatus;

    /**
     * Output buffer reused by every getRemoteUsersList call rather than allocated anew.
     */
    private CopyOnWriteArrayList<Snapshot.AvRemoteUsersStatus> avRemoteUsersStatuses = new CopyOnWriteArrayList<>();

    private UploadSnapshotManager() {
        initSnapShot();
    }

    /**
     * Replaces the whole snapshot, and with it every field set so far, including the remote users
     * list, which starts empty. uidList, teacherUid and videoViews are kept. The setters below
     * dereference mSnapshot.signal, .courseware and .av without null checks, so these links must
     * exist; the constructor guarantees that by running this first.
     */
    public void initSnapShot() {
        mSnapshot = new Snapshot();
        signalStatus = new Snapshot.SignalStatus();
        mSnapshot.signal = signalStatus;
        coursewareStatus = new Snapshot.CoursewareStatus();
        mSnapshot.courseware = coursewareStatus;
        avStatus = new Snapshot.AvStatus();
        mSnapshot.av = avStatus;
        avStatus.camera = new Snapshot.AvCameraStatus();
        avStatus.microphone = new Snapshot.AvMicrophoneStatus();
        avStatus.remoteUsers = new CopyOnWriteArrayList<>();
    }

    public static UploadSnapshotManager getInstance() {
        return instance;
    }

    /**
     * Each call overwrites createTime with the current clock, so a value from setCreateTime only
     * lasts until the next call here. Callers get the shared instance, and later setter calls keep
     * changing it.
     */
    public Snapshot getSnapShot() {
        mSnapshot.createTime = System.currentTimeMillis();
        return mSnapshot;
    }

    public void setCourseState(int courseState) {
        mSnapshot.courseState = courseState;
    }

    public void setCreateTime(long createTime) {
        mSnapshot.createTime = createTime;
    }

    public void setEnterRoomTime(long enterRoomTime) {
        mSnapshot.enterRoomTime = enterRoomTime;
    }

    public void setSignalState(String state) {
        mSnapshot.signal.connectionState = state;
    }

    /**
     * Null or empty input stores 9999. "120" stores 120. Text that is not an integer, such as
     * "abc", throws NumberFormatException inside the try, so the previous delay stays unchanged.
     */
    public void setSignalDelay(String delay) {
        try {
            if (TextUtils.isEmpty(delay)) {
                mSnapshot.signal.delay = 9999;
            } else {
                mSnapshot.signal.delay = Integer.valueOf(delay);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setGrantMouse(boolean grantMouse) {
        Log.d("SnapshotDebug", "setGrantMouse: " + grantMouse);
        mSnapshot.grantMouse = grantMouse;
    }

    public void setGrantBoard(boolean grantBoard) {
        Log.d("SnapshotDebug", "setGrantBoard: " + grantBoard);
        mSnapshot.grantBoard = grantBoard;
    }

    public void setCoursewareId(Integer coursewareId) {
        if (coursewareId != null) {
            mSnapshot.courseware.coursewareId = coursewareId.toString();
        }
    }

    public void setCoursewareName(String coursewareName) {
        mSnapshot.courseware.coursewareName = coursewareName;
    }

    public void setCoursewareType(String coursewareType) {
        mSnapshot.courseware.coursewareType = coursewareType;
    }

    /**
     * Picks the version string from the sdk name. Two exact names each map to their own fixed
     * string, and any other value, including null, gets the third.
     */
    public void setCoursewareSdk(String sdk) {
        mSnapshot.courseware.sdk = sdk;
        if (StringUtils.equals(sdk, "zego")) {
            setCoursewareSdkVersion("2.6.0.519");
        } else if (StringUtils.equals(sdk, "tkCloud")) {
            setCoursewareSdkVersion("1.0.4");
        } else {
            setCoursewareSdkVersion("0.7.5");
        }
    }

    public void setCoursewareSdkVersion(String sdkVersion) {
        mSnapshot.courseware.sdkVersion = sdkVersion;
    }

    public void setCoursewareLoaded(boolean loaded) {
        mSnapshot.courseware.loaded = loaded;
    }

    public void setCoursewareTotalPage(int totalPage) {
        Log.d("SnapshotDebug", "setCoursewareTotalPage: " + totalPage);
        mSnapshot.courseware.totalPage = totalPage;
    }

    public void setCoursewareCurrentPage(int currentPage) {
        Log.d("SnapshotDebug", "setCoursewareCurrentPage: " + currentPage);
        mSnapshot.courseware.currentPage = currentPage;
    }

    public void setCoursewareStep(int currentStep) {
        Log.d("SnapshotDebug", "setCoursewareStep: " + currentStep);
        mSnapshot.courseware.step = currentStep;
    }

    /**
     * Null is stored as an empty string, unlike the other courseware setters, which store what
     * they are given.
     */
    public void setCoursewareThirdId(String thirdId) {
        if (thirdId == null) {
            mSnapshot.courseware.thirdCoursewareId = "";
        } else {
            mSnapshot.courseware.thirdCoursewareId = thirdId;
        }
    }

    public void setCoursewareLastError(String error) {
        mSnapshot.courseware.lastError = error;
    }

    public void setAvConnectionState(String connectionState) {
        mSnapshot.av.connectionState = connectionState;
    }

    /**
     * Same parsing as setSignalDelay: null or empty gives 9999, and unparsable text leaves rtt as
     * it was.
     */
    public void setAvRtt(String rtt) {
        try {
            if (TextUtils.isEmpty(rtt)) {
                mSnapshot.av.rtt = 9999;
            } else {
                mSnapshot.av.rtt = Integer.valueOf(rtt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAvType(int type) {
        mSnapshot.av.type = type;
    }

    /**
     * Null leaves the state untouched. Only 1 means enabled; 0, 2 or any other value disables the
     * microphone and also forces publish to false.
     */
    public void setAvMicrophoneEnable(Integer enable) {
        if (enable != null) {
            mSnapshot.av.microphone.enable = enable == 1 ? true : false;
            if (!mSnapshot.av.microphone.enable) {
                setAvMicrophonePublish(false);
            }
        }
    }

    /**
     * Publish can only be true while the microphone is enabled. Call setAvMicrophoneEnable(1)
     * first, or a true here is stored as false.
     */
    public void setAvMicrophonePublish(boolean publish) {
        if (mSnapshot.av.microphone.enable) {
            mSnapshot.av.microphone.publish = publish;
        } else {
            mSnapshot.av.microphone.publish = false;
        }
    }

    /**
     * Same rule as for the microphone: only 1 enables, and disabling also clears camera publish.
     */
    public void setAvCameraEnable(Integer enable) {
        if (enable != null) {
            mSnapshot.av.camera.enable = enable == 1 ? true : false;
            if (!mSnapshot.av.camera.enable) {
                setAvCameraPublish(false);
            }
        }
    }

    /**
     * Stays false while the camera is disabled, whatever is passed in.
     */
    public void setAvCameraPublish(boolean publish) {
        if (mSnapshot.av.camera.enable) {
            mSnapshot.av.camera.publish = publish;
        } else {
            mSnapshot.av.camera.publish = false;
        }
    }

    /**
     * Upserts the row for this uid unless the uid was registered through addUid. Example: uid 42
     * not yet present adds a new row built from the two flags. A second call for 42 finds that row
     * and rewrites all six of its flags through updateRemoteStatus.
     */
    public void setRemoteUsersStatus(int uid, boolean audioEnable, boolean videoEnable) {
        Log.d("SnapshotDebug", "setRemoteUsersStatus: " + uid + " audioPublish " + audioEnable + " videoPublish" + videoEnable);
        if (uidList.contains(String.valueOf(uid))) {
            return;
        }
        boolean exist = false;
        // The uid is compared as the decimal string of the int. Iterating this
        // CopyOnWriteArrayList walks a fixed copy, so a concurrent add cannot break the loop.
        for (Snapshot.AvRemoteUsersStatus remote : mSnapshot.av.remoteUsers) {
            if (remote.uid.equals(String.valueOf(uid))) {
                exist = true;
                updateRemoteStatus(uid, audioEnable, videoEnable);
                break;
            }
        }
        if (!exist) {
            // Uses the five-argument constructor, passing the audio flag twice and then the video
            // flag twice.
            mSnapshot.av.remoteUsers.add(new Snapshot.AvRemoteUsersStatus(String.valueOf(uid), audioEnable, audioEnable, videoEnable, videoEnable));
            Log.d("SnapshotDebug", "setRemoteUsersStatus: " + uid + " " + JSONUtils.toJson(mSnapshot.av.remoteUsers));
        }
    }

    /**
     * Sets publish, play and subscribe for audio to the same value on every row whose uid matches.
     * Nothing happens if no row matches.
     */
    public void updateRemoteAudioStatus(int uid, boolean audioEnable) {
        mSnapshot.av.remoteUsers.stream().filter(v -> v.uid.equals(String.valueOf(uid))).forEach(remote -> {
            if (remote != null) {
                Log.d("SnapshotDebug", "updateRemoteAudioStatus: " + uid + audioEnable);
                remote.audio_publish = audioEnable;
                remote.audio_play = audioEnable;
                remote.audio_subscribe = audioEnable;
            }
        });
    }

    /**
     * Video counterpart of the two-argument audio update: all three video flags take videoEnable.
     */
    public void updateRemoteVideoStatus(int uid, boolean videoEnable) {
        mSnapshot.av.remoteUsers.stream().filter(v -> v.uid.equals(String.valueOf(uid))).forEach(remote -> {
            if (remote != null) {
                Log.d("SnapshotDebug", "updateRemoteVideoStatus: " + uid + videoEnable);
                remote.video_publish = videoEnable;
                remote.video_subscribe = videoEnable;
                remote.video_play = videoEnable;
            }
        });
    }

    /**
     * Overwrites all six audio and video flags on matching rows. setRemoteUsersStatus calls this
     * for an existing uid.
     */
    public void updateRemoteStatus(int uid, boolean audioEnable, boolean videoEnable) {
        mSnapshot.av.remoteUsers.stream().filter(v -> v.uid.equals(String.valueOf(uid))).forEach(remote -> {
            if (remote != null) {
                Log.d("SnapshotDebug", "updateRemoteStatus: " + uid + " audio: " + audioEnable + " video " + videoEnable);
                remote.audio_publish = audioEnable;
                remote.audio_play = audioEnable;
                remote.audio_subscribe = audioEnable;

                remote.video_publish = videoEnable;
                remote.video_subscribe = videoEnable;
                remote.video_play = videoEnable;
                Log.d("SnapshotDebug", "updateRemoteStatus: " + uid + " " + JSONUtils.toJson(mSnapshot.av.remoteUsers));
            }
        });
    }

    /**
     * Changes only play and subscribe, leaving both publish flags as they were.
     */
    public void updateRemotePlayStatus(int uid, boolean audioEnable, boolean videoEnable) {
        mSnapshot.av.remoteUsers.stream().filter(v -> v.uid.equals(String.valueOf(uid))).forEach(remote -> {
            if (remote != null) {
                Log.d("SnapshotDebug", "updateRemoteStatus: " + uid + " audioPlay: " + audioEnable + " videoPlay " + videoEnable);

                remote.audio_play = audioEnable;
                remote.audio_subscribe = audioEnable;

                remote.video_subscribe = videoEnable;
                remote.video_play = videoEnable;
                Log.d("SnapshotDebug", "updateRemoteStatus: " + uid + " " + JSONUtils.toJson(mSnapshot.av.remoteUsers));
            }
        });
    }

    /**
     * Splits the flags: publish takes audioPublish, while play and subscribe both follow
     * audioPlay.
     */
    public void updateRemoteAudioStatus(int uid, boolean audioPublish, boolean audioPlay) {
        mSnapshot.av.remoteUsers.stream().filter(v -> v.uid.equals(String.valueOf(uid))).forEach(remote -> {
            if (remote != null) {
                Log.d("SnapshotDebug", "updateRemoteStatus: " + uid + " audioPlay: " + audioPlay);
                remote.audio_publish = audioPublish;
                remote.audio_play = audioPlay;
                remote.audio_subscribe = audioPlay;
                Log.d("SnapshotDebug", "updateRemoteStatus: " + uid + " " + JSONUtils.toJson(mSnapshot.av.remoteUsers));
            }
        });
    }

    /**
     * Same split for video: publish on its own, subscribe and play from videoPlay.
     */
    public void updateRemoteVideoStatus(int uid, boolean videoPublish, boolean videoPlay) {
        mSnapshot.av.remoteUsers.stream().filter(v -> v.uid.equals(String.valueOf(uid))).forEach(remote -> {
            if (remote != null) {
                Log.d("SnapshotDebug", "updateRemoteStatus: " + uid + " videoPlay " + videoPlay);
                remote.video_publish = videoPublish;
                remote.video_subscribe = videoPlay;
                remote.video_play = videoPlay;
                Log.d("SnapshotDebug", "updateRemoteStatus: " + uid + " " + JSONUtils.toJson(mSnapshot.av.remoteUsers));
            }
        });
    }

    public void removeUsers(String uid) {
    }

    /**
     * Rebuilds the rows from videoViews rather than from mSnapshot. It returns the same list
     * instance every time, so a caller that keeps it, for example through
     * setAvRemoteUsersStatuses, sees it emptied and refilled on the next call.
     */
    public CopyOnWriteArrayList<Snapshot.AvRemoteUsersStatus> getRemoteUsersList() {
        avRemoteUsersStatuses.clear();
        videoViews.forEach(videoViewContext -> {
            if (videoViewContext != null) {
                if (!LiveRoomUtils.isMySelf(videoViewContext)) {
                    boolean audioEnabled = videoViewContext.audioEnabled == 1;
                    boolean videoEnabled = videoViewContext.videoEnabled == 1;
                    // Reads the course state fresh for each view. A missing room info or room
                    // counts as 0.
                    int courseState = LiveRoom.getInstance().getRoomInfo() != null && LiveRoom.getInstance().getRoomInfo().getRoom() != null ? LiveRoom.getInstance().getRoomInfo().getRoom().getCourseState() : 0;
                    // Whenever the course state is not 1, every remote user is reported with all
                    // six flags false, including the teacher.
                    if (1 != courseState) {
                        avRemoteUsersStatuses.add(new Snapshot.AvRemoteUsersStatus(String.valueOf(videoViewContext.getUuid()), false,
                                false, false, false, false, false));
                    } else if (teacherUid.equals(String.valueOf(videoViewContext.getUuid()))) {//获取老师状态
                        Log.d("SnapshotDebug", "getRemoteUsersList老师: " + videoEnabled + " audio " + audioEnabled);
                        avRemoteUsersStatuses.add(new Snapshot.AvRemoteUsersStatus(
                                String.valueOf(videoViewContext.getUuid())
                                , audioEnabled
                                , audioEnabled
                                , audioEnabled,
                                videoEnabled
                                , videoEnabled
                                , videoEnabled));
                    } else if (LiveRoom.getInstance().isStudentsInvisible()) {//学生不可见
                        // When students are invisible, a student with platform state 1 reports
                        // full flags. Any other student keeps only the first audio and first video
                        // positions. Example: audioEnabled 1 and videoEnabled 0 with platform
                        // state 0 gives true, false, false, false, false, false.
                        if (videoViewContext.getPlatformState() == 1) {
                            avRemoteUsersStatuses.add(new Snapshot.AvRemoteUsersStatus(String.valueOf(videoViewContext.getUuid()),
                                    audioEnabled, audioEnabled,
                                    audioEnabled,
                                    videoEnabled, videoEnabled, videoEnabled));

                        } else {
                            avRemoteUsersStatuses.add(new Snapshot.AvRemoteUsersStatus(
                                    String.valueOf(videoViewContext.getUuid()),
                                    audioEnabled,
                                    false,
                                    false,
                                    videoEnabled, false, false));
                        }
                    } else {
                        avRemoteUsersStatuses.add(new Snapshot.AvRemoteUsersStatus(
                                String.valueOf(videoViewContext.getUuid()),
                                audioEnabled,
                                audioEnabled,
                                audioEnabled,
                                videoEnabled,
                                videoEnabled, videoEnabled));
                    }
                }
            }

        });

        Log.d("SnapshotDebug", "getRemoteUsersList: " + JSONUtils.toJson(avRemoteUsersStatuses));
        return avRemoteUsersStatuses;
    }

    /**
     * Stores the given list as the snapshot's remote users without copying, so later changes to
     * that list show up in the snapshot.
     */
    public void setAvRemoteUsersStatuses(CopyOnWriteArrayList<Snapshot.AvRemoteUsersStatus> statuses) {
        mSnapshot.av.remoteUsers = statuses;
    }

    /**
     * Views that getRemoteUsersList reads. Only setVideoViews fills it.
     */
    private List<VideoViewContext> videoViews = new ArrayList<>();

    /**
     * Copies the element references into the internal list, so later changes to the caller's list
     * do not reach this list. A null argument throws from addAll after the old contents are
     * already cleared.
     */
    public void setVideoViews(List<VideoViewContext> videoViews) {
        this.videoViews.clear();
        this.videoViews.addAll(videoViews);
    }
}
