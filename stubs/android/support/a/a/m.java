// Stand-in for the app's shrunk copy of the support library's FragmentActivity: an Activity whose
// fragments are kept by the platform's android.app.FragmentManager.
package android.support.a.a;

import android.app.Activity;

public class m extends Activity {

    /** This activity's fragment manager. */
    public final o b_3 = new o(getFragmentManager());

    /** Invalidates the options menu. */
    public void a() {
        invalidateOptionsMenu();
    }
}
