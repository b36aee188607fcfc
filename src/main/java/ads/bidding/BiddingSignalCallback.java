package ads.bidding;

import com.google.android.gms.ads.query.QueryInfo;

import signals.SignalCallbackSink;

/**
 * Query-info callback that passes the result, together with the signal
 * name, on to a {@link signals.SignalCallbackSink}.
 */
public class BiddingSignalCallback extends u2.a_2 {
    private signals.SignalCallbackSink listener;
    private String signal;

    /**
     * @param signal the signal name reported with the query
     * @param listener the sink that receives the result
     */
    public BiddingSignalCallback(String signal, SignalCallbackSink listener) {
        this.signal = signal;
        this.listener = listener;
    }

    /**
     * Forwards a query generation failure to the listener.
     *
     * @param errorMessage the error message
     */
    @Override
    public void a(String errorMessage) {
        // Failures are passed on without the signal name.
        listener.onFailure(errorMessage);
    }

    /**
     * Forwards the generated query, tagged with the signal name, to the
     * listener.
     *
     * @param queryInfo the generated query info
     */
    @Override
    public void b(QueryInfo queryInfo) {
        // The signal name given at construction goes first, so the sink can tell which signal this
        // query answers.
        listener.onSuccess(signal, queryInfo.b(), queryInfo);
    }
}
