// Stand-in for Agora RTM 2.x (a messaging service, not served): the client's events.
package io.agora.rtm;

public interface RtmEventListener {
    default void onStorageEvent(StorageEvent event) {
    }

    default void onTokenPrivilegeWillExpire(String channelName) {
    }

    default void onLinkStateEvent(LinkStateEvent event) {
    }
}
