package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdRequest (play-services-ads, not to be had here): an ad request with nothing set.
 */
public class AdRequest {
}
