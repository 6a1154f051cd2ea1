/*
 * Keeps a reference to the Activity it is constructed with and offers nothing else.
 */
package unnamed;

import android.app.Activity;

/** The object XROM's page is given; the code names none of its members. */
public final class WebAppInterface {
    private final Activity activity;

    public WebAppInterface(Activity activity) {
        this.activity = activity;
    }
}
