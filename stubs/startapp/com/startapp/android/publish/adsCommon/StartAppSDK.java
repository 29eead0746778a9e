// Stand-in for the StartApp ad SDK, which is not served here: it shows no ads and only logs
// each call with its arguments, so that a run shows what the app asked of it.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {
    static final String TAG = "StartAppStub";

    /**
     * Only logs. The StartApp SDK's init sets the SDK up to serve ads for the app id.
     */
    public static void init(Context context, String appId, boolean returnAds) {
        Log.i(TAG, "init " + appId + " " + returnAds);
    }

    public static void setUserConsent(Context context, String type, long timestamp, boolean consented) {
        Log.i(TAG, "setUserConsent " + type + " " + timestamp + " " + consented);
    }
}
