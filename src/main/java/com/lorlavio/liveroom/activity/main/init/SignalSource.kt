package com.lorlavio.liveroom.activity.main.init

/**
 * One distinct integer per named signal source, numbered one to four.
 */
object SignalSource {
    const val WEBSOCKET = 1
    const val SIGNAL_POLLING = 2
    const val AGORA_RTM = 3
    const val TENCENT_IM = 4
}
