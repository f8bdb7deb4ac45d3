package com.lorlavio.liveroom.socket.receive;

/**
 * Target of a received message; the signals carry it but nothing reads its parts.
 */
public class Target {
}
