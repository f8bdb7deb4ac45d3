package com.lorlavio.liveroom.bean;

/**
 * The timer part of the room info; nothing reads its parts.
 */
public class TimerBean {
}
