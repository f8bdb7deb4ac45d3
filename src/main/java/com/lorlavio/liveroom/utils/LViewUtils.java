/*
 * Static helpers that change an Android view's margins, size, position, visibility and parent,
 * each acting on the view passed in and holding no state of its own; most skip the work when the
 * view, its parent or its layout params are missing or already match.
 */
package com.lorlavio.liveroom.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class LViewUtils {

    public static void setMargins(View v, int l, int t, int r, int b) {
        // Margins are set only when the current layout params support them; any other params type,
        // or none, leaves the view unchanged.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    /**
     * 设置view的显示隐藏动画
     */
    public static void setVisibleAnimation(final View view, final int visibility, float fromXDelta, float toXDelta, float fromYDelta, float toYDelta, long duration) {
        // All four deltas are fractions of the view's own size, so fromYDelta 0 and toYDelta 1
        // slide the view down by its full height.
        TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromXDelta,
                Animation.RELATIVE_TO_SELF, toXDelta, Animation.RELATIVE_TO_SELF, fromYDelta,
                Animation.RELATIVE_TO_SELF, toYDelta);
        mHiddenAction.setDuration(duration);
        view.startAnimation(mHiddenAction);
        // Showing sets VISIBLE at once so the animation can be seen; any other visibility,
        // INVISIBLE included, becomes GONE only when the animation ends.
        if (visibility == View.VISIBLE) {
            view.setVisibility(visibility);
        } else {
            mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

        }
    }

    public static void changeLocation(View view, int left, int top) {
        int width = view.getWidth();
        int height = view.getHeight();
        // Coordinates are relative to the parent and the current width and height are kept, so
        // left 10 and top 20 on a 100 by 50 view give bounds 10, 20, 110, 70.
        view.layout(left, top, left + width, top + height);
        view.invalidate();
    }

    public static void setViewVisiblity(View view, int visibility) {
        if (null != view && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * 将该view从父View中移除
     */
    public static void removeViewParentViewGroup(View view) {
        if (view != null && view.getParent() != null) {
            if (view.getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            }
        }
    }

    /**
     * set view 的params 参数
     */
    public static void setViewParamas(View view, int w, int h) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            // setLayoutParams, which requests a new layout, runs only when the width or height
            // differs; a view with no layout params is left alone.
            if (params.height != h || params.width != w) {
                params.height = h;
                params.width = w;
                view.setLayoutParams(params);
            }
        }

    }

    /**
     * set view 的params 参数
     */
    public static void setViewGroupParamas(ViewGroup view, int w, int h) {
        ViewGroup.LayoutParams params = view.getLayoutParams();

        if (params != null) {
            if (params.height != h || params.width != w) {
                params.height = h;
                params.width = w;
                view.setLayoutParams(params);
            }
        }

    }
}
