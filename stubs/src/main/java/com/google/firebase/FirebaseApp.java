package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for Firebase's app (an identity and backend service, not served). initializeApp reads
 * the google-services values from the app's resources, as Firebase does, and keeps one default app.
 */
public class FirebaseApp {
    private static FirebaseApp defaultApp;
    private final Context applicationContext;
    private final String projectId;

    private FirebaseApp(Context applicationContext, String projectId) {
        this.applicationContext = applicationContext;
        this.projectId = projectId;
    }

    /** The default app; null when the resources hold no google_app_id. */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null && value(context, "google_app_id") != null) {
            defaultApp = new FirebaseApp(context.getApplicationContext(), value(context, "project_id"));
        }
        return defaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return defaultApp;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public String getProjectId() {
        return projectId;
    }

    private static String value(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
