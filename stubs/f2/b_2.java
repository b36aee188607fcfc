package f2;

/** Stand-in for Google Mobile Ads' AdFormat under the app's shrunk name: the formats that are asked for. */
public enum b_2 {
    INTERSTITIAL,
    REWARDED
}
