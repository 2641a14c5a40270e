/*
 * Stand-in for Google Mobile Ads' MobileAds (an ad service: not rebuilt). Initialisation reaches
 * no network: it reports completion on the main thread, as the real SDK does.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Passes an empty status; the real SDK reports adapter states.
                listener.onInitializationComplete(new InitializationStatus() {
                });
            }
        });
    }
}
