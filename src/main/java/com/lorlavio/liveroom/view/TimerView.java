package com.lorlavio.liveroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The class timer of the classroom screen.
 */
public class TimerView extends View {

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
