package com.lorlavio.liveroom.bean;

/**
 * The stream line of a room: its type and the Agora app id and token to join with.
 */
public class RoomLine {

    /** 1 runs the stream callback on the computation thread; 0, 1 and 4 mirror the local video */
    public int lineType;

    public String appId;

    public String token;
}
