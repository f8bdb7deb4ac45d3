package com.lorlavio.liveroom.bean;

/**
 * A user on video in the room, with the init checks that apply when that user enters.
 */
public class CoVideoUser {

    private long userId;

    private String userName;

    /** 0 teacher, 1 student */
    private int role;

    private int platformState;

    private InitProcessConfig initRoomStateConfig;

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public int getRole() {
        return role;
    }

    public int getPlatformState() {
        return platformState;
    }

    public InitProcessConfig getInitRoomStateConfig() {
        return initRoomStateConfig;
    }
}
