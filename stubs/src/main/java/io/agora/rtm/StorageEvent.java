// Stand-in for Agora RTM 2.x (a messaging service, not served): a metadata change of a channel.
package io.agora.rtm;

public class StorageEvent {
    private final RtmConstants.RtmStorageEventType eventType;
    private final Metadata data;

    StorageEvent(RtmConstants.RtmStorageEventType eventType, Metadata data) {
        this.eventType = eventType;
        this.data = data;
    }

    public RtmConstants.RtmStorageEventType getEventType() {
        return eventType;
    }

    public Metadata getData() {
        return data;
    }
}
