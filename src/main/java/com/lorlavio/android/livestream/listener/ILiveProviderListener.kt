/*
 * Declares the callbacks a live provider makes to its host: the join result, remote users entering
 * and leaving, screen share, pause and resume per stream type, stats, volumes, vendor-specific
 * events, warnings and errors.
 */
package com.lorlavio.android.livestream.listener

import com.lorlavio.android.livestream.config.OptionCallback
import com.lorlavio.android.livestream.model.AppStats
import com.lorlavio.android.livestream.model.UserStats
import com.lorlavio.android.livestream.model.UserVolume
import com.lorlavio.android.livestream.provider.ILiveProvider

/**
 * Events of a provider's engine, passed on to the host.
 */
interface ILiveProviderListener {
    /**
     * info defaults to null, so a provider may report the join with no details.
     */
    fun onJoinSuccess(info: Map<String, Any>? = null)

    /** The join has succeeded: the host now calls setupLocalVideo. */
    fun onSetupLocalVideo()

    fun onUserEnter(uid: Int)

    fun onUserExit(uid: Int, reason: Int)

    fun onStartScreenShare()

    fun onStopScreenShare()

    fun onPauseStream(uid: Int, type: ILiveProvider.StreamType)

    fun onResumeStream(uid: Int, type: ILiveProvider.StreamType)

    fun onUserStats(stats: UserStats)

    fun onAppStats(stats: AppStats)

    fun onUserVolume(volumes: List<UserVolume>)

    /**
     * The number and types of params depend on the OptionCallback value.
     */
    fun onCustomCallback(callback: OptionCallback, vararg params: Any)

    fun onWarning(warn: Int)

    /**
     * err is the engine's numeric error code.
     */
    fun onError(err: Int)
}
