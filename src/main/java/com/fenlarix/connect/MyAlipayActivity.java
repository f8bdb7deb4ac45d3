/*
 * Receives the redirect URI that ends a payment and forwards its redirect_status value to the
 * shared PayResultPlugin; without a URI it shows a failure toast. It finishes right after onCreate
 * in both cases. Results for START_ALIPAY_REQUEST show a cancel or success toast.
 */
package com.fenlarix.connect;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.fenlarix.connect.plugin.PayResultPlugin;

import io.flutter.embedding.android.FlutterActivity;

public class MyAlipayActivity extends FlutterActivity {
    public static final int START_ALIPAY_REQUEST = 0x41;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ali_pay);
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            // getQueryParameter returns null when the parameter is missing, and that null is
            // forwarded as the status.
            String status = uri.getQueryParameter("redirect_status");
            // If no plugin instance exists yet, the status is dropped without any message.
            if (PayResultPlugin.getInstance() != null) {
                PayResultPlugin.getInstance().sendMessage(status);
            }
        } else {
            Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_LONG).show();
        }
        finish();
    }

    /**
     * 支付结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == START_ALIPAY_REQUEST) {
                //判断支付结果
                if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(getApplicationContext(), "支付取消", Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_LONG).show();
            }
    }
}
