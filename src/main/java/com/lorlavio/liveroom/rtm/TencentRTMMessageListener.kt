package com.lorlavio.liveroom.rtm

import org.json.JSONObject

/**
 * 腾讯云RTM消息监听器
 * 用于回调腾讯云RTM消息相关事件
 */
interface TencentRTMMessageListener {

    /**
     * 收到文本消息
     * @param msgID 消息ID
     * @param groupID 群组ID
     * @param userID 用户ID
     * @param text 文本消息内容
     */
    fun onRecvTextMessage(msgID: String?, groupID: String?, userID: String, text: JSONObject) {
    }

}
