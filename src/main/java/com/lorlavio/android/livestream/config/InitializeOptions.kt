package com.lorlavio.android.livestream.config

/**
 * Engine set-up: the vendor's app id or key, and optional quality levels (1-5, see Utils),
 * beauty effect, channel profile and whether local capture starts on.
 */
class InitializeOptions(
    var apiKey: String,
    var dimensions: Int? = null,
    var frameRate: Int? = null,
    var beautyEffect: Boolean? = null,
    var channelProfile: Int? = null,
    var enableLocal: Boolean? = null
)
