// Stand-in for Tencent IM (a messaging service, not served): a user's profile (no parts read).
package com.tencent.imsdk.v2;

public class V2TIMUserFullInfo {
}
