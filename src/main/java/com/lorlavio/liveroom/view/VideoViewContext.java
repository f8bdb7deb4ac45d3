package com.lorlavio.liveroom.view;

/**
 * State of one video tile: whose it is, its stream uid and whether its audio and video are on
 * (1 on, 0 off).
 */
public class VideoViewContext {

    public int audioEnabled = 1;

    public int videoEnabled = 1;

    private final Long userId;

    private final int role;

    private final int uuid;

    private final int platformState;

    public VideoViewContext(Long userId, int role, int uuid, int platformState) {
        this.userId = userId;
        this.role = role;
        this.uuid = uuid;
        this.platformState = platformState;
    }

    public Long getUserId() {
        return userId;
    }

    public int getRole() {
        return role;
    }

    public int getUuid() {
        return uuid;
    }

    public int getPlatformState() {
        return platformState;
    }
}
