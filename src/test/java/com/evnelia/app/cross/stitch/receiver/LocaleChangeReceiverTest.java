/*
 * Sets the default locale and sends ACTION_LOCALE_CHANGED, then checks that AppConfig's localized
 * group and category maps reloaded while the English group map kept its English names. The finally
 * block switches back to the old locale. The last assertion, outside the try, checks that the
 * names follow the change back.
 */
package com.evnelia.app.cross.stitch.receiver;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.evnelia.app.cross.stitch.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;

/** J31: a locale change reloads the group and category names from the language config. */
@RunWith(RobolectricTestRunner.class)
public class LocaleChangeReceiverTest {

    private static void changeLocale(Application app, Locale locale) {
        // The default locale is set before the broadcast goes out, and idling the main looper
        // delivers the broadcast before anything is read.
        Locale.setDefault(locale);
        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aLocaleChangeReloadsTheNames() {
        Application app = RuntimeEnvironment.getApplication();
        Locale before = Locale.getDefault();
        try {
            changeLocale(app, Locale.FRANCE);
            assertEquals("Jardin", AppConfig.getGroupMap().get(1));
            assertEquals("Géométrie", AppConfig.getCategoryMap().get(2));
            // the English names stay for the events
            assertEquals("Garden", AppConfig.getGroupEnMap().get(1));
        } finally {
            changeLocale(app, before);
        }
        // This runs only once the finally block has restored the locale, so it checks that the
        // reload also works in the other direction.
        assertEquals("Garden", AppConfig.getGroupMap().get(1));
    }
}
