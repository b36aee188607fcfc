package u2;

import com.google.android.gms.ads.query.QueryInfo;

/**
 * Stand-in for Google Mobile Ads' QueryInfoGenerationCallback under the app's shrunk name: a (onFailure) and
 * b (onSuccess).
 */
public abstract class a_2 {
    public abstract void a(String errorMessage);

    public abstract void b(QueryInfo queryInfo);
}
