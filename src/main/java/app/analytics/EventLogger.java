/*
 * Static helper that accepts an event sink, an event name and string parameters.
 */
package app.analytics;

import java.util.Map;

public abstract class EventLogger {

    public static void logEvent(EventSink logger, String eventName, Map<String, String> params) {
    }

}
