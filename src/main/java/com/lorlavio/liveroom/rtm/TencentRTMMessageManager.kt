/*
 * Connects the IM SDK's message channel to the app. One SDK listener turns incoming custom
 * messages into JSONObjects and passes them to a TencentRTMMessageListener, and send methods cover
 * group and one-to-one messages. addAdvancedMsgListener must run before any message reaches the
 * app listener. removeAdvancedMsgListener unregisters it and allows a later add. Group sends
 * target the room ID that LiveRoom reports at send time. Sends report the SDK message ID on
 * success, or "" when the SDK returns no message.
 */
package com.lorlavio.liveroom.rtm

import android.util.Log

import com.lorlavio.liveroom.LiveRoom
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback

import kotlin.text.Charsets

import org.json.JSONObject

/**
 * 腾讯云RTM消息管理器
 * 负责处理接收消息和发送消息
 */
class TencentRTMMessageManager() {
    private val TAG = "TencentRTMMessageManager"
    
    // 消息监听器
    private var messageListener: TencentRTMMessageListener? = null
    
    // 高级消息监听器
    private var advancedMsgListener: V2TIMAdvancedMsgListener? = null
    
    /**
     * 添加高级消息监听器
     * @param listener 消息监听器
     */
    fun addAdvancedMsgListener(listener: TencentRTMMessageListener) {
        // A second add while one is registered is ignored entirely. The new listener is not
        // stored, and the first one keeps receiving messages.
        if (advancedMsgListener != null) {
            Log.w(TAG, "Advanced message listener already added")
            return
        }
        
        // This is set before the SDK listener is registered, so a message that arrives immediately
        // already has a target.
        this.messageListener = listener
        advancedMsgListener = createAdvancedMsgListener()
        // advancedMsgListener was assigned on the line above, so the !! cannot fail here.
        V2TIMManager.getMessageManager().addAdvancedMsgListener(advancedMsgListener!!)
        Log.d(TAG, "Advanced message listener added successfully")
    }
    
    /**
     * 移除高级消息监听器
     */
    fun removeAdvancedMsgListener() {
        // This does nothing if no listener was added. Once the field is cleared,
        // addAdvancedMsgListener will register again.
        advancedMsgListener?.let {
            V2TIMManager.getMessageManager().removeAdvancedMsgListener(it)
            advancedMsgListener = null
            Log.d(TAG, "Advanced message listener removed successfully")
        }
    }
    
    /**
     * 创建高级消息监听器
     */
    private fun createAdvancedMsgListener(): V2TIMAdvancedMsgListener {
        return object : V2TIMAdvancedMsgListener() {
            override fun onRecvNewMessage(msg: V2TIMMessage?) {
                msg ?: return
                // Only custom elements are forwarded. Text and all other element types are ignored
                // here.
                when (msg.elemType) {
                    V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM -> {
                        // 自定义消息的二进制数据按 UTF-8 解析为 json
                        try {
                            val byteArray = msg.customElem.data
                            val jsonStr = String(byteArray, Charsets.UTF_8)
                            val json = JSONObject(jsonStr)
                            // Rewrites content in its string form, so a number or nested object in
                            // the payload reaches the listener as text.
                            json.put("content", json.optString("content").toString())
                            // The SDK timestamp (seconds) overwrites any createTime the sender put
                            // in the payload, in milliseconds as the other channels' times are.
                            json.put("createTime", msg.timestamp * 1000)
                            // The listener gets createTime in milliseconds; for example, an SDK
                            // timestamp of 12 becomes 12000. A null sender ID is passed as an
                            // empty string.
                            messageListener?.onRecvTextMessage(msg.msgID, msg.groupID, msg.userID ?: "", json)
                        } catch (e: Exception) {
                            // Reached when the payload is not a JSON object, or when the listener
                            // itself throws, because its call sits inside the try. Either way, the
                            // message is dropped.
                            Log.e(TAG, "Parse json failed: ${e.message}")
                        }

                    }
                }
            }
        }
    }
    /**
     * 发送群组文本消息
     * @param text 文本消息内容
     * @param success 成功回调
     * @param failure 失败回调
     */
    fun sendGroupTextMessage(text: String, success: (String) -> Unit, failure: (Int, String) -> Unit) {
        // There is no room ID parameter. The group is whatever LiveRoom.getInstance().getRoomId()
        // returns when this runs.
        V2TIMManager.getInstance().sendGroupTextMessage(text, LiveRoom.getInstance().getRoomId(), V2TIMMessage.V2TIM_PRIORITY_NORMAL, object : V2TIMValueCallback<V2TIMMessage> {
            override fun onSuccess(msg: V2TIMMessage?) {
                Log.d(TAG, "Send group text message success: ${msg?.msgID}")
                success(msg?.msgID ?: "")
            }
            
            override fun onError(code: Int, desc: String?) {
                Log.e(TAG, "Send group text message failed: code=$code, desc=$desc")
                failure(code, desc ?: "Unknown error")
            }
        })
    }
    
    /**
     * 发送群组自定义消息
     * @param customData 自定义消息数据
     * @param success 成功回调
     * @param failure 失败回调
     */
    fun sendGroupCustomMessage(customData: ByteArray, success: (String) -> Unit, failure: (Int, String) -> Unit) {
        // Uses the same room lookup and normal priority as the text send, and hands customData to
        // the SDK as given.
        V2TIMManager.getInstance().sendGroupCustomMessage(customData, LiveRoom.getInstance().getRoomId(), V2TIMMessage.V2TIM_PRIORITY_NORMAL, object : V2TIMValueCallback<V2TIMMessage> {
            override fun onSuccess(msg: V2TIMMessage?) {
                Log.d(TAG, "Send group custom message success: ${msg?.msgID}")
                success(msg?.msgID ?: "")
            }
            
            override fun onError(code: Int, desc: String?) {
                Log.e(TAG, "Send group custom message failed: code=$code, desc=$desc")
                failure(code, desc ?: "Unknown error")
            }
        })
    }
    
    /**
     * 发送C2C文本消息
     * @param userID 接收用户ID
     * @param text 文本消息内容
     * @param success 成功回调
     * @param failure 失败回调
     */
    fun sendC2CTextMessage(userID: String, text: String, success: (String) -> Unit, failure: (Int, String) -> Unit) {
        // The C2C sends take an explicit user ID and no priority argument, unlike the group sends.
        V2TIMManager.getInstance().sendC2CTextMessage(text, userID, object : V2TIMValueCallback<V2TIMMessage> {
            override fun onSuccess(msg: V2TIMMessage?) {
                Log.d(TAG, "Send C2C text message success: ${msg?.msgID}")
                success(msg?.msgID ?: "")
            }
            
            override fun onError(code: Int, desc: String?) {
                Log.e(TAG, "Send C2C text message failed: code=$code, desc=$desc")
                failure(code, desc ?: "Unknown error")
            }
        })
    }
    
    /**
     * 发送C2C自定义消息
     * @param userID 接收用户ID
     * @param customData 自定义消息数据
     * @param success 成功回调
     * @param failure 失败回调
     */
    fun sendC2CCustomMessage(userID: String, customData: ByteArray, success: (String) -> Unit, failure: (Int, String) -> Unit) {
        V2TIMManager.getInstance().sendC2CCustomMessage(customData, userID, object : V2TIMValueCallback<V2TIMMessage> {
            override fun onSuccess(msg: V2TIMMessage?) {
                Log.d(TAG, "Send C2C custom message success: ${msg?.msgID}")
                success(msg?.msgID ?: "")
            }
            
            override fun onError(code: Int, desc: String?) {
                Log.e(TAG, "Send C2C custom message failed: code=$code, desc=$desc")
                failure(code, desc ?: "Unknown error")
            }
        })
    }

}
