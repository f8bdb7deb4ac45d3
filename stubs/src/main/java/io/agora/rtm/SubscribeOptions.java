// Stand-in for Agora RTM 2.x (a messaging service, not served): subscription options.
package io.agora.rtm;

public class SubscribeOptions {
    boolean withMetadata;

    public void setWithMetadata(boolean withMetadata) {
        this.withMetadata = withMetadata;
    }
}
