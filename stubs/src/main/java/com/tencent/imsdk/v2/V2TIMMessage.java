// Stand-in for Tencent IM (a messaging service, not served): a text or custom message.
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_PRIORITY_NORMAL = 2;

    private final String msgID = V2TIMManager.newMsgID();
    private final long timestamp = System.currentTimeMillis() / 1000;
    private final String groupID;
    private final String receiverID;
    private final String sender;
    private final String text;
    private final V2TIMCustomElem customElem;

    /** A message from sender to a group, or to receiverID when groupID is null; text or custom data. */
    public V2TIMMessage(String groupID, String receiverID, String sender, String text, byte[] customData) {
        this.groupID = groupID;
        this.receiverID = receiverID;
        this.sender = sender;
        this.text = text;
        this.customElem = customData != null ? new V2TIMCustomElem(customData) : null;
    }

    public int getElemType() {
        return customElem != null ? V2TIM_ELEM_TYPE_CUSTOM : V2TIM_ELEM_TYPE_TEXT;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }

    public String getText() {
        return text;
    }

    /** Seconds, as the SDK gives it. */
    public long getTimestamp() {
        return timestamp;
    }

    public String getMsgID() {
        return msgID;
    }

    public String getGroupID() {
        return groupID;
    }

    /** The other side of a one-to-one message: its receiver when sent, its sender when received. */
    public String getUserID() {
        return receiverID != null ? receiverID : sender;
    }
}
