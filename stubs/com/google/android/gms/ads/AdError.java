// Stand-in for the AdMob SDK, which is not served here: the error an ad reports.
package com.google.android.gms.ads;

public class AdError {
}
