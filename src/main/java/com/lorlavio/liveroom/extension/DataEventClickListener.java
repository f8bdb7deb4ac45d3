package com.lorlavio.liveroom.extension;

/**
 * A click listener for the whiteboard's tools: clicks closer than interval ms to the last one on
 * the same view are dropped.
 */
public abstract class DataEventClickListener extends DeduplicateClickListener {

    public DataEventClickListener(long interval) {
        super(interval);
    }
}
