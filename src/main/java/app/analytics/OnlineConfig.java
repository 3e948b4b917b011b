/*
 * Returns a string parameter value for the given key.
 */
package app.analytics;

public interface OnlineConfig {

    String getOnlineParam(String key);

}
