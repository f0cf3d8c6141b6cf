/*
 * Switches an activity's resources to the "fa" locale at run time.
 */
package com.lanrelio.android.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class AppController {

    /**
     * Applies the locale "fa" to the activity's resources.
     */
    public static void setLocaleFa(Activity activity) {
        Resources resources = activity.getResources();
        Configuration config = resources.getConfiguration();
        // This changes the Configuration that the resources hand out, and updateConfiguration then
        // applies it. Views already inflated keep their old text until they are recreated.
        config.setLocale(new Locale("fa"));
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
