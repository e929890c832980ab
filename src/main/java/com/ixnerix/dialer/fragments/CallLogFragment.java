/*
 * Shows the call log in a list with three tabs: all, dialed and missed. Their header layouts
 * switch the filter. selectTab recolours the tab titles and indicator bars and starts a
 * LoadCallLogTask with the tab index, which fills the adapter in the background. Options menu
 * items 2 to 5 start a ClearCallLogTask with the same id, and that task afterwards returns to the
 * all tab. Tapping a row hands its number to LogItemClickListener.
 */
package com.ixnerix.dialer.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnerix.dialer.calllog.CallLogAdapter;
import com.ixnerix.sharp.dialer.R;

public class CallLogFragment extends Fragment implements OnClickListener
{
	private ListView logList;
	/**
	 * Shared with LoadCallLogTask, which replaces its entries and notifies it when loading ends.
	 */
	CallLogAdapter adapter = null;
	private LinearLayout allLogLayout;
	private LinearLayout dialedLogLayout;
	private LinearLayout missedLogLayout;
	private TextView allTitle, dialedTitle, missedTitle;
	private View allIndicator,dialedIndicator,missedIndicator;
	/**
	 * Current tab: 0 all, 1 dialed, 2 missed. It is also the filter passed to LoadCallLogTask.
	 */
	private int filter = 0;
	private boolean initialized = false;

	@Override
	public final View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.calllog_fragment,container,false);
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		// Views are looked up from getView(), so the layout must already be inflated by the time
		// this runs.
		logList = (ListView)getView().findViewById(R.id.log_list);
		logList.setOnItemClickListener(new LogItemClickListener(this));
		this.adapter = new CallLogAdapter(getActivity());
		logList.setAdapter(this.adapter);
		
		allLogLayout = (LinearLayout)getView().findViewById(R.id.allLog);
		dialedLogLayout = (LinearLayout)getView().findViewById(R.id.dialedLog);
		missedLogLayout = (LinearLayout)getView().findViewById(R.id.missedLog);
		
		allTitle = (TextView)getView().findViewById(R.id.callLogTitleAll);
		dialedTitle = (TextView)getView().findViewById(R.id.callLogTitleDialed);
		missedTitle = (TextView)getView().findViewById(R.id.callLogTitleMissed);
		
		allIndicator = getView().findViewById(R.id.callLogStateAll);
		dialedIndicator = getView().findViewById(R.id.callLogStateDialed);
		missedIndicator = getView().findViewById(R.id.callLogStateMissed);
		
		allLogLayout.setOnClickListener(this);
		dialedLogLayout.setOnClickListener(this);
		missedLogLayout.setOnClickListener(this);
		
		// Opens on the all tab, which also triggers the first load.
		selectTab(0);
	}
	
	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;
		switch(item.getItemId())
		{
		// The menu ids double as ClearCallLogTask filters: 2 clears everything, 3 clears dialed, 4
		// clears received (type 1) and 5 clears missed.
		case 2:
			new ClearCallLogTask(this,getActivity()).execute(new Integer[] {2});
			break;
		case 3:
			new ClearCallLogTask(this,getActivity()).execute(new Integer[] {3});
			break;
		case 4:
			new ClearCallLogTask(this,getActivity()).execute(new Integer[] {4});
			break;
		case 5:
			new ClearCallLogTask(this,getActivity()).execute(new Integer[] {5});
			break;
		// Unknown ids return false so that other handlers may process them.
		default:
			result = false;
			break;
		}
		return result;
	}
	
	@Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
    	super.onCreateOptionsMenu(menu, inflater);
    	// These item ids must match the cases in onOptionsItemSelected and in ClearCallLogTask.
    	menu.add(0,2,0,"Clear All");
    	menu.add(0,3,0,"Clear Dialed");
    	menu.add(0,4,0,"Clear Received");
    	menu.add(0,5,0,"Clear Missed");
    }
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.allLog:
			// Tapping the tab that is already shown does nothing, which avoids a needless reload.
			if(filter != 0) this.selectTab(0);
			break;
		case R.id.dialedLog:
			if(filter != 1) this.selectTab(1);
			break;
		case R.id.missedLog:
			if(filter != 2) this.selectTab(2);
			break;
		}
	}
	
	public final void selectTab(int position)
	{
		this.filter = position;
		// Walks all three tabs so the chosen one is highlighted and the others are reset in one
		// pass; only the chosen tab launches a load.
		for(int i=0;i<3;i++)
		{
			if(position == i)
			{
				int colorSelected = this.getResources().getColor(R.color.callog_selected);
				if(i == 0)
				{
					this.allTitle.setTextColor(colorSelected);
					this.allIndicator.setBackgroundColor(colorSelected);
					// Each tab index is passed unchanged as the load filter; for example, the
					// dialed tab sends 1, which LoadCallLogTask maps to getDialedCalls.
					new LoadCallLogTask(this,getActivity()).execute(new Integer[]{0});
				}
				else if(i == 1)
				{
					this.dialedTitle.setTextColor(colorSelected);
					this.dialedIndicator.setBackgroundColor(colorSelected);
					new LoadCallLogTask(this,getActivity()).execute(new Integer[]{1});
				}
				else if(i == 2)
				{
					this.missedTitle.setTextColor(colorSelected);
					this.missedIndicator.setBackgroundColor(colorSelected);
					new LoadCallLogTask(this,getActivity()).execute(new Integer[]{2});
				}
			}
		
			else
			{
				// Unselected tabs use separate colours for the title text and the indicator bar.
				int colorUnSelected = this.getResources().getColor(R.color.callog_unselected);
				int colorUnSelectedText = this.getResources().getColor(R.color.callog_unselected_text);
				if(i == 0)
				{
					this.allTitle.setTextColor(colorUnSelectedText);
					this.allIndicator.setBackgroundColor(colorUnSelected);
				}
				else if(i == 1)
				{
					this.dialedTitle.setTextColor(colorUnSelectedText);
					this.dialedIndicator.setBackgroundColor(colorUnSelected);
				}
				else if(i == 2)
				{
					this.missedTitle.setTextColor(colorUnSelectedText);
					this.missedIndicator.setBackgroundColor(colorUnSelected);
				}
			}
		}		
	}
}
