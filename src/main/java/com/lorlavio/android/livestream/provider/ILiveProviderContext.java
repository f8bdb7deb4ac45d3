package com.lorlavio.android.livestream.provider;

import android.view.ViewGroup;

import androidx.annotation.Nullable;

/**
 * What the host gives a provider: the container that holds the screen-share surface.
 */
public interface ILiveProviderContext {
    @Nullable
    ViewGroup getShareViewParent();
}
