package com.lorlavio.liveroom.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A layer whose content can be dragged within it by a touch that starts inside the drag rect (the
 * content's bounds in window coordinates, which the owner keeps up to date). Taps still reach the
 * content, and touches elsewhere pass through to the views below.
 */
public class DragView extends FrameLayout {
    private final Rect dragRect = new Rect();
    private final int touchSlop;
    private final int[] location = new int[2];
    private boolean inRect;
    private boolean dragging;
    private float downX;
    private float downY;

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public Rect getDragRect() {
        return dragRect;
    }

    /** Puts the content back where the layout placed it. */
    public void reset() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationX(0);
            getChildAt(i).setTranslationY(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            track(ev);
        }
        return inRect;
    }

    private void track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getLocationInWindow(location);
                inRect = dragRect.contains(location[0] + (int) ev.getX(), location[1] + (int) ev.getY());
                dragging = false;
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (inRect && !dragging && Math.hypot(ev.getX() - downX, ev.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        // Kept inside this layer
                        child.setTranslationX(Math.max(-child.getLeft(), Math.min(getWidth() - child.getRight(),
                                child.getTranslationX() + ev.getX() - downX)));
                        child.setTranslationY(Math.max(-child.getTop(), Math.min(getHeight() - child.getBottom(),
                                child.getTranslationY() + ev.getY() - downY)));
                    }
                    downX = ev.getX();
                    downY = ev.getY();
                }
                break;
            default:
                break;
        }
    }
}
