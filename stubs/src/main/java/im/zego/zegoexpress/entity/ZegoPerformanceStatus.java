// Stand-in for the Zego Express SDK (im.zego.zegoexpress; a device engine served only with native libraries).
package im.zego.zegoexpress.entity;


public class ZegoPerformanceStatus {
    /** 0-1 */
    public double cpuUsageApp, cpuUsageSystem, memoryUsageApp, memoryUsageSystem;
}
