package com.lorlavio.android.livestream.config

/**
 * Events passed through ILiveProviderListener.onCustomCallback.
 */
enum class OptionCallback {
    OnFirstLocalVideoFrame
}
