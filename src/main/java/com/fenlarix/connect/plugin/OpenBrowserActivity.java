/*
 * Opens a URL in an external browser and reports "canceled" on PayResultPlugin's stream once the
 * user comes back to this activity.
 */
package com.fenlarix.connect.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * 在浏览器中打开支付跳转地址，返回本页面时通知支付已取消。
 */
public class OpenBrowserActivity extends Activity {

    static final String EXTRA_URL = "url";

    private String url;
    private boolean shouldFinish = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On create this is false, so the first onResume skips reporting and sets it to true. When
        // the user leaves the browser and this activity resumes, the true value sends the cancel
        // event and finishes.
        shouldFinish = false;
        url = getIntent().getStringExtra(EXTRA_URL);
        // NEW_TASK puts the browser in its own task, and NO_HISTORY keeps it off the back stack
        // once it is left.
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(viewIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shouldFinish) {
            PayResultPlugin payResultPlugin = PayResultPlugin.getInstance();
            payResultPlugin.sendMessage("canceled");
            finish();
        }
        shouldFinish = true;
    }
}
