// Stand-in for the Zego Express SDK (im.zego.zegoexpress; a device engine served only with native libraries).
package im.zego.zegoexpress.entity;


public class ZegoPlayStreamQuality {
    public double audioKBPS, videoKBPS, peerToPeerPacketLostRate, audioCumulativeBreakRate, videoCumulativeBreakRate;
    public int delay, peerToPeerDelay;
}
