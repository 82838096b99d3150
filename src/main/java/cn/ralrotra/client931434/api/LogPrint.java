/*
 * Sends debug messages through Android's Log.d, with tag and text unchanged.
 */
package cn.ralrotra.client931434.api;

import android.util.Log;

/**
 * 调试日志
 */
public class LogPrint {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
