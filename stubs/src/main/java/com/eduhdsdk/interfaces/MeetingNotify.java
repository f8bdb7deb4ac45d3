package com.eduhdsdk.interfaces;

/** Stand-in for the TalkCloud classroom SDK (a classroom service, not served): the room's events to the app. */
public interface MeetingNotify {
    void onCameraDidOpenError();

    void joinRoomComplete();

    void onLeftRoomComplete();

    void onKickOut(int kickoutReason, String description);

    void onEnterRoomFailed(int code, String msg);

    void onWarning(int warn);

    void onOpenEyeProtection(boolean open);

    void onClassBegin();

    void onClassDismiss();

    void onRoomDestroy();
}
