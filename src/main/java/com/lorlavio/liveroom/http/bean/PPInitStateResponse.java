package com.lorlavio.liveroom.http.bean;

/**
 * Data of the init state report's answer; nothing reads its parts.
 */
public class PPInitStateResponse {
}
