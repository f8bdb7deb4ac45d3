package com.eduhdsdk.room;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.eduhdsdk.interfaces.JoinmeetingCallBack;
import com.eduhdsdk.interfaces.MeetingNotify;
import com.talkcloud.room.RoomUser;
import com.talkcloud.room.TKRoomManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the TalkCloud classroom SDK's client (a classroom service, not served; no network).
 * It keeps the callbacks the app registers; a join without a room serial answers 4007; a live join
 * asks the activity for the camera and microphone it lacks and is finished by
 * {@link #checkPermissionsFinishJoinRoom} (at once when nothing is missing); a playback join needs
 * no devices. The room's own events reach the app through {@link #getMeetingNotify()}.
 */
public class RoomClient {
    public static final int ROOM_NOT_EXIST = 4007;
    public static final int REQUEST_PERMISSIONS = 0x7c;
    private static final RoomClient INSTANCE = new RoomClient();
    private MeetingNotify meetingNotify;
    private JoinmeetingCallBack joinmeetingCallBack;
    private Map<String, Object> pendingJoin;
    private Map<String, Object> room;

    public static RoomClient getInstance() {
        return INSTANCE;
    }

    public void regiestInterface(MeetingNotify meetingNotify, JoinmeetingCallBack joinmeetingCallBack) {
        this.meetingNotify = meetingNotify;
        this.joinmeetingCallBack = joinmeetingCallBack;
    }

    public MeetingNotify getMeetingNotify() {
        return meetingNotify;
    }

    public void joinRoom(Activity activity, Map<String, Object> params) {
        if (!hasSerial(params)) {
            joinmeetingCallBack.callBack(ROOM_NOT_EXIST);
            return;
        }
        pendingJoin = new HashMap<>(params);
        List<String> missing = new ArrayList<>();
        for (String permission : new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            RoomUser mySelf = TKRoomManager.getInstance().getMySelf();
            mySelf.setHasVideo(true);
            mySelf.setHasAudio(true);
            checkPermissionsFinishJoinRoom(activity);
        } else {
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    public void joinPlayBackRoom(Activity activity, Map<String, Object> params) {
        if (!hasSerial(params)) {
            joinmeetingCallBack.callBack(ROOM_NOT_EXIST);
            return;
        }
        pendingJoin = new HashMap<>(params);
        checkPermissionsFinishJoinRoom(activity);
    }

    /** Finishes the join that waits for the permission answer; the room is entered with its parameters. */
    public void checkPermissionsFinishJoinRoom(Activity activity) {
        if (pendingJoin == null) {
            return;
        }
        room = pendingJoin;
        pendingJoin = null;
        joinmeetingCallBack.callBack(0);
        meetingNotify.joinRoomComplete();
    }

    /** The parameters of the room joined last, or null. */
    public Map<String, Object> getRoom() {
        return room;
    }

    private static boolean hasSerial(Map<String, Object> params) {
        Object serial = params.get("serial");
        return serial != null && !String.valueOf(serial).isEmpty();
    }
}
