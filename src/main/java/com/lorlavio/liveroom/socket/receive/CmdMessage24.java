package com.lorlavio.liveroom.socket.receive;

/**
 * Signal of cmd 24; content holds the signal's payload as a JSON string.
 */
public class CmdMessage24 extends BaseReceiveMessage {
    private String content;

    public String getContent() { return content; }

    public void setContent(String content) { this.content = content; }
}
