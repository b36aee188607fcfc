/*
 * Passes the two overridden superclass callbacks on to a SignalCallbackSink. a forwards an error
 * string unchanged, and b forwards the ad unit id stored at construction together with the
 * QueryInfo.
 */
package ralrolia;

import com.google.android.gms.ads.query.QueryInfo;

import signals.SignalCallbackSink;

public class QueryCallback extends u2.a_2 {

    /**
     * Set once by the constructor and sent along with every result that b delivers.
     */
    private String adUnitId;
    private SignalCallbackSink signalListener;

    public QueryCallback(String adUnitId, SignalCallbackSink signalListener) {
        this.adUnitId = adUnitId;
        this.signalListener = signalListener;
    }

    @Override
    public void a(String error) {
        signalListener.onSignalError(error);
    }

    @Override
    public void b(QueryInfo qi) {
        signalListener.onSignalReady(adUnitId, qi.b(), qi);
    }

}
