package com.lorlavio.liveroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The rush-answer (first to answer) panel of the classroom screen.
 */
public class RushAnswerView extends View {

    public RushAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
