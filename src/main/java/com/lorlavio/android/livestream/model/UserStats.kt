package com.lorlavio.android.livestream.model

/**
 * A remote user's received audio and video stats, merged per uid.
 */
class UserStats(@JvmField val uid: Int) {
    @JvmField var audioLossRate: Int = 0
    @JvmField var audioReceivedBitrate: Int = 0
    @JvmField var audioFrozenRate: Int = 0
    @JvmField var jitterBufferDelay: Int = 0
    @JvmField var networkTransportDelay: Int = 0
    @JvmField var videoLossRate: Int = 0
    @JvmField var videoReceivedBitrate: Int = 0
    @JvmField var videoFrozenRate: Int = 0
}
