package com.google.firebase.installations;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

/**
 * Stand-in for Firebase Installations (an identity service, not served). The default app's
 * installation keeps one token in its preferences and gives it again until a refresh is forced;
 * it answers through a play-services Task, as Firebase does.
 */
public class FirebaseInstallations {
    private static final String KEY_TOKEN = "token";
    private final FirebaseApp app;

    private FirebaseInstallations(FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseInstallations getInstance() {
        return new FirebaseInstallations(FirebaseApp.getInstance());
    }

    public Task<InstallationTokenResult> getToken(boolean forceRefresh) {
        SharedPreferences preferences = app.getApplicationContext()
                .getSharedPreferences("firebase_installations." + app.getProjectId(), Context.MODE_PRIVATE);
        String token = preferences.getString(KEY_TOKEN, null);
        if (token == null || forceRefresh) {
            token = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(KEY_TOKEN, token).apply();
        }
        TaskCompletionSource<InstallationTokenResult> source = new TaskCompletionSource<>();
        source.setResult(new InstallationTokenResult(token));
        return source.getTask();
    }
}
