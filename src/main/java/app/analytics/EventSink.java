/*
 * Receives tracked events as a name plus string key-value parameters.
 */
package app.analytics;

import java.util.Map;

public interface EventSink {

    void trackEvent(String eventName, Map<String, String> param);

}
