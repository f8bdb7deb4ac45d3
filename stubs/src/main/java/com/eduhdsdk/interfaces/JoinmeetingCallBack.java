package com.eduhdsdk.interfaces;

/** Stand-in for the TalkCloud classroom SDK (not served): the outcome code of a join (4007: no such room). */
public interface JoinmeetingCallBack {
    void callBack(int code);
}
