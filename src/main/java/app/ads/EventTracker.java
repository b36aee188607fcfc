/*
 * Analytics base whose three track methods each open a session from the subclass, send one event
 * and close it, so every call is a self-contained round trip. trackLevelEvent appends "_" and the
 * current game's domainName to the level id, so "12" becomes "12_" followed by the domain.
 * trackGameEvent sends category "game" with the domain name and passes its action only to
 * endSession.
 */
package app.ads;

import app.crossword.market.GameCatalog;

/**
 * Base class for logging app events.
 */
public abstract class EventTracker {

    public void trackEvent(String category, String value) {
        Object session = createSession();
        sendEvent(session, category, value);
        endSession(session, category);
    }

    public void trackLevelEvent(String action, String levelId) {
        Object session = createSession();
        sendEvent(session, action, levelId + "_" + GameCatalog.getCurrentGame().domainName);
        endSession(session, action);
    }

    public abstract void sendIntEvent(Object session, String category, int amount);

    public abstract void sendEvent(Object session, String category, String action);

    public void trackGameEvent(String action) {
        Object session = createSession();
        sendEvent(session, "game", GameCatalog.getCurrentGame().domainName);
        endSession(session, action);
    }

    public abstract Object createSession();

    public abstract void endSession(Object session, String action);

    public abstract void logEvent(String action);

    public abstract void logScreen(String sessionId);

    public abstract void setUserProperty(String key, String value);

    public abstract void logEventWithValue(String action, String category, int value);
}
