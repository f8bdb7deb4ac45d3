package com.lorlavio.android.livestream.model

/**
 * The local side's link quality, video encoding and resource use, updated in place by a provider.
 */
class AppStats {
    var upQuality: Int = 0
    var downQuality: Int = 0
    var width: Int = 0
    var height: Int = 0
    var videoFrameRate: Int = 0
    var videoBitrate: Int = 0
    var packetLoss: Int = 0
    var cpuAppUsage: Double = 0.0
    var memoryAppUsage: Double = 0.0
    var cpuUsage: Double = 0.0
    var memoryUsage: Double = 0.0
    var totalDuration: Int = 0
}
