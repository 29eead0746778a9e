// Stand-in for the StartApp ad SDK, which is not served here: it holds the settings the app
// hands over, so that the stand-in's log shows them.
package com.startapp.android.publish.adsCommon;

public class AutoInterstitialPreferences {
    /**
     * Keeps only the seconds; the SDK's class also takes activities between ads.
     */
    private int secondsBetweenAds;

    public AutoInterstitialPreferences setSecondsBetweenAds(int seconds) {
        secondsBetweenAds = seconds;
        return this;
    }

    @Override
    public String toString() {
        return "secondsBetweenAds=" + secondsBetweenAds;
    }
}
