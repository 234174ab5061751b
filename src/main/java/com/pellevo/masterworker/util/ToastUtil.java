/*
 * Shows a short toast using the application context, so callers need no Activity.
 */
package com.pellevo.masterworker.util;

import android.widget.Toast;

import com.pellevo.masterworker.base.MyApplication;

public class ToastUtil {

    public static void show(String msg) {
        Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
