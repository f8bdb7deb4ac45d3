package com.lorlavio.android.courseware;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.lorlavio.android.courseware.config.CoursewareType;

import org.json.JSONObject;

/**
 * The web view that shows the courseware page; messages for the courseware go to the page's
 * script.
 */
public class CoursewareView extends WebView {

    public CoursewareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Hands a JSON message to the page: it arrives as a message event whose data is the JSON text.
     */
    public void execute(String json, CoursewareType type) {
        evaluateJavascript("window.postMessage(" + JSONObject.quote(json) + ", '*')", null);
    }
}
