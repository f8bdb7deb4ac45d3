package com.lorlavio.liveroom.socket.receive;

/**
 * Signal of cmd 20; content holds the signal's payload as a JSON string.
 */
public class CmdMessage20 extends BaseReceiveMessage {
    private String content;

    public String getContent() { return content; }

    public void setContent(String content) { this.content = content; }
}
