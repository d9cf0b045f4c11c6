/* Stand-in for the Unity Ads SDK (see UnityAds): the options of a show, none of which it reads. */
package com.unity3d.ads;

public class UnityAdsShowOptions {
}
