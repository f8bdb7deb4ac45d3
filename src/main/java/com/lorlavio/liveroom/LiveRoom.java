package com.lorlavio.liveroom;

import com.lorlavio.liveroom.bean.RoomInfo;
import com.lorlavio.liveroom.config.AppConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide holder of the current room and user: who entered which room, the login
 * parameters, the room info once loaded and the demote state.
 */
public class LiveRoom {

    private static final LiveRoom instance = new LiveRoom();

    private String roomId;
    private Long userId;
    private String userName;
    /** 0 teacher, 1 student */
    private int role;
    private String ticketAddress;
    private final Map<String, Object> params = new HashMap<>();
    private RoomInfo roomInfo;

    /** Weak-network (demote) mode: remote audio and video are dropped. */
    public boolean demoteMode;

    public static LiveRoom getInstance() {
        return instance;
    }

    /**
     * Sets who enters which room; the login parameters are the room, the user and the token.
     * The ticket address is the classroom API's socket ticket unless one is given.
     */
    public void enter(String roomId, long userId, String userName, int role, String token, String ticketAddress) {
        this.roomId = roomId;
        this.userId = userId;
        this.userName = userName;
        this.role = role;
        this.ticketAddress = ticketAddress != null ? ticketAddress : AppConfig.API_HOST + "/eduroom/live/" + roomId + "/ticket";
        this.roomInfo = null;
        this.demoteMode = false;
        params.clear();
        params.put("roomId", roomId);
        params.put("userId", userId);
        params.put("token", token);
    }

    public String getRoomId() {
        return roomId;
    }

    public Long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public int getRole() {
        return role;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public String getTicketAddress() {
        return ticketAddress;
    }

    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    public void setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    public boolean isDemoteMode() {
        return demoteMode;
    }

    public boolean isStudentsInvisible() {
        return roomInfo != null && roomInfo.getRoom() != null && roomInfo.getRoom().isStudentsInvisible();
    }
}
