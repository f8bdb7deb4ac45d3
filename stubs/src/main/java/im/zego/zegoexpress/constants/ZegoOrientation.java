// Stand-in for the Zego Express SDK (im.zego.zegoexpress; a device engine served only with native libraries).
package im.zego.zegoexpress.constants;

public enum ZegoOrientation {
    ORIENTATION_0, ORIENTATION_90
}
