package io.flutter.plugin.common;

import android.content.Intent;

/** Stand-in for Flutter's plugin-side listener types (not served). */
public interface PluginRegistry {
    /** Gets the host activity's results; returns true when it handled one. */
    interface ActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
