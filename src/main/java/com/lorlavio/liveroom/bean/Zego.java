package com.lorlavio.liveroom.bean;

/**
 * Zego settings of a room; when present the room streams through Zego instead of Agora.
 */
public class Zego {

    public String appId;

    public String token;
}
