// Stand-in for the Agora RTC 3.x SDK (io.agora.rtc; a device engine served only with native libraries).
package io.agora.rtc.video;

public class BeautyOptions {
    public static final int LIGHTENING_CONTRAST_NORMAL = 1;

    public float rednessLevel;
    public float smoothnessLevel;
    public float lighteningLevel;
    public int lighteningContrastLevel;
}
