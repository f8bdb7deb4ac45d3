package com.llew.huawei.verifier;

import android.app.Application;

/**
 * Stand-in for the Huawei verifier hook (not served). The real hook lifts the limit that Huawei's
 * system puts on registered broadcast receivers; no device here has that limit, so there is
 * nothing to lift.
 */
public class LoadedApkHuaWei {
    public static void hookHuaWeiVerifier(Application application) {
    }
}
