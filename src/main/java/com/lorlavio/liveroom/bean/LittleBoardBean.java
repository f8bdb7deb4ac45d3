package com.lorlavio.liveroom.bean;

/**
 * The small whiteboard's state: its background image and the board state (2 resets the pen).
 */
public class LittleBoardBean {
    private String backImage;
    private int littleBoard;

    public String getBackImage() {
        return backImage;
    }

    public int getLittleBoard() {
        return littleBoard;
    }

    /** A user who owns a small whiteboard. */
    public static class LittleBoardUsersBean {
        private long id;
        private String name;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
