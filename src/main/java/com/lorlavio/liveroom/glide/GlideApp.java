package com.lorlavio.liveroom.glide;

import android.view.View;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * Entry point of the classroom's Glide API (written by hand in place of Glide's generated API).
 * Glide hands out GlideRequests through com.bumptech.glide.GeneratedAppGlideModuleImpl.
 */
public final class GlideApp {

    private GlideApp() {
    }

    @NonNull
    public static GlideRequests with(@NonNull View view) {
        return (GlideRequests) Glide.with(view);
    }
}
