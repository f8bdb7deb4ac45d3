// Stand-in for Agora RTM 2.x (a messaging service, not served): a change of the link state.
package io.agora.rtm;

public class LinkStateEvent {
}
