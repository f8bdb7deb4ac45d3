// Stand-in for the Agora RTC 3.x SDK (io.agora.rtc; a device engine served only with native libraries).
package io.agora.rtc;

public class Constants {
    public static final int VIDEO_STREAM_HIGH = 0;
    public static final int ERR_INVALID_ARGUMENT = 2;
    public static final int ERR_NOT_READY = 3;
    public static final int ERR_JOIN_CHANNEL_REJECTED = 17;
}
