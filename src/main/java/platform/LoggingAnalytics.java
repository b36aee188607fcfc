/*
 * Records analytics events as console output. A session is an EventRecord from createSession;
 * sendIntEvent and sendEvent append name and value pairs to it whatever the enabled flag is, and
 * endSession prints them on one line. Every print is gated on enabled, which starts false.
 */
package platform;

import app.ads.EventTracker;

import java.util.ArrayList;

public class LoggingAnalytics extends EventTracker {
    boolean enabled = false;

    /**
     * The names and values lists stay parallel: entry i of each belongs to the same event field.
     */
    private class EventRecord {
        ArrayList names = new ArrayList();
        ArrayList values = new ArrayList();
    }

    @Override
    public void sendIntEvent(Object eventSink, String name, int value) {
        // The sink must be an object returned by createSession, or the cast throws
        // ClassCastException.
        EventRecord eventRecord = (EventRecord) eventSink;
        eventRecord.names.add(name);
        eventRecord.values.add(Integer.toString(value));
    }

    @Override
    public void sendEvent(Object eventSink, String name, String value) {
        EventRecord eventRecord = (EventRecord) eventSink;
        eventRecord.names.add(name);
        eventRecord.values.add(value);
    }

    @Override
    public Object createSession() {
        return new EventRecord();
    }

    @Override
    public void endSession(Object eventSink, String eventName) {
        if (enabled) {
            EventRecord eventRecord = (EventRecord) eventSink;
            System.out.print("Event sent: " + eventName);
            // For example, names [level] and values [3] with eventName "win" print "Event sent:
            // win, level = 3".
            for (int i = 0; i < eventRecord.names.size(); i++) {
                System.out.print(", " + ((String) eventRecord.names.get(i)) + " = " + ((String) eventRecord.values.get(i)));
            }
            System.out.println("");
        }
    }

    @Override
    public void logEvent(String screenName) {
        if (enabled) {
            System.out.println("Event sent: " + screenName);
        }
    }

    @Override
    public void logScreen(String screenName) {
        if (enabled) {
            System.out.println("ANALYTICS Screen: " + screenName);
        }
    }

    @Override
    public void setUserProperty(String name, String value) {
        if (enabled) {
            System.out.println("Setting property: " + name + " to " + value);
        }
    }

    @Override
    public void logEventWithValue(String itemId, String itemType, int itemValue) {
        if (enabled) {
            StringBuilder logBuilder = new StringBuilder();
            logBuilder.append("Spent ");
            logBuilder.append(itemValue);
            logBuilder.append(" coins");
            // For example, itemValue 5 with itemId "hint" and itemType null prints "Spent 5 coins
            // on hint".
            if (itemId != null)
                logBuilder.append(" on " + itemId);
            if (itemType != null)
                logBuilder.append(" of class " + itemType);
            System.out.println(logBuilder.toString());
        }
    }
}
