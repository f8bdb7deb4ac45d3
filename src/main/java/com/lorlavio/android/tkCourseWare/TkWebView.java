package com.lorlavio.android.tkCourseWare;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view that shows TalkCloud courseware (see TkCourseInfo) in the classroom screen.
 */
public class TkWebView extends WebView {

    public TkWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
