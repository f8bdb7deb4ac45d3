/*
 * Drops clicks that arrive within interval milliseconds of the last accepted click on the same
 * view. The accepted time is stored as a tag on the view, so one shared listener throttles each
 * view separately.
 */
package com.lorlavio.liveroom.extension;

import android.view.View;

import com.lorlavio.liveroom.R;

public abstract class DeduplicateClickListener implements View.OnClickListener {

    private static final long DEFAULT_INTERVAL = 1000;
    private final long interval;

    public DeduplicateClickListener() {
        this(DEFAULT_INTERVAL);
    }

    public DeduplicateClickListener(long interval) {
        this.interval = interval;
    }

    @Override
    public void onClick(View v) {
        Long lastClickTime = (Long) v.getTag(R.integer.click_time);
        long currentTime = System.currentTimeMillis();
        // The comparison is strict, so a click exactly interval ms later is dropped.
        if (lastClickTime == null || (currentTime - lastClickTime) > interval) {
            v.setTag(R.integer.click_time, currentTime);
            onValidClick(v);
        }
    }

    public abstract void onValidClick(View v);
}
