// Stand-in for the StartApp ad SDK, which is not served here: it shows no ads and only logs
// each call with its arguments, so that a run shows what the app asked of it.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.startapp.android.publish.ads.splash.SplashConfig;

public class StartAppAd {
    public static void disableSplash() {
        Log.i(StartAppSDK.TAG, "disableSplash");
    }

    /**
     * Only logs the config. The StartApp SDK's showSplash displays a splash screen over the
     * activity.
     */
    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
        Log.i(StartAppSDK.TAG, "showSplash " + config);
    }

    public static void disableAutoInterstitial() {
        Log.i(StartAppSDK.TAG, "disableAutoInterstitial");
    }

    public static void setAutoInterstitialPreferences(AutoInterstitialPreferences preferences) {
        Log.i(StartAppSDK.TAG, "setAutoInterstitialPreferences " + preferences);
    }

    public static void onBackPressed(Context context) {
        Log.i(StartAppSDK.TAG, "onBackPressed");
    }
}
