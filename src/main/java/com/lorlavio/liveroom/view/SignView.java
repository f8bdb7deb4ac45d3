package com.lorlavio.liveroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The sign-in panel of the classroom screen.
 */
public class SignView extends View {

    public SignView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
