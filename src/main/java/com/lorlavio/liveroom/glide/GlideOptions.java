package com.lorlavio.liveroom.glide;

import com.bumptech.glide.request.RequestOptions;

/**
 * The options type GlideRequests keeps as its default (written by hand in place of Glide's
 * generated API).
 */
public final class GlideOptions extends RequestOptions {
}
