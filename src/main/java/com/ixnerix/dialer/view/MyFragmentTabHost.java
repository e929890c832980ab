package com.ixnerix.dialer.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.HashMap;

/**
 * A TabHost that shows one fragment per tab in android:id/tabcontent. A tab's fragment is made on
 * first use, tagged with the tab's tag, and detached when another tab is chosen. Nothing is shown
 * until the host is attached to its window, so only the tab current then is made at start.
 */
public class MyFragmentTabHost extends TabHost implements TabHost.OnTabChangeListener, TabHost.TabContentFactory {

    private Context context;
    private FragmentManager manager;
    private OnTabChangeListener tabChangeListener;
    private final HashMap<String, Class<?>> classes = new HashMap<String, Class<?>>();
    private final HashMap<String, Fragment> fragments = new HashMap<String, Fragment>();
    private String shownTag;

    public MyFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called before addTab. showTab does nothing while manager is null.
     */
    public void setup(Context context, FragmentManager manager) {
        setup();
        this.context = context;
        this.manager = manager;
        // super is used because the override below stores the caller's listener instead of
        // replacing this one.
        super.setOnTabChangedListener(this);
    }

    /**
     * showTab looks up the fragment class by tag, so a repeated tag replaces the earlier class.
     */
    public void addTab(TabSpec tabSpec, Class<?> fragmentClass) {
        tabSpec.setContent(this);
        classes.put(tabSpec.getTag(), fragmentClass);
        // The class is stored first because addTab may select the new tab at once and reach
        // showTab.
        addTab(tabSpec);
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener listener) {
        // The caller's listener is kept and called after the fragment is shown, so this host stays
        // TabHost's own listener.
        tabChangeListener = listener;
    }

    /**
     * The tab's own content is an empty view; the fragment's view goes beside it.
     */
    @Override
    public View createTabContent(String tag) {
        return new View(context);
    }

    @Override
    public void onTabChanged(String tag) {
        showTab(tag);
        if (tabChangeListener != null) {
            tabChangeListener.onTabChanged(tag);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        showTab(getCurrentTabTag());
    }

    private void showTab(String tag) {
        // Reselecting the shown tab, or a change made before attachment, is ignored.
        // onAttachedToWindow then shows the current tab.
        if (manager == null || tag == null || tag.equals(shownTag) || !isAttachedToWindow()) {
            return;
        }
        FragmentTransaction trans = manager.beginTransaction();
        if (shownTag != null) {
            // The old fragment is detached, not removed, so the same instance is reattached later.
            trans.detach(fragments.get(shownTag));
        }
        Fragment fragment = fragments.get(tag);
        if (fragment == null) {
            // The first visit makes the fragment. classes must hold the tag, so the tab has to
            // come through addTab(TabSpec, Class).
            fragment = Fragment.instantiate(context, classes.get(tag).getName());
            fragments.put(tag, fragment);
            trans.add(android.R.id.tabcontent, fragment, tag);
        } else {
            trans.attach(fragment);
        }
        // commit only schedules the transaction; the fragment appears once the manager runs it.
        trans.commit();
        shownTag = tag;
    }
}
