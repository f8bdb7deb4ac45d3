// Stand-in for Tencent IM (com.tencent.imsdk.v2, a messaging service, not served). It runs
// in-process for one user: init, login, groups and sends succeed for well-formed input and fail
// with an error code otherwise; callbacks and received messages arrive on the main thread.
// deliver() plays the remote side: a message another member sent.
package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGOUT = 3;
    static final int ERR_SDK_NOT_INITIALIZED = 6013;
    static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_NOT_GROUP_MEMBER = 10007;

    private static final V2TIMManager instance = new V2TIMManager();
    private static final V2TIMMessageManager messageManager = new V2TIMMessageManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<V2TIMSDKListener> sdkListeners = new CopyOnWriteArrayList<>();
    private final Set<String> groups = new CopyOnWriteArraySet<>();
    private boolean initialized;
    private String loginUser;

    public static V2TIMManager getInstance() {
        return instance;
    }

    public static V2TIMMessageManager getMessageManager() {
        return messageManager;
    }

    public void addIMSDKListener(V2TIMSDKListener listener) {
        sdkListeners.add(listener);
    }

    public void removeIMSDKListener(V2TIMSDKListener listener) {
        sdkListeners.remove(listener);
    }

    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config) {
        if (context == null || sdkAppID <= 0) return false;
        initialized = true;
        if (config != null && config.getLogListener() != null) {
            config.getLogListener().onLog(4, "initSDK " + sdkAppID);
        }
        return true;
    }

    public void unInitSDK() {
        initialized = false;
        loginUser = null;
        groups.clear();
    }

    /**
     * Any non-empty userSig is taken here; the real SDK verifies it with its server, so a bad or
     * expired signature fails there.
     */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (!initialized) {
            fail(callback, ERR_SDK_NOT_INITIALIZED, "sdk not initialized");
        } else if (isEmpty(userID) || isEmpty(userSig)) {
            fail(callback, ERR_INVALID_PARAMETERS, "invalid userID or userSig");
        } else {
            loginUser = userID;
            handler.post(() -> {
                for (V2TIMSDKListener listener : sdkListeners) listener.onConnectSuccess();
                callback.onSuccess();
            });
        }
    }

    public void logout(V2TIMCallback callback) {
        if (loginUser == null) {
            fail(callback, ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        loginUser = null;
        groups.clear();
        handler.post(callback::onSuccess);
    }

    public int getLoginStatus() {
        return loginUser != null ? V2TIM_STATUS_LOGINED : V2TIM_STATUS_LOGOUT;
    }

    /**
     * A fixed string here, where the real SDK returns its version number.
     */
    public String getVersion() {
        return "stand-in";
    }

    /**
     * The message is ignored here; the real SDK sends it along with the join request.
     */
    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        if (loginUser == null) {
            fail(callback, ERR_SDK_NOT_LOGGED_IN, "not logged in");
        } else if (isEmpty(groupID)) {
            fail(callback, ERR_INVALID_PARAMETERS, "invalid groupID");
        } else {
            groups.add(groupID);
            handler.post(callback::onSuccess);
        }
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        leave(groupID, callback);
    }

    /**
     * This stub only leaves the group, as quitGroup does; the real SDK deletes the group for every
     * member.
     */
    public void dismissGroup(String groupID, V2TIMCallback callback) {
        leave(groupID, callback);
    }

    /**
     * The priority is ignored here, while the real SDK uses it to decide which group messages go
     * first when traffic is throttled.
     */
    public String sendGroupTextMessage(String text, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        return send(new V2TIMMessage(groupID, null, loginUser, text, null), groupID, callback);
    }

    public String sendGroupCustomMessage(byte[] customData, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        return send(new V2TIMMessage(groupID, null, loginUser, null, customData), groupID, callback);
    }

    public String sendC2CTextMessage(String text, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        return send(new V2TIMMessage(null, userID, loginUser, text, null), null, callback);
    }

    public String sendC2CCustomMessage(byte[] customData, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        return send(new V2TIMMessage(null, userID, loginUser, null, customData), null, callback);
    }

    /**
     * The remote side: a message another member sent to a group this user is in (or to this user,
     * without a group) reaches the message listeners; otherwise it is dropped.
     */
    public void deliver(V2TIMMessage message) {
        if (loginUser == null || message.getGroupID() != null && !groups.contains(message.getGroupID())) return;
        handler.post(() -> messageManager.dispatch(message));
    }

    private String send(V2TIMMessage message, String groupID, V2TIMValueCallback<V2TIMMessage> callback) {
        if (loginUser == null) {
            handler.post(() -> callback.onError(ERR_SDK_NOT_LOGGED_IN, "not logged in"));
        } else if (groupID != null && !groups.contains(groupID)) {
            handler.post(() -> callback.onError(ERR_NOT_GROUP_MEMBER, "not a member of " + groupID));
        } else if (groupID == null && isEmpty(message.getUserID())) {
            handler.post(() -> callback.onError(ERR_INVALID_PARAMETERS, "invalid userID"));
        } else {
            handler.post(() -> callback.onSuccess(message));
        }
        return message.getMsgID();
    }

    private void leave(String groupID, V2TIMCallback callback) {
        if (loginUser == null) {
            fail(callback, ERR_SDK_NOT_LOGGED_IN, "not logged in");
        } else if (!groups.remove(groupID)) {
            fail(callback, ERR_NOT_GROUP_MEMBER, "not a member of " + groupID);
        } else {
            handler.post(callback::onSuccess);
        }
    }

    private void fail(V2TIMCallback callback, int code, String desc) {
        handler.post(() -> callback.onError(code, desc));
    }

    static String newMsgID() {
        return UUID.randomUUID().toString();
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
