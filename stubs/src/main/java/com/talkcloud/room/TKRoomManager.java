package com.talkcloud.room;

/** Stand-in for the TalkCloud room SDK's manager (a classroom service, not served): the local user. */
public class TKRoomManager {
    private static final TKRoomManager INSTANCE = new TKRoomManager();
    private final RoomUser mySelf = new RoomUser();

    public static TKRoomManager getInstance() {
        return INSTANCE;
    }

    public RoomUser getMySelf() {
        return mySelf;
    }
}
