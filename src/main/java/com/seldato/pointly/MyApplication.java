/*
 * Application subclass holding one static flag, isResponseReceived, initially false.
 */
package com.seldato.pointly;

import android.app.Application;

public class MyApplication extends Application {
    public static boolean isResponseReceived =false;
}
