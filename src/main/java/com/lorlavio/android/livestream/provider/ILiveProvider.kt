package com.lorlavio.android.livestream.provider

import android.content.Context
import android.view.View
import com.lorlavio.android.livestream.config.InitializeOptions
import com.lorlavio.android.livestream.config.JoinOptions
import com.lorlavio.android.livestream.config.OptionMethod
import com.lorlavio.android.livestream.listener.ILiveProviderListener

/**
 * The common face of one RTC vendor's engine. Calls answer 0 on success and -1 when there is no
 * engine or the input is refused.
 */
interface ILiveProvider {
    var eventListener: ILiveProviderListener?
    var providerContext: ILiveProviderContext?

    fun initialize(context: Context, options: InitializeOptions): Int

    fun invokeOptionMethod(method: OptionMethod, vararg params: Any): Int

    /** Stops local capture. */
    fun pause()

    /** Starts local capture again. */
    fun resume()

    fun joinChannel(options: JoinOptions): Int

    fun leaveChannel(): Int

    fun createVideoView(context: Context, uid: Int): View

    fun setupLocalVideo(videoView: View): Int

    fun setupRemoteVideo(videoView: View, uid: Int): Int

    fun startPullStream(streamType: StreamType, uid: Int): Int

    fun stopPullStream(streamType: StreamType, uid: Int): Int

    fun startPushStream(streamType: StreamType): Int

    fun stopPushStream(streamType: StreamType): Int

    fun destroy()

    fun getVersion(): String

    enum class StreamType {
        Video,
        Audio
    }
}
