/*
 * Groups one room's data, the room, user, Zego, timer and two RTMInfo holders, tenRtm and rtm;
 * most parts go through getters and setters, while line and rtm are public fields without
 * accessors and are used directly.
 */
package com.lorlavio.liveroom.bean;

public class RoomInfo {

    private Room room;

    private User user;

    private Zego zego;

    private TimerBean timer;

      private RTMInfo tenRtm;

    public RoomLine line;
    public RTMInfo  rtm;

    public Room getRoom() {
        return room;
    }

    public void setRoom(Room room) {
        this.room = room;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Zego getZego() {
        return zego;
    }

    public void setZego(Zego zego) {
        this.zego = zego;
    }

    public TimerBean getTimer() {
        return timer;
    }

    public void setTimer(TimerBean timer) {
        this.timer = timer;
    }

    public RTMInfo getTenRtm() {
        return tenRtm;
    }

    public void setTenRtm(RTMInfo tenRtm) {
        this.tenRtm = tenRtm;
    }

}
