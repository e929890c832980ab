// Stand-in for the app's shrunk copy of the support library's DialogFragment: a j (platform
// android.app.Fragment) that shows the android.app.Dialog made by b() while it is started, and is
// removed from its manager when the dialog is dismissed.
package android.support.a.a;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class i extends j implements DialogInterface.OnDismissListener {

    /** The dialog, made when the activity is created, null once the view is destroyed. */
    public Dialog f;
    private boolean dismissed;

    /** Creates the dialog. */
    public Dialog b() {
        return new Dialog(D);
    }

    /** Shows the dialog: adds this fragment to the manager under a tag. */
    public void a(o manager, String tag) {
        dismissed = false;
        manager.a().a(0, this, tag).a();
    }

    /** Dismisses the dialog and removes this fragment. */
    public void a(boolean allowStateLoss) {
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (f != null) {
            f.dismiss();
        }
        if (getFragmentManager() != null) {
            if (allowStateLoss) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            } else {
                getFragmentManager().beginTransaction().remove(this).commit();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        a(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        f = b();
        f.setOwnerActivity(D);
        f.setOnDismissListener(this);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (f != null) {
            f.show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (f != null) {
            dismissed = true;
            f.dismiss();
            f = null;
        }
    }
}
