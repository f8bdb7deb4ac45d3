package com.lorlavio.liveroom.bean;

/**
 * Which init steps must succeed for a user to enter: signalling, courseware and audio/video.
 */
public class InitProcessConfig {

    public boolean signalEnabled;

    public boolean coursewareEnabled;

    public boolean audioAndVideoEnabled;
}
