// Stand-in for Agora RTM 2.x (a messaging service, not served): channel metadata, shared by all
// in-process clients (see RtmClient).
package io.agora.rtm;

import java.util.LinkedHashMap;

/**
 * Each call needs its client logged in and works on the one store that every in-process client
 * shares.
 */
public class RtmStorage {
    private final RtmClient client;

    RtmStorage(RtmClient client) {
        this.client = client;
    }

    /** Replaces the channel's metadata with the given items. */
    public void setChannelMetadata(String channelName, RtmConstants.RtmChannelType channelType, Metadata data,
                                   MetadataOptions options, String lockName, ResultCallback<Void> callback) {
        // Channel type, options and lock name are ignored here, so no lock is ever checked or
        // held.
        if (!client.check("setChannelMetadata", callback)) return;
        LinkedHashMap<String, MetadataItem> items = new LinkedHashMap<>();
        for (MetadataItem item : data.getItems()) items.put(item.getKey(), item);
        RtmClient.channels.put(channelName, items);
        callback.onSuccess(null);
        RtmClient.notifyChanged(channelName);
    }

    /** Sets the given items, keeping the others. */
    public void updateChannelMetadata(String channelName, RtmConstants.RtmChannelType channelType, Metadata data,
                                      MetadataOptions options, String lockName, ResultCallback<Void> callback) {
        if (!client.check("updateChannelMetadata", callback)) return;
        LinkedHashMap<String, MetadataItem> items = RtmClient.channels.computeIfAbsent(channelName, k -> new LinkedHashMap<>());
        for (MetadataItem item : data.getItems()) items.put(item.getKey(), item);
        callback.onSuccess(null);
        RtmClient.notifyChanged(channelName);
    }

    /** Removes the named items; metadata naming no item removes them all. */
    public void removeChannelMetadata(String channelName, RtmConstants.RtmChannelType channelType, Metadata data,
                                      MetadataOptions options, String lockName, ResultCallback<Void> callback) {
        if (!client.check("removeChannelMetadata", callback)) return;
        LinkedHashMap<String, MetadataItem> items = RtmClient.channels.get(channelName);
        if (items != null) {
            if (data.getItems().isEmpty()) items.clear();
            for (MetadataItem item : data.getItems()) items.remove(item.getKey());
        }
        callback.onSuccess(null);
        RtmClient.notifyChanged(channelName);
    }

    public void getChannelMetadata(String channelName, RtmConstants.RtmChannelType channelType, ResultCallback<Metadata> callback) {
        if (!client.check("getChannelMetadata", callback)) return;
        callback.onSuccess(RtmClient.metadata(RtmClient.channels.get(channelName)));
    }
}
