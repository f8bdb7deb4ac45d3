/*
 * Maps nullable integer codes to Agora video encoder dimensions and frame rates, and tests whether
 * a uid falls in a fixed range. Null or unmatched codes fall back to 320x240 at 15 fps.
 */
package com.lorlavio.android.livestream.util

import io.agora.rtc.video.VideoEncoderConfiguration

object Utils {

    /**
     * Codes 1 to 5 give sizes from 120x120 up to 240x240. Null, 0, 6 or negative codes all give
     * VD_320x240.
     */
    fun getVideoDimension(type: Int?): VideoEncoderConfiguration.VideoDimensions {
        if (type == null) {
            return VideoEncoderConfiguration.VD_320x240
        }
        return when (type) {
            1 -> {
                VideoEncoderConfiguration.VD_120x120
            }
            2 -> {
                VideoEncoderConfiguration.VD_160x120
            }
            3 -> {
                VideoEncoderConfiguration.VD_180x180
            }
            4 -> {
                VideoEncoderConfiguration.VD_240x180
            }
            5 -> {
                VideoEncoderConfiguration.VD_240x240
            }
            else -> {
                VideoEncoderConfiguration.VD_320x240
            }
        }
    }

    /**
     * Code 2 has no branch, so it gets 15 like null. For example, code 2 pairs 160x120 with 15
     * fps, while 1, 3, 4 and 5 give 10, 20, 25 and 30.
     */
    fun getVideoFrameRate(type: Int?): Int {
        if (type == null) {
            return 15
        }
        return when (type) {
            1 -> {
                10
            }
            3 -> {
                20
            }
            4-> {
                25
            }
            5 -> {
                30
            }
            else -> {
                15
            }
        }
    }


    /**
     * The range is inclusive: 1 and 99 match, 0 and 100 do not.
     */
    fun isScreenShareUser(uid:Int): Boolean {
        return uid in 1..99
    }
}
