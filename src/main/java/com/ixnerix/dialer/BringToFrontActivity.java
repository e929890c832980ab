/*
 * An activity that finishes as soon as it is created and sets no content view.
 */
package com.ixnerix.dialer;

import android.app.Activity;
import android.os.Bundle;

public class BringToFrontActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		finish();
	}
}
