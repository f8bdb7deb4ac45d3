package io.flutter.app;

import android.app.Application;

/**
 * Stand-in for the Flutter embedding's application class (the Flutter engine is not served).
 * The real one loads the engine's native library; here there is nothing to load.
 */
public class FlutterApplication extends Application {
}
