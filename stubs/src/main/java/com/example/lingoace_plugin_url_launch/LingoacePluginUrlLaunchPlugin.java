package com.example.lingoace_plugin_url_launch;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * Stand-in for the URL-launch Flutter plugin (the maker's private plugin, not served): one instance,
 * which the host activity adds to its engine; {@link #onMessageOpenedApp} hands an opened URL
 * (with its callback URL, for a notification) to Dart on the plugin's channel.
 */
public class LingoacePluginUrlLaunchPlugin implements FlutterPlugin {
    public static final String CHANNEL = "urlLaunch/plugin";
    private static final LingoacePluginUrlLaunchPlugin INSTANCE = new LingoacePluginUrlLaunchPlugin();
    private MethodChannel channel;

    public static LingoacePluginUrlLaunchPlugin getInstance() {
        return INSTANCE;
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }

    public void onMessageOpenedApp(Map<String, Object> data) {
        channel.invokeMethod("onMessageOpenedApp", data);
    }
}
