package com.lorlavio.liveroom.bean;

/**
 * A user's whiteboard grants: 1 may draw on the board, 1 may use the mouse; 0 may not.
 */
public class VideoUser {
    private int grantBoard;
    private int grantMouse;

    public int getGrantBoard() {
        return grantBoard;
    }

    public int getGrantMouse() {
        return grantMouse;
    }
}
