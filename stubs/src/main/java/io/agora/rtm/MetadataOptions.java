// Stand-in for Agora RTM 2.x (a messaging service, not served): metadata write options (kept, not
// acted on).
package io.agora.rtm;

public class MetadataOptions {
    boolean recordUserId;
    boolean recordTs;

    public void setRecordUserId(boolean recordUserId) {
        this.recordUserId = recordUserId;
    }

    public void setRecordTs(boolean recordTs) {
        this.recordTs = recordTs;
    }
}
