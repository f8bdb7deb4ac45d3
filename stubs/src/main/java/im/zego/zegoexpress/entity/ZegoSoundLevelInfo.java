// Stand-in for the Zego Express SDK (im.zego.zegoexpress; a device engine served only with native libraries).
package im.zego.zegoexpress.entity;


public class ZegoSoundLevelInfo {
    /** 0-100 */
    public float soundLevel;
}
