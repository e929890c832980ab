// Stand-in for the app's shrunk copy of the support library's FragmentTransaction: hands on to the
// platform's android.app.FragmentTransaction.
package android.support.a.a;

import android.app.FragmentTransaction;

public final class ab {

    private final FragmentTransaction transaction;

    ab(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** Adds a fragment into the container with the given id, under a tag. */
    public ab a(int containerId, j fragment, String tag) {
        transaction.add(containerId, fragment, tag);
        return this;
    }

    /** Adds this transaction to the back stack under a name. */
    public ab a(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    /** Commits the transaction. */
    public int a() {
        return transaction.commit();
    }

    /** Detaches a fragment: its view goes, the fragment stays in the manager. */
    public ab b(j fragment) {
        transaction.detach(fragment);
        return this;
    }

    /** Attaches a detached fragment again. */
    public ab c(j fragment) {
        transaction.attach(fragment);
        return this;
    }
}
