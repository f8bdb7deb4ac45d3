/*
 * Exposes a Flutter event stream on "commonAlipay/plugin", into which other Android classes push
 * payment status strings through getInstance().sendMessage. onAttachedToEngine creates the static
 * instance and makes it the stream handler. The sink is stored when Dart starts listening.
 */
package com.fenlarix.connect.plugin;

import android.util.Log;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;

/**
 * 监听支付结果
 */
public class PayResultPlugin implements FlutterPlugin, EventChannel.StreamHandler {

    private EventChannel.EventSink events;
    private static PayResultPlugin instance;
    static EventChannel channel;
    public static String CHANNEL = "commonAlipay/plugin";

    /**
     * Returns null until onAttachedToEngine has run, and the newest instance after each attach.
     */
    public static PayResultPlugin getInstance() {
        return instance;
    }

    @Override
    public void onListen(Object o, EventChannel.EventSink eventSink) {
        this.events = eventSink;
    }

    @Override
    public void onCancel(Object o) {
        Log.e("onCancel", "onCancel");
    }

    public PayResultPlugin() {
        super();
    }

    /**
     * Messages sent before Dart listens are dropped, not queued. onCancel leaves the stored sink
     * in place.
     */
    public void sendMessage(String msg) {
        if (events != null) {
            events.success(msg);
        }
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        channel = new EventChannel(flutterPluginBinding.getBinaryMessenger(), CHANNEL);
        instance = new PayResultPlugin();
        // 由单例接收事件通道，getInstance().sendMessage 才能送达
        channel.setStreamHandler(instance);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
