/*
 * Hosts the main screen: four fragment tabs (History, Settings, Dialer, Contact) in a
 * MyFragmentTabHost, back-key navigation between them, and an exit confirmation dialog. onCreate
 * first checks the app with AppChecker and shows a dialog that cannot be dismissed if the check
 * fails; otherwise it clears cached auth settings after a version change and starts
 * VersionCheckTask. A contact picked with request code 88 is passed to the call service as a
 * JContact event. onTabChanged keeps currentTabIndex current, and onBackPressed relies on it.
 */
package com.ixnerix.dialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.component.DialerState;
import com.ixnerix.dialer.device.AppChecker;
import com.ixnerix.dialer.device.DeviceInfo;
import com.ixnerix.dialer.fragments.CallLogFragment;
import com.ixnerix.dialer.fragments.ContactFragment;
import com.ixnerix.dialer.fragments.DialerFragment;
import com.ixnerix.dialer.fragments.MoreFragment;
import com.ixnerix.dialer.fragments.SettingsFragment;
import com.ixnerix.dialer.view.ConfirmationCallback;
import com.ixnerix.dialer.view.ConfirmationDialogFragment;
import com.ixnerix.dialer.view.MyFragmentTabHost;
import com.ixnerix.sharp.dialer.R;

public class Main extends Activity implements TabHost.OnTabChangeListener {

	public MyFragmentTabHost tabHost;
	public boolean restricted = false;
	private int currentTabIndex = -1;
	boolean resumed = false;
	private boolean needsRebuild = false;
	public AlertDialog.Builder alertBuilder;
	private DialogFragment dialogFragment = null;
	final Handler handler = new MainMessageHandler(this);
	ProgressDialog progressDialog;
	ConfirmationCallback dialogListener = new ExitCallbackListener(this);
	AlertDialog.Builder dialogBuilder;
	
	/**
	 * Shows a new confirmation only if there is no earlier one or the earlier one is no longer
	 * showing, so repeated back presses do not stack dialogs.
	 */
	private void showDialog(String title, String body, String positive, String negative) {
		if (dialogFragment == null) {
			dialogFragment = ConfirmationDialogFragment.newInstance(title, body, positive, negative, dialogListener);
			dialogFragment.show(getFragmentManager(), "dialog");
		}else if(dialogFragment != null){
			Dialog dialog = dialogFragment.getDialog();
			if((dialog != null && !dialog.isShowing()) || dialog == null){
				dialogFragment = ConfirmationDialogFragment.newInstance(title, body, positive, negative, dialogListener);
				dialogFragment.show(getFragmentManager(), "dialog");
			}
			
		}
	}
	
	private void setupTabs() {
		this.setContentView(R.layout.main);
		this.tabHost = (MyFragmentTabHost) this.findViewById(android.R.id.tabhost);
		this.tabHost.setup(this, getFragmentManager());
		// Tabs are added in the order History, Settings, Dialer, Contact, which gives the indices
		// 0 to 3 that onTabChanged assigns.
		TabHost.TabSpec setting = this.tabHost.newTabSpec("History").setIndicator(new TabIndicatorView(this, this, R.drawable.tab_history));
		this.tabHost.addTab(setting, CallLogFragment.class);
		setting = this.tabHost.newTabSpec("Settings").setIndicator(new TabIndicatorView(this, this, R.drawable.tab_setting));
		this.tabHost.addTab(setting, SettingsFragment.class);
		setting = this.tabHost.newTabSpec("Dialer").setIndicator(new TabIndicatorView(this, this, R.drawable.tab_dialer));
		this.tabHost.addTab(setting, DialerFragment.class);
		setting = this.tabHost.newTabSpec("Contact").setIndicator(new TabIndicatorView(this, this, R.drawable.tab_contact));
		this.tabHost.addTab(setting, ContactFragment.class);
		this.tabHost.setOnTabChangedListener(this);
		// When isNoProfile returns false, restricted is set, every tab indicator gets a
		// MainTouchListener, and the screen opens on Settings; otherwise it opens on Dialer.
		if(!PrefKeys.isNoProfile(this)) {
			if(tabHost != null) {
				TabWidget widget = tabHost.getTabWidget();
				restricted = true;
				for(int i = 0; i< widget.getChildCount(); i++) {
					widget.getChildAt(i).setOnTouchListener(new MainTouchListener(this));
				}
			}
			tabHost.setCurrentTab(1);
		}else {
			tabHost.setCurrentTab(2);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 88) {
			if(resultCode == RESULT_OK) {
				// data is read without a null check, so a RESULT_OK reply is expected to carry the
				// picked contact's URI.
				Uri uri = data.getData();
				String[] projection = new String[] {ContactsContract.CommonDataKinds.Phone.DATA, ContactsContract.Contacts.DISPLAY_NAME};


				Cursor phones =
						getContentResolver().query(
								uri,
								projection, null,
								null, null);
				if(phones != null && phones.getCount() > 0) {
					phones.moveToFirst();
					String number =
							phones.getString(
									phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA));
					String name =
							phones.getString(
									phones.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					// Keeps only digits, so "+44 20-7946" becomes "44207946"; the event carries
					// the text as "name-number".
					number = number.replaceAll("[^\\d]", "");
					PhoneEventReceiver.startCallService(this).notifyStateListener(DialerState.JContact, name+"-"+number);
				}
				if(phones != null) {
					phones.close();
				}
			}
			// The same back navigation runs after request 88 whatever the result code was.
			this.onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		// Nothing happens before the first tab change sets the index, or for an unknown tag, which
		// maps to -1.
		if(tabHost != null && this.currentTabIndex != -1) {
			if(this.currentTabIndex == 2) {
				showDialog("Please confirm action", "", "Exit", "Cancel");
			}else if(this.currentTabIndex == 1) {
				Fragment moreFrag;
				// A missing or detached More fragment means Settings itself is showing; if More is
				// attached, it is detached and the Dialer tab is selected.
				if((moreFrag = (MoreFragment) getFragmentManager().findFragmentByTag("More")) == null || moreFrag.isDetached()) {
					if(!PrefKeys.isNoProfile(this)) {
						showDialog("Please confirm action", "", "Exit", "Cancel");
					}else {
						SettingsFragment fragment = (SettingsFragment) getFragmentManager().findFragmentByTag("Settings");
						if(fragment != null) {
							fragment.showMoreFragment();
						}
					}
					return;
				}else {
			        FragmentTransaction trans = getFragmentManager().beginTransaction();
			        trans.detach(moreFrag);
			        trans.commit();
				}
				this.tabHost.setCurrentTab(2);
			}else {
				tabHost.setCurrentTab(2);
			}
		}
	}
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature is requested before super.onCreate and before any content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		resumed = true;
		// A second launcher start of an existing task finishes this duplicate instead of building
		// another screen.
		if (!isTaskRoot()) {
		    final Intent intent = getIntent();
		    final String intentAction = intent.getAction();
		    if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
		        this.finish();
		        return;
		    }
		}
		setupTabs();
		
		String hash = AppChecker.getIconHash(getApplicationContext());
		if(!AppChecker.verify(getApplicationContext(), getString(R.string.app_name), hash, DeviceInfo.getVersionName(getApplicationContext()), DeviceInfo.getVersionCode(getApplicationContext()))){
			AlertDialog dialog =  new AlertDialog.Builder(this)
	        .setTitle("Internal Error!")
	        .setMessage("Please contact with your provider").setCancelable(true).setPositiveButton("Ok", new ExitClickListener(this)).create();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
	        dialog.show();
		}else {
			Context mContext = this.getApplicationContext();
			// Falls back to "1.0.0" if the package lookup throws; storedVersion is "" on first
			// run, so the cache reset below also runs on a fresh install.
			String currentVersion = "1.0.0";
			String storedVersion = "";
			try {
				currentVersion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);  
				storedVersion = settings.getString("dialerversion", "");
			}catch(Exception e) {}
			if(!currentVersion.equals(storedVersion)) {
				Log.e("New Version", "New Version Installed!! Changing Cache Settings...");
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
				SharedPreferences.Editor editor = settings.edit();

				// Zeroing the cached opcode and auth time makes the next run use fresh
				// authentication settings instead of cached ones.
				editor.putInt(PrefKeys.cacheOpcode, 0);
				editor.putLong(PrefKeys.authTime, 0);
				editor.putString("dialerversion", currentVersion);
				editor.commit(); 
			}

			// The version check runs only when AppChecker's verification passed.
			new VersionCheckTask(this).execute();
		}
	}

	/**
	 * Ends the app's process once its callers have stopped the call service and finished.
	 */
	static void exitApp(Main main) {
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		resumed = false;
		// Clears every pending message and callback on the shared handler, so none of them runs
		// while the activity is paused.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		resumed = true;
		// Rebuilds the tabs once when needsRebuild is set, then clears the flag.
		if(needsRebuild) {
			setupTabs();
			needsRebuild = false;
		}
	}

	@Override
	public void onTabChanged(String tag) {
		// "More" maps to 4 and any other unknown tag to -1; onBackPressed tests 1 and 2 and treats
		// any other non-negative value as "go to Dialer".
		this.currentTabIndex = tag.equals("History") ? 0 : 
			tag.equals("Settings") ? 1 :
				tag.equals("Dialer") ? 2 :
					tag.equals("Contact") ? 3 :
						tag.equals("More") ? 4 :-1;
	}
}
