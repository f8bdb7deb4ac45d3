package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

import io.flutter.plugin.common.PluginRegistry.ActivityResultListener;

/** Stand-in for Flutter's ActivityPluginBinding (not served): the host activity and its results. */
public interface ActivityPluginBinding {
    Activity getActivity();

    void addActivityResultListener(ActivityResultListener listener);

    void removeActivityResultListener(ActivityResultListener listener);
}
