package com.eduhdsdk.tools;

import android.content.Context;
import android.os.Build;

/** Stand-in for the TalkCloud classroom SDK's device tools (not served). */
public class Tools {
    public static boolean phoneIsSony(Context context) {
        return "sony".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
