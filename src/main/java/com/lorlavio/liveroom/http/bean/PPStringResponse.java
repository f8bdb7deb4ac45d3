package com.lorlavio.liveroom.http.bean;

/**
 * Data of the enter answer; nothing reads its parts.
 */
public class PPStringResponse {
}
