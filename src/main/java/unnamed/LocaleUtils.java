/*
 * Returns the language code of the first locale in the app's current resource configuration.
 */
package unnamed;

import android.content.Context;

public final class LocaleUtils {
    /** The device language, as "en", "fr", "de" ... */
    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }
}
