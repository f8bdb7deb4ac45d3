package io.flutter.embedding.android;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Stand-in for the Flutter embedding's FragmentActivity host (the Flutter engine is not served):
 * onCreate builds an engine, lets the subclass configure it, then attaches the activity to its
 * plugins; activity results reach the plugins and onDestroy detaches them. No Dart UI is shown.
 */
public class FlutterFragmentActivity extends FragmentActivity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        configureFlutterEngine(flutterEngine);
        flutterEngine.attachToActivity(this);
    }

    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
    }

    /** The engine this activity built; Dart's side is its {@link FlutterEngine#getDartExecutor()}. */
    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        flutterEngine.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        flutterEngine.destroy();
    }
}
