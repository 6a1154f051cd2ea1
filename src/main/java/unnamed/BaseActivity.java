package unnamed;

import android.app.Activity;

/** The base of the Java screens: a plain activity. */
public class BaseActivity extends Activity {
}
