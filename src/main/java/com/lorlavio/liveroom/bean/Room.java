package com.lorlavio.liveroom.bean;

import java.util.List;

/**
 * The room part of the room info: its co-video users, course state (1 in class), type, signalling
 * transport and the room's config.
 */
public class Room {

    private List<CoVideoUser> coVideoUsers;

    private Integer courseState;

    private int type;

    private boolean webSocketProtocol;

    private boolean studentsInvisible;

    private ConfigBean config;

    public List<CoVideoUser> getCoVideoUsers() {
        return coVideoUsers;
    }

    public void setCoVideoUsers(List<CoVideoUser> coVideoUsers) {
        this.coVideoUsers = coVideoUsers;
    }

    public Integer getCourseState() {
        return courseState;
    }

    public void setCourseState(Integer courseState) {
        this.courseState = courseState;
    }

    public int getType() {
        return type;
    }

    public boolean getWebSocketProtocol() {
        return webSocketProtocol;
    }

    public boolean isStudentsInvisible() {
        return studentsInvisible;
    }

    public ConfigBean getConfig() {
        return config;
    }
}
