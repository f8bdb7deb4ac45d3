package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.lorlavio.liveroom.glide.GlideRequests;

/**
 * The app module that Glide's annotation processor would generate for the classroom's Glide API
 * (written by hand; the build runs no Glide processor). Glide loads it by this name, and its
 * factory makes Glide.with return GlideRequests.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    GeneratedAppGlideModuleImpl(@NonNull Context context) {
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return GlideRequests::new;
    }
}
