// Stand-in for Agora RTM 2.x (a messaging service, not served): the result of a call.
package io.agora.rtm;

public interface ResultCallback<T> {
    void onSuccess(T responseInfo);

    void onFailure(ErrorInfo errorInfo);
}
