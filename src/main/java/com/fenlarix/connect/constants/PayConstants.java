/*
 * Holds the WeChat app id that the payment plugins register.
 */
package com.fenlarix.connect.constants;

public interface PayConstants {
    String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
}
