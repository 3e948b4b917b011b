/*
 * Receives named config-value events, either as one value or as an original price paired with a
 * price.
 */
package app.ads.callbacks;

import com.ixtafen.config.ConfigValue;

public interface ConfigListener {

    void reportEvent(String eventName, ConfigValue value);

    void reportEventPair(String eventName, ConfigValue originalPrice, ConfigValue price);

}
