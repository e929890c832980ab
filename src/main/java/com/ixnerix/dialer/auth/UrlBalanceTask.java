package com.ixnerix.dialer.auth;

import com.ixnerix.dialer.ckslib.CksNativeLibrary;

import java.util.TimerTask;

/**
 * Timer task that asks the native library for the balance URL; it shares retryCount with the
 * server task.
 */
final class UrlBalanceTask extends TimerTask 
{
	final BalanceManager checker;
	
	private UrlBalanceTask(BalanceManager checker)
	{
		this.checker = checker;
	}
	
	UrlBalanceTask(BalanceManager checker, byte marker)
	{
		this(checker);
	}

	@Override
	public final void run()
	{	
		CksNativeLibrary.getInstance().RequestBalanceUrl();
		checker.retryCount++;
		checker.logDebug("Fetching Balance From URL..");
		// Either task reaching a combined count of two cancels the timers, provided the URL
		// timer is still set.
		if((checker.retryCount >= 2) && (checker.urlTimer != null))
			checker.cancelTimers();
		
	}
}
