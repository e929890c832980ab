/*
 * Binds a Vector of CallEntry records to call-log list rows. The caller replaces the public
 * entries field and then calls notifyDataSetChanged. Each row shows the name or number, an
 * hh:mm:ss duration, a relative date and a call-type icon. Row views are recycled through a
 * ViewHolder stored as the view's tag.
 */
package com.ixnerix.dialer.calllog;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnerix.sharp.dialer.R;

import java.util.Vector;

public final class CallLogAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Null until a loader assigns it, and while null getCount reports zero rows.
	 */
	public Vector<CallEntry> entries;

	public CallLogAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		entries = null;
	}

	@Override
	public final int getCount() {
		return entries != null ? entries.size() : 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		
		if (entries == null)
			return null;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.call_list, null);
			holder.line1 = (TextView) convertView.findViewById(R.id.line1);
			holder.duration = (TextView) convertView.findViewById(R.id.duration);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.typeIcon = (ImageView) convertView.findViewById(R.id.call_type_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Recycled rows keep their earlier text, and the number view is only written conditionally
		// below, so every text field is cleared first.
		holder.line1.setText("");
		holder.duration.setText("");
		holder.number.setText("");
		holder.date.setText("");

		long when = entries.elementAt(position).date;
		long duration = entries.elementAt(position).duration;
		int callType = entries.elementAt(position).type;
		String name = entries.elementAt(position).name;
		String number = entries.elementAt(position).number;

		if (!name.equals(""))
			holder.line1.setText(name);
		else
			holder.line1.setText(number);

		// Duration is treated as milliseconds: 3725000 becomes 3725 seconds, shown as 01:02:05.
		long durationInSeconds = duration / 1000;
		long hours = durationInSeconds / 3600;
		long minutes = (durationInSeconds % 3600) / 60;
		long seconds = durationInSeconds % 60;
		String formattedTime = String.format("%02d:%02d:%02d", hours, minutes, seconds);
		holder.duration.setText(formattedTime);
		// The date is shown relative to now, at minute resolution and abbreviated.
		holder.date.setText(DateUtils.getRelativeTimeSpanString(when, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE));

		// Types 1, 2 and 3 pick the incoming, outgoing and missed icons; any other type leaves the
		// icon as it was.
		switch (callType) {
		case 1:
			holder.typeIcon.setImageResource(android.R.drawable.sym_call_incoming);
			break;
		case 2:
			holder.typeIcon.setImageResource(android.R.drawable.sym_call_outgoing);
			break;
		case 3:
			holder.typeIcon.setImageResource(android.R.drawable.sym_call_missed);
			break;
		}

		// The number gets its own line only when line1 is not already showing it as the name.
		if (!number.equals(name)) {
			holder.number.setText(number);
		}
		return convertView;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}
}
