// Stand-in for Tencent Bugly's CrashReport: no crash reports are collected or sent.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean debug) {
        // nothing to set up: the stand-in reports nowhere
    }
}
