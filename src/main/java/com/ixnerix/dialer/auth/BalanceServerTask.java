package com.ixnerix.dialer.auth;

import com.ixnerix.dialer.ckslib.CksNativeLibrary;

import java.util.TimerTask;

/**
 * Timer task that asks the native library to connect to the balance server and counts the attempt
 * on the shared checker.
 */
final class BalanceServerTask extends TimerTask 
{
	final BalanceManager checker;
	
	private BalanceServerTask(BalanceManager checker)
	{
		this.checker = checker;
	}
	
	BalanceServerTask(BalanceManager checker, byte marker)
	{
		this(checker);
	}
	
	@Override
	public final void run()
	{	
		CksNativeLibrary.getInstance().ConnectBalanceServer();
		checker.retryCount++;
		checker.logDebug("Fetching Balance From BALANCE SERVER..");
		// Stops both timers once two attempts have run in total, but only while the server timer is
		// still set.
		if((checker.retryCount >= 2) && (checker.serverTimer != null))
			checker.cancelTimers();
		
	}
}
