// Stand-in for Agora RTM 2.x (a messaging service, not served). It runs in-process: every client
// created here shares the channels, so a second client plays the remote side. Logins and
// subscriptions succeed for well-formed input and fail with an ErrorInfo otherwise; callbacks
// arrive on the calling thread. tokenWillExpire plays the server warning that a login token expires.
package io.agora.rtm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class RtmClient {
    static final int NOT_LOGGED_IN = -10001;
    static final int INVALID_ARGUMENT = -10002;

    /** Channel name to its metadata items, kept in the order they were set. */
    static final Map<String, LinkedHashMap<String, MetadataItem>> channels = new LinkedHashMap<>();
    private static final List<RtmClient> clients = new CopyOnWriteArrayList<>();

    final RtmConfig config;
    private final Set<String> subscribed = new CopyOnWriteArraySet<>();
    private boolean loggedIn;
    /** The token of the last login or renewal. */
    public String token;
    private final RtmStorage storage = new RtmStorage(this);

    private RtmClient(RtmConfig config) {
        this.config = config;
    }

    public static RtmClient create(RtmConfig config) throws Exception {
        if (isEmpty(config.appId) || isEmpty(config.userId)) {
            throw new Exception("invalid app id or user id");
        }
        RtmClient client = new RtmClient(config);
        clients.add(client);
        return client;
    }

    /** Releases every client: each leaves its channels and is logged out. */
    public static void release() {
        for (RtmClient client : clients) {
            client.subscribed.clear();
            client.loggedIn = false;
        }
        clients.clear();
    }

    public void login(String token, ResultCallback<Void> callback) {
        if (isEmpty(token)) {
            callback.onFailure(new ErrorInfo(INVALID_ARGUMENT, "invalid token", "login"));
            return;
        }
        loggedIn = true;
        this.token = token;
        callback.onSuccess(null);
    }

    public void logout(ResultCallback<Void> callback) {
        if (!check("logout", callback)) return;
        loggedIn = false;
        subscribed.clear();
        callback.onSuccess(null);
    }

    public void subscribe(String channelName, SubscribeOptions options, ResultCallback<Void> callback) {
        if (!check("subscribe", callback)) return;
        if (isEmpty(channelName)) {
            callback.onFailure(new ErrorInfo(INVALID_ARGUMENT, "invalid channel name", "subscribe"));
            return;
        }
        subscribed.add(channelName);
        callback.onSuccess(null);
        LinkedHashMap<String, MetadataItem> items = channels.get(channelName);
        if (options.withMetadata && items != null && config.eventListener != null) {
            config.eventListener.onStorageEvent(new StorageEvent(RtmConstants.RtmStorageEventType.SNAPSHOT, metadata(items)));
        }
    }

    public void unsubscribe(String channelName, ResultCallback<Void> callback) {
        if (!check("unsubscribe", callback)) return;
        if (!subscribed.remove(channelName)) {
            callback.onFailure(new ErrorInfo(INVALID_ARGUMENT, "not subscribed to " + channelName, "unsubscribe"));
            return;
        }
        callback.onSuccess(null);
    }

    public void renewToken(String token, ResultCallback<Void> callback) {
        if (!check("renewToken", callback)) return;
        if (isEmpty(token)) {
            callback.onFailure(new ErrorInfo(INVALID_ARGUMENT, "invalid token", "renewToken"));
            return;
        }
        this.token = token;
        callback.onSuccess(null);
    }

    public RtmStorage getStorage() {
        return storage;
    }

    /** Fails the call unless this client is logged in. */
    <T> boolean check(String operation, ResultCallback<T> callback) {
        if (!loggedIn) {
            callback.onFailure(new ErrorInfo(NOT_LOGGED_IN, "not logged in", operation));
        }
        return loggedIn;
    }

    /** Warns every logged-in client subscribed to the channel that its token will expire. */
    public static void tokenWillExpire(String channelName) {
        for (RtmClient client : clients) {
            if (client.loggedIn && client.subscribed.contains(channelName) && client.config.eventListener != null) {
                client.config.eventListener.onTokenPrivilegeWillExpire(channelName);
            }
        }
    }

    /** The user's client, created and not released, or null. */
    public static RtmClient client(String userId) {
        for (RtmClient client : clients) {
            if (client.config.userId.equals(userId)) return client;
        }
        return null;
    }

    /** Tells every client subscribed to the channel that its metadata changed. */
    static void notifyChanged(String channelName) {
        Metadata data = metadata(channels.get(channelName));
        for (RtmClient client : clients) {
            if (client.subscribed.contains(channelName) && client.config.eventListener != null) {
                client.config.eventListener.onStorageEvent(new StorageEvent(RtmConstants.RtmStorageEventType.UPDATE, data));
            }
        }
    }

    static Metadata metadata(LinkedHashMap<String, MetadataItem> items) {
        Metadata data = new Metadata();
        data.setItems(items == null ? new ArrayList<>() : new ArrayList<>(items.values()));
        return data;
    }

    static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
