package com.google.android.gms.ads.query;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for Google Mobile Ads' QueryInfo (play-services-ads, not to be had here; members under the app's shrunk
 * names): there is no ads SDK to sign a query, so generating one always reports the failure to the callback.
 */
public class QueryInfo {
    private final String query;

    QueryInfo(String query) {
        this.query = query;
    }

    /** The query string (getQuery). */
    public String b() {
        return query;
    }

    /** generate: the query for a request of the given format, handed to the callback. */
    public static void a(Context context, f2.b_2 format, AdRequest request, u2.a_2 callback) {
        callback.a("Google Mobile Ads are not available");
    }
}
