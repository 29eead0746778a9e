// Stand-in for the StartApp ad SDK, which is not served here: it holds the settings the app
// hands over, so that the stand-in's log shows them.
package com.startapp.android.publish.ads.splash;

public class SplashConfig {
    /**
     * Only SKY exists here; the StartApp SDK's Theme enum offers further themes.
     */
    public enum Theme { SKY }

    private Theme theme;

    public SplashConfig setTheme(Theme theme) {
        this.theme = theme;
        return this;
    }

    @Override
    public String toString() {
        return "theme=" + theme;
    }
}
