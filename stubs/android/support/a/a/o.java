// Stand-in for the app's shrunk copy of the support library's FragmentManager: hands on to the
// platform's android.app.FragmentManager of the activity.
package android.support.a.a;

import android.app.FragmentManager;

public final class o {

    private final FragmentManager manager;

    o(FragmentManager manager) {
        this.manager = manager;
    }

    /** Finds a fragment by its tag, or null. */
    public j a(String tag) {
        return (j) manager.findFragmentByTag(tag);
    }

    /** Begins a transaction. */
    public ab a() {
        return new ab(manager.beginTransaction());
    }
}
