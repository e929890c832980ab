/*
 * Tab indicator that inflates tab_indicator_layout into itself and sets the given drawable
 * resource on its tab_icon image. The Main reference is only stored.
 */
package com.ixnerix.dialer;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixnerix.sharp.dialer.R;

final class TabIndicatorView extends LinearLayout {
	final Main main;
	
	public TabIndicatorView(Main main, Context context, int iconResId){
		super (context);
		this.main =  main;
	    ImageView v = (ImageView) LayoutInflater.from(context).inflate(R.layout.tab_indicator_layout, this).findViewById(R.id.tab_icon);
	    v.setImageResource(iconResId);
	}
}
