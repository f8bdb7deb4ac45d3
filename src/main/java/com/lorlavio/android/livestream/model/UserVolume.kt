package com.lorlavio.android.livestream.model

/**
 * A user's volume, 0-255.
 */
class UserVolume(val uid: Int, val volume: Int)
