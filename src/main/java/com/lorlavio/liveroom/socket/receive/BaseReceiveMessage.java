/*
 * Mutable holder for the header fields of a received socket message, with an implicit no-argument
 * constructor, a getter and a setter for each field, and a toString for logging. No method checks
 * or derives a value. Each getter returns what its setter last stored, or the field's initial
 * value if the setter was never called.
 */
package com.lorlavio.liveroom.socket.receive;

public class BaseReceiveMessage {

    /**
     * Starts at 1 rather than the int default of 0, so an instance whose setMt is never called
     * reports 1.
     */
    private int mt = 1;
    /**
     * Boxed Long and Integer fields start as null, so an unset value reads back as null and prints
     * as "null". Unboxing one into a long or int throws NullPointerException.
     */
    private Long id;
    private Long createTime;
    private String eventName;
    private Long expireTime;
    private Long fromId;
    private Integer msgType;
    private Target target;
    private Integer cmd;
    private Long rtmSigNum;
    private String address;
    private String socketId;
    /**
     * Primitive, like signalSource, so an unset value reads as 0 rather than null.
     */
    private int contentLength;

    private String signalId;

    public String getSignalId() {
        return signalId;
    }

    public int getSignalSource() {
        return signalSource;
    }

    public void setSignalSource(int signalSource) {
        this.signalSource = signalSource;
    }

    /**
     * It sits below its accessors, but field position does not matter here because Java
     * initialises fields before any method can run.
     */
    private int signalSource;


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public Long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(Long expireTime) {
        this.expireTime = expireTime;
    }

    public Long getFromId() {
        return fromId;
    }

    public void setFromId(Long fromId) {
        this.fromId = fromId;
    }

    public Integer getMsgType() {
        return msgType;
    }

    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }

    public Target getTarget() {
        return target;
    }

    public void setTarget(Target target) {
        this.target = target;
    }

    public Integer getCmd() {
        return cmd;
    }

    public void setCmd(Integer cmd) {
        this.cmd = cmd;
    }

    public Long getRtmSigNum() {
        return rtmSigNum;
    }

    public void setRtmSigNum(Long rtmSigNum) {
        this.rtmSigNum = rtmSigNum;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSocketId() {
        return socketId;
    }

    public void setSocketId(String socketId) {
        this.socketId = socketId;
    }

    public int getMt() {
        return mt;
    }

    public void setMt(int mt) {
        this.mt = mt;
    }

    public int getContentLength() {
        return contentLength;
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    /**
     * Builds the text by string concatenation, so null fields appear as "null" and string fields
     * are wrapped in single quotes. The target part comes from Target's own toString, or is
     * "null".
     */
    @Override
    public String toString() {
        return "BaseReceiveMessage{" +
                "id=" + id +
                ", createTime=" + createTime +
                ", eventName='" + eventName + '\'' +
                ", expireTime=" + expireTime +
                ", fromId=" + fromId +
                ", msgType=" + msgType +
                ", target=" + target +
                ", cmd=" + cmd +
                ", rtmSigNum=" + rtmSigNum +
                ", address='" + address + '\'' +
                ", socketId='" + socketId + '\'' +
                ", mt=" + mt +
                ", contentLength=" + contentLength +
                ", signalSource=" + signalSource +
                '}';
    }

    public void setSignalId(String signalId) {
        this.signalId = signalId;
    }
}
