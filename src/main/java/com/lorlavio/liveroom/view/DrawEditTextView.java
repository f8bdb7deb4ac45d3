package com.lorlavio.liveroom.view;

import android.content.Context;
import android.widget.TextView;

/**
 * The text being typed with the text tool, shown on the board where it was touched until it is
 * drawn.
 */
public class DrawEditTextView extends TextView {

    public DrawEditTextView(Context context) {
        super(context);
        setPadding(0, 0, 0, 0);
        setVisibility(GONE);
    }

    public void setTextContent(String text) {
        setText(text);
    }

    public String getTextContent() {
        return getText().toString();
    }

    public void showOrHindEditView(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
    }

    /** Puts the text's top-left corner at (x, y) and wraps it at the right edge of a board this wide. */
    public void setDrawEditTextViewXY(float x, float y, int width) {
        setX(x);
        setY(y);
        setMaxWidth(Math.max(1, (int) (width - x)));
    }
}
