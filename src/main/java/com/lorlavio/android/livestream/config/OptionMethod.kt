package com.lorlavio.android.livestream.config

/**
 * Methods called through ILiveProvider.invokeOptionMethod; params[0] is an Int, a Boolean and an
 * Int respectively.
 */
enum class OptionMethod {
    SetChannelProfile,
    SetMirrorMode,
    SetAudioVolume
}
