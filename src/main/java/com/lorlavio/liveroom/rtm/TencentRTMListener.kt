package com.lorlavio.liveroom.rtm

import com.tencent.imsdk.v2.V2TIMUserFullInfo

/**
 * 腾讯云RTM监听器
 * 用于回调腾讯云RTM连接状态和基础事件
 */
interface TencentRTMListener {
    /**
     * 连接中
     */
    fun onConnecting()
    
    /**
     * 连接成功
     * 注意：调用者可以在这里处理连接成功后的事件
     */
    fun onConnectSuccess()
    
    /**
     * 连接失败
     * @param code 错误码
     * @param error 错误信息
     */
    fun onConnectFailed(code: Int, error: String)
    
    /**
     * UserSig过期
     * 注意：调用者可以在这里处理UserSig过期的情况，比如重新登录
     */
    fun onUserSigExpired()
    
    /**
     * 踢下线
     * 注意：调用者可以在这里处理踢下线的情况
     */
    fun onKickedOffline()
    
    /**
     * 自己信息被修改通知
     * @param info 自己的完整信息
     * 注意：调用者可以在这里处理自己信息被修改的情况
     */
    fun onSelfInfoUpdated(info: V2TIMUserFullInfo)
}
