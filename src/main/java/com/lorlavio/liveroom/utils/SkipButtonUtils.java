/*
 * Switches a skip-button ImageView between two states, setting clickable, enabled and the matching
 * mipmap image together; a null view is ignored.
 */
package com.lorlavio.liveroom.utils;

import android.widget.ImageView;

import com.lorlavio.liveroom.R;

public class SkipButtonUtils {

    /**
     * 获取禁用状态的跳过按钮图片资源
     */
    public static int getSkipDisabledResource() {
        return R.mipmap.btn_skip_disabled;
    }

    /**
     * 获取恢复状态的跳过按钮图片资源
     */
    public static int getSkipEnabledResource() {
        return R.mipmap.btn_skip_enabled;
    }

    /**
     * 设置跳过按钮为禁用状态
     */
    public static void setSkipButtonDisabled(ImageView imageView) {
        // Clickable and enabled are both turned off along with the image swap, and
        // setSkipButtonEnabled turns all three back.
        if (imageView != null) {
            imageView.setClickable(false);
            imageView.setEnabled(false);
            imageView.setImageResource(getSkipDisabledResource());
        }
    }

    /**
     * 设置跳过按钮为恢复可用状态  
     */
    public static void setSkipButtonEnabled(ImageView imageView) {
        if (imageView != null) {
            imageView.setClickable(true);
            imageView.setEnabled(true);
            imageView.setImageResource(getSkipEnabledResource());
        }
    }
}
