package io.flutter.embedding.engine.dart;

import android.os.Looper;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Flutter engine's Dart executor (not served). There is no Dart code here, so it
 * is Dart's side of every channel, for the app start and the tests: {@link #invokeMethod} calls a
 * method as Dart would and gives its {@link Reply}; {@link #listen} listens to an event channel;
 * {@link #received} holds, in arrival order, each event on a listened stream and each call that
 * native code makes into Dart. As in the engine, replies and events are taken on the main thread
 * only: from another thread they throw.
 */
public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> methodHandlers = new ConcurrentHashMap<>();
    private final Map<String, EventChannel.StreamHandler> streamHandlers = new ConcurrentHashMap<>();
    public final List<Message> received = new CopyOnWriteArrayList<>();

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        methodHandlers.put(channel, handler);
    }

    @Override
    public void setStreamHandler(String channel, EventChannel.StreamHandler handler) {
        streamHandlers.put(channel, handler);
    }

    @Override
    public void send(String channel, MethodCall call) {
        received.add(new Message(channel, call.method, call.arguments));
    }

    /** Calls a method on a channel as Dart does; a channel with no handler answers notImplemented. */
    public Reply invokeMethod(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        MethodChannel.MethodCallHandler handler = methodHandlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
        } else {
            handler.onMethodCall(new MethodCall(method, arguments), reply);
        }
        return reply;
    }

    /** Listens to an event channel; its events go to {@link #received}. False if nothing serves it. */
    public boolean listen(final String channel, Object arguments) {
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler == null) {
            return false;
        }
        handler.onListen(arguments, event -> {
            onMainThread();
            received.add(new Message(channel, null, event));
        });
        return true;
    }

    private static void onMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Flutter takes replies and events on the main thread, not on "
                    + Thread.currentThread().getName());
        }
    }

    /** An event on a stream (method null) or a call that native code made into Dart. */
    public static final class Message {
        public final String channel;
        public final String method;
        public final Object value;

        Message(String channel, String method, Object value) {
            this.channel = channel;
            this.method = method;
            this.value = value;
        }

        @Override
        public String toString() {
            return method == null ? "event " + channel + ": " + value
                    : "call into Dart " + channel + " " + method + " " + value;
        }
    }

    /** Dart's view of the reply to one call; it may come later, on the main thread. */
    public static final class Reply implements MethodChannel.Result {
        private volatile String state;
        private volatile Object value;

        @Override
        public void success(Object result) {
            onMainThread();
            value = result;
            state = "success";
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            onMainThread();
            value = errorCode + ": " + errorMessage;
            state = "error";
        }

        @Override
        public void notImplemented() {
            onMainThread();
            state = "notImplemented";
        }

        /** "success", "error", "notImplemented", or null while no reply came. */
        public String getState() {
            return state;
        }

        /** The success value, or "code: message" for an error. */
        public Object getValue() {
            return value;
        }

        @Override
        public String toString() {
            return state == null ? "no reply" : state.equals("notImplemented") ? state : state + " " + value;
        }
    }
}
