/*
 * Mutable content object for a courseware command, made up of course and courseware ids, a page
 * index and total, action and animation strings, the sending user, two sync-data strings, a signal
 * id and a message type. The only derived value is getCourseIndex, which uses coursewareId when
 * courseIndex is unset. equals and hashCode use the same eleven fields, so equal instances hash
 * alike. coursewareId, signalId and msgType are left out of that set, so instances that differ
 * only in those fields compare equal.
 */
package com.lorlavio.liveroom.socket.receive;

import java.util.Objects;

public class CmdMessage9Content {

    private long courseIndex;
    private long coursewareId;
    private int pageIndex;
    private int totalPage;
    private String pptAction;
    private String pptAnimation;
    private String remark;
    private String type;
    private long userId;
    private String userName;
    private String signalId;

    public String getSignalId() {
        return signalId;
    }

    public void setSignalId(String signalId) {
        this.signalId = signalId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Falls back to coursewareId only when courseIndex is 0. For example, courseIndex 0 with
     * coursewareId 42 returns 42, courseIndex 5 with coursewareId 42 returns 5, and both 0 returns
     * 0.
     */
    public long getCourseIndex() {
        // Both parts are needed: a nonzero courseIndex always wins, and when both are 0 the result
        // stays 0.
        if (courseIndex == 0 && coursewareId != 0) {
            return coursewareId;
        }
        return courseIndex;
    }

    public void setCourseIndex(long courseIndex) {
        this.courseIndex = courseIndex;
    }

    public long getCoursewareId() {
        return coursewareId;
    }

    public void setCoursewareId(long coursewareId) {
        this.coursewareId = coursewareId;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public String getPptAction() {
        return pptAction;
    }

    public void setPptAction(String pptAction) {
        this.pptAction = pptAction;
    }

    public String getPptAnimation() {
        return pptAnimation;
    }

    public void setPptAnimation(String pptAnimation) {
        this.pptAnimation = pptAnimation;
    }

    /**
     * Prints the raw courseIndex field, not the fallback, so "courseIndex=0" can appear while
     * getCourseIndex returns coursewareId. Both values are shown, so the fallback can be worked
     * out from the text.
     */
    @Override
    public String toString() {
        return "CmdMessage9Content{" +
                "courseIndex=" + courseIndex +
                ", coursewareId=" + coursewareId +
                ", pageIndex=" + pageIndex +
                ", totalPage=" + totalPage +
                ", pptAction='" + pptAction + '\'' +
                ", pptAnimation='" + pptAnimation + '\'' +
                ", remark='" + remark + '\'' +
                ", type='" + type + '\'' +
                ", userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", signalId='" + signalId + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CmdMessage9Content that = (CmdMessage9Content) o;
        // Reads the courseIndex field, not getCourseIndex. So an instance with courseIndex 0 and
        // coursewareId 42 is unequal to one with courseIndex 42, even though getCourseIndex
        // returns 42 for both.
        return courseIndex == that.courseIndex &&
                pageIndex == that.pageIndex &&
                totalPage == that.totalPage &&
                Objects.equals(type, that.type) &&
                userId == that.userId &&
                Objects.equals(pptAction, that.pptAction) &&
                Objects.equals(pptAnimation, that.pptAnimation) &&
                Objects.equals(remark, that.remark) &&
                Objects.equals(userName, that.userName) &&
                Objects.equals(agoraSyncData, that.agoraSyncData) &&
                Objects.equals(agoraSyncCurrentData, that.agoraSyncCurrentData);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the eleven fields that equals compares, so changing one list without the
        // other would let equal instances hash differently.
        return Objects.hash(courseIndex, pageIndex, totalPage, pptAction, pptAnimation, remark, type, userId, userName, agoraSyncData, agoraSyncCurrentData);
    }

    public String getAgoraSyncData() {
        return agoraSyncData;
    }

    public void setAgoraSyncData(String agoraSyncData) {
        this.agoraSyncData = agoraSyncData;
    }

    public String getAgoraSyncCurrentData() {
        return agoraSyncCurrentData;
    }

    public void setAgoraSyncCurrentData(String agoraSyncCurrentData) {
        this.agoraSyncCurrentData = agoraSyncCurrentData;
    }

    /**
     * Declared after the methods that use them, which Java allows because fields are visible
     * throughout the class. They start as null, and Objects.equals treats two nulls as equal.
     */
    private String agoraSyncData;

    private String agoraSyncCurrentData;

    /**
     * A primitive, unlike the boxed msgType in BaseReceiveMessage, so an unset value reads as 0
     * rather than null. It takes no part in equals, hashCode or toString.
     */
    private int msgType;

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
}
