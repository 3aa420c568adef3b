// Stand-in for the StartApp SDK, which is not served here: turning off its splash does nothing.
package com.startapp.sdk.adsbase;

public class StartAppAd {
    public static void disableSplash() {
    }
}
