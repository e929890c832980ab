/*
 * Shows the app name and, on a second line, the version string from DeviceInfo in a single centred
 * TextView built in code, so the screen needs no layout resource.
 */
package com.ixnerix.dialer;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.ixnerix.dialer.device.DeviceInfo;
import com.ixnerix.sharp.dialer.R;

/**
 * About screen opened from More: the app's name and version.
 */
public class AboutActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView aboutText = new TextView(this);
		aboutText.setGravity(Gravity.CENTER);
		aboutText.setText(getString(R.string.app_name) + "\nVersion " + DeviceInfo.getVersionName(this));
		setContentView(aboutText);
	}
}
