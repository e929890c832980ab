// Stand-in for the app's shrunk copy of the support library's Fragment: a platform
// android.app.Fragment whose lifecycle callbacks keep the obfuscated fields current and call the
// obfuscated hooks that the app's fragments override.
package android.support.a.a;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class j extends Fragment {

    /** The activity this fragment is attached to, null when not attached. */
    public m D;
    /** The root view made by a(LayoutInflater, ViewGroup), null while it has none. */
    public View S;
    /** The fragment manager of the activity. */
    public o C;
    /** The arguments. */
    public Bundle r;
    /** 0 while the fragment is active in a manager (no real index is kept), -1 otherwise. */
    public int p = -1;
    /** Hidden. */
    public boolean J;
    /** Detached from its container. */
    public boolean K;
    /** Has an options menu. */
    public boolean N;

    /** Creates the view; none by default. */
    public View a(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    /** The activity has been created. */
    public void c(Bundle savedInstanceState) {
    }

    /** Started. */
    public void c() {
    }

    /** Resumed. */
    public void l() {
    }

    /** Paused. */
    public void e() {
    }

    /** Stopped. */
    public void d() {
    }

    /** The view is being destroyed. */
    public void m() {
    }

    public void a(Menu menu, MenuInflater inflater) {
    }

    public boolean a(MenuItem item) {
        return false;
    }

    /** Sets whether this fragment has an options menu. */
    public final void b(boolean hasMenu) {
        N = hasMenu;
        setHasOptionsMenu(hasMenu);
    }

    public final boolean g() {
        return isAdded();
    }

    public final Resources f() {
        return getResources();
    }

    public final void a(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        D = (m) getActivity();
        C = D.b_3;
        p = 0;
        if (r == null) {
            r = getArguments();
        } else if (getArguments() == null) {
            setArguments(r);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        D = null;
        p = -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        K = isDetached();
        S = a(inflater, container);
        return S;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        c(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        c();
    }

    @Override
    public void onResume() {
        super.onResume();
        l();
    }

    @Override
    public void onPause() {
        super.onPause();
        e();
    }

    @Override
    public void onStop() {
        super.onStop();
        d();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        m();
        S = null;
        K = isDetached();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        J = hidden;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        a(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return a(item);
    }
}
