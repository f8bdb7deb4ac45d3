package io.flutter.plugin.common;

/**
 * Stand-in for Flutter's messenger between native code and Dart (not served). Messages are
 * handed on as objects; the engine's standard codec is not needed in one process.
 */
public interface BinaryMessenger {
    /** Sets the handler of Dart's method calls on a channel. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Sets the handler of Dart's listening on an event channel. */
    void setStreamHandler(String channel, EventChannel.StreamHandler handler);

    /** Delivers a call from native code to Dart. */
    void send(String channel, MethodCall call);
}
