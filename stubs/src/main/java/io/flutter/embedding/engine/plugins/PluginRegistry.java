package io.flutter.embedding.engine.plugins;

/** Stand-in for the Flutter engine's plugin registry (not served); {@code FlutterEngine} implements it. */
public interface PluginRegistry {
    void add(FlutterPlugin plugin);

    boolean has(Class<? extends FlutterPlugin> pluginClass);
}
