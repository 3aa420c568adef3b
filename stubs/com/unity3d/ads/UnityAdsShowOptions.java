// Stand-in for the Unity Ads SDK, which is not served here: options for showing an ad.
package com.unity3d.ads;

public class UnityAdsShowOptions {
}
