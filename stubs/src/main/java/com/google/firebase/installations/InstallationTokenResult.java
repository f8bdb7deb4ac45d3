package com.google.firebase.installations;

/** Stand-in for Firebase Installations' token result (an identity service, not served). */
public class InstallationTokenResult {
    private final String token;

    InstallationTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
