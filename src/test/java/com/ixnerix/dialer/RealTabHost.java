package com.ixnerix.dialer;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the platform's TabHost run, as on a phone, in place of Robolectric's, whose TabWidget stays
 * empty (robolectric.properties names it).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/**
	 * An empty shadow lets the platform's TabSpec code run alongside the platform's TabHost.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
