// Stand-in for Agora RTM 2.x (a messaging service, not served): the constants used.
package io.agora.rtm;

public class RtmConstants {
    public enum RtmChannelType { MESSAGE }

    public enum RtmStorageEventType { SNAPSHOT, UPDATE }
}
