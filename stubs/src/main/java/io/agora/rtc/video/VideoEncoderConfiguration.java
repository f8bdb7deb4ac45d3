// Stand-in for the Agora RTC 3.x SDK (io.agora.rtc; a device engine served only with native libraries).
package io.agora.rtc.video;

/**
 * Plain encoder settings with preset sizes; a new one starts at 320x240, 15 fps and bitrate zero.
 */
public class VideoEncoderConfiguration {
    public static final VideoDimensions VD_120x120 = new VideoDimensions(120, 120);
    public static final VideoDimensions VD_160x120 = new VideoDimensions(160, 120);
    public static final VideoDimensions VD_180x180 = new VideoDimensions(180, 180);
    public static final VideoDimensions VD_240x180 = new VideoDimensions(240, 180);
    public static final VideoDimensions VD_240x240 = new VideoDimensions(240, 240);
    public static final VideoDimensions VD_320x240 = new VideoDimensions(320, 240);

    public VideoDimensions dimensions = VD_320x240;
    public int frameRate = 15;
    public int bitrate;

    public static class VideoDimensions {
        public int width;
        public int height;

        public VideoDimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
