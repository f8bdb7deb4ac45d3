package com.lorlavio.android.livestream.config

/**
 * A channel to join: the numeric user id as text, the token and the channel (room) id.
 */
class JoinOptions(
    var uid: String?,
    var token: String?,
    var channelId: String?
)
