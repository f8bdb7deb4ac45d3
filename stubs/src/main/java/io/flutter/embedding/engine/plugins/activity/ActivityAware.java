package io.flutter.embedding.engine.plugins.activity;

/** Stand-in for Flutter's ActivityAware (not served): a plugin that is told about the host activity. */
public interface ActivityAware {
    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivity();
}
