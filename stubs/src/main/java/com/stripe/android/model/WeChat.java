// Stand-in for Stripe Android's WeChat model (a billing service's SDK; see com.stripe.android.Stripe):
// the WeChat Pay request fields of a pending source. The account's WeChat app id and merchant id
// are the stand-in service's settings, the system properties stripe.wechat.appId and
// stripe.wechat.partnerId (null when unset); the prepay id comes from the source, and the request
// is signed with SHA-256 over its fields.
package com.stripe.android.model;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class WeChat {
    private final String appId = System.getProperty("stripe.wechat.appId");
    private final String partnerId = System.getProperty("stripe.wechat.partnerId");
    private final String prepayId;
    private final String packageValue = "Sign=WXPay";
    private final String nonce = UUID.randomUUID().toString().replace("-", "");
    private final String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
    private final String sign;

    WeChat(String sourceId) {
        prepayId = "wx" + sourceId.substring(sourceId.indexOf('_') + 1);
        String fields = "appid=" + appId + "&noncestr=" + nonce + "&package=" + packageValue
                + "&partnerid=" + partnerId + "&prepayid=" + prepayId + "&timestamp=" + timestamp;
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(fields.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            sign = hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNonce() {
        return nonce;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
