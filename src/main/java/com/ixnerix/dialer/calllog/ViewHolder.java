/*
 * Holds a row's child views so recycled rows skip findViewById lookups.
 */
package com.ixnerix.dialer.calllog;

import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder {
	TextView line1, duration, number, date;
	ImageView typeIcon;
}
