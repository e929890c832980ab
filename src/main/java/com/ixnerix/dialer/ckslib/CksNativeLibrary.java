/*
 * Singleton bridge that receives callbacks from the native dialer library through the overridden
 * Ckslibrary methods. It routes them to one auth listener, one balance listener and one status
 * listener. Each setter replaces the previous listener rather than adding to a list, and most
 * callbacks log the event and drop it when their listener is null. It keeps the last dialer state
 * so status listeners hear only real state changes. It also pushes received RTP audio into a
 * shared bounded queue for a consumer elsewhere. onExit clears the singleton, so the next
 * getInstance builds and loads a fresh instance.
 */
package com.ixnerix.dialer.ckslib;

import com.component.Ckslibrary;
import com.component.DialerState;
import com.ixnerix.dialer.audio.AudioBuffer;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class CksNativeLibrary extends Ckslibrary {
	private static volatile CksNativeLibrary lib = null;
	private AuthResponseListener authlistener;
	private BalanceListener balanceListener;
	private StatusListener statusListener;

	/**
	 * Last state reported by UpdateDialerState, which also tags every log line. It starts as
	 * EAccessPoint, so a first report of EAccessPoint is not passed on.
	 */
	private DialerState oldState = DialerState.EAccessPoint;
	/**
	 * Shared across instances and holds at most 100 buffers. When it is full, receivedRtp blocks
	 * until a consumer takes one.
	 */
	public static final BlockingQueue<AudioBuffer> rtpQueue = new ArrayBlockingQueue<AudioBuffer>(100);

	private CksNativeLibrary() {
	}

	/**
	 * Double-checked creation on a volatile field. If the native code did not load, this returns
	 * null and forgets the instance, so later calls try again.
	 */
	public static CksNativeLibrary getInstance() {
		if (lib == null) {
			synchronized (CksNativeLibrary.class) {
				if (lib == null) {
					lib = new CksNativeLibrary();
					if (!lib.loaded) {
						lib = null;
						return null;
					}
				}
			}
		}
		return lib;
	}

	@Override
	public void ActiveAuthDomain(String domain,String mainDomain) {
		if (authlistener != null) {
			authlistener.ActiveAuthDomain(domain,mainDomain);
		}
	}

	@Override
	public void AuthenticationTimeout() {
		CksLogger.printDebug(oldState, "CksNativeLibrary:AuthenticationTimeout",
				"Authentication Timeout");
		if (authlistener != null) {
			// The text is 33 characters long and the length passed is 33, so the status listener
			// gets the whole message. It hears it only if the state was not already EUnregistered.
			UpdateDialerState(DialerState.EUnregistered.code,
					"Authentication Failed. Retrying..", 33);
			authlistener.authenticationTimeOut();
		} else {
			CksLogger.printError(oldState, "CksNativeLibrary:AuthenticationTimeOut",
					"Failed");
		}
	}

	@Override
	public void IncommingCallFrom(final String callerID) {
		CksLogger.printDebug(oldState, "CksNativeLibrary:IncommingCallFrom",
				"Incoming Call: " + callerID);
	}

	@Override
	public void ReAuthenticate() {
		if (authlistener != null) {
			authlistener.reAuthenticate();
		} else {
			CksLogger.printError(oldState, "CksNativeLibrary:ReAuthenticate", "Failed");
		}
	}

	@Override
	public void ReRegister(int aNonceIndex, int statusCode, byte[] status) {
		if (authlistener != null) {
			authlistener.ReRegister(aNonceIndex, statusCode, status);
		}
	}

	@Override
	public void ReRegistration(int statusCode, int statusLen) {
		if (authlistener != null) {
			// Passes both ints through in the same order, so the native statusCode arrives as the
			// listener's aNonceIndex and statusLen arrives as its statusCode.
			authlistener.ReRegistration(statusCode, statusLen);
		}
	}

	@Override
	public void ReadyToAuthenticate() {
		CksLogger.printDebug(oldState, "CksNativeLibrary:ReadyToAuthenticate", "Ready");
		if (authlistener != null) {
			authlistener.onReady();
		} else {
			CksLogger.printError(oldState, "CksNativeLibrary:ReadyToAuthenticate",
					"Failed");
		}
	}

	@Override
	public void StoreServerAddress(final long address, final long secondaryAddress) {
		CksLogger.printDebug(oldState, "CksNativeLibrary:StoreServerAddress",
				"Store Server Address");
		if (authlistener != null) {
			authlistener.saveServerAddress(address, secondaryAddress);
		} else {
			CksLogger.printError(oldState, "CksNativeLibrary:StoreServerAddress",
					"Failed");
		}
	}

	@Override
	public void UpdateDialerInformation(int maxNumberOfAccounts, int maxNumberOfCalls,
			String AdditionalDomain_LAN,String AdditionalDomain_WAN,long CopyOfBalance) {
		if (authlistener != null) {
			authlistener.UpdateDialerInformation(maxNumberOfAccounts, maxNumberOfCalls, AdditionalDomain_LAN, AdditionalDomain_WAN, CopyOfBalance);
		}
	}

	@Override
	public void UpdateDialerState(final int stateCode, final String text, int statusLength) {
		final DialerState newState = DialerState.fromCode(stateCode);
		// A repeated report of the current state is ignored entirely, including the logging and
		// the listener call.
		if (newState != oldState) {
			oldState = newState;
			CksLogger.printDebug(oldState, "CksNativeLibrary:UpdateDialerState",
					(oldState.toString() + " " + (text == null ? "" : text)));
			CksLogger.printNative(oldState, "UpdateDialerState", (" " + (text == null ? "" : text)));
			if (statusListener != null) {
				// The text is cut to statusLength: for example, "Registered OK" (13 chars) with
				// statusLength 10 reaches the listener as "Registered". A null or empty text, or a
				// statusLength greater than the text length, falls through to an empty string.
				if (text != null && !text.equals("")) {
					if (statusLength == text.length()) {
						statusListener.onState(newState, text);
						return;
					}
					if (statusLength < text.length()) {
						statusListener.onState(newState, text.substring(0, statusLength));
						return;
					}
				}
				statusListener.onState(newState, "");
			}
		}

	}

	@Override
	public void UpdateInfo(final String info,final int statusLength) {
		// Logs only the first statusLength characters, and only when info is present and long
		// enough.
		if (info == null || statusLength > info.length()) {
		} else {
			CksLogger.printNative(oldState, "UpdateInfo", info.substring(0, statusLength));
		}
	}

	@Override
	public void UseCashedAuthSettings(String proxyaddress) {
		CksLogger.printDebug(oldState, "CksNativeLibrary:UseCashedAuthSettings",
				"Cached Auth");
		if (authlistener != null) {
			authlistener.UseCachedAuthSettings(proxyaddress);
		} else {
			CksLogger.printError(oldState, "CksNativeLibrary:UseCashedAuthSettings",
					"Failed");
		}
	}

	/**
	 * Replaces any earlier auth listener; passing null turns the auth callbacks into logged
	 * failures.
	 */
	public void addAuthResponseListener(final AuthResponseListener listener) {
		authlistener = listener;
	}

	public void addBalanceListener(final BalanceListener balanceListener) {
		this.balanceListener = balanceListener;
	}

	/**
	 * Replaces any earlier status listener; there is one slot, not a list.
	 */
	public void addStatusListener(final StatusListener listener) {
		statusListener = listener;
	}

	@Override
	public void balanceURLRequestTimeout() {
		if (balanceListener != null) {
			balanceListener.onBalanceURLRequestTimeout();
		}
	}

	public DialerState getState() {
		return oldState;
	}

	@Override
	public void onExit() {
		super.onExit();
		// Clearing the singleton after the base shutdown makes the next getInstance create and
		// check a new instance.
		lib = null;
	}

	@Override
	public void receivedBalance(String balance) {
		// A null balance is logged as a failure even when a listener is set. Otherwise the balance
		// reaches the listener as JBalanceReceived, with the balance as the text.
		if (statusListener != null && balance != null) {
			statusListener.onState(DialerState.JBalanceReceived, balance);
		} else {
			CksLogger.printError(oldState, "CksNativeLibrary:receivedBalance", "Failed");
		}
	}

	@Override
	public void receivedBalanceURL(String url) {
		if (balanceListener != null) {
			balanceListener.onBalanceUrlResponse(url);
		}
	}

	@Override
	public void receivedRtp(final byte[] data, final int len) {
		// put waits while the queue holds 100 buffers. An interrupt or a failure building the
		// AudioBuffer is caught and only logged, which drops the packet. Only data is wrapped; len
		// is not passed on.
		try {
			AudioBuffer buffer = new AudioBuffer(data);
			rtpQueue.put(buffer);
		} catch (Exception ex) {
			CksLogger.printError(oldState, "CksNativeLibrary:receivedRtp", "Failed");
		}
	}

	@Override
	public void usingNewAuthSettings(final String proxyAddr, final int proxyPort,
			final int exchangePort, final int exchangeRtpPort,final int exchangeMediaProxyPort,
			final int balanceProxyPort, final boolean echoEnabled,
			final boolean echoCancelEnabled, final boolean vadEnabled,
			final boolean supportDTMF, final boolean srtpEnabled, final boolean usingTls,
			final String username, final String password, final String phoneNo, final long  balance,
			final int opcode, final byte[] stunServerAddress) {
		CksLogger.printDebug(oldState, "CksNativeLibrary:UsingNewAuthSettings",
				"New Auth");
		if (authlistener != null) {
			authlistener.usingNewAuthSettings(proxyAddr, proxyPort, exchangePort,
					exchangeRtpPort,exchangeMediaProxyPort, balanceProxyPort, echoEnabled,
					echoCancelEnabled, vadEnabled, supportDTMF, srtpEnabled, usingTls,
					username, password, phoneNo,balance, opcode, stunServerAddress);
		} else {
			CksLogger.printError(oldState, "CksNativeLibrary:UsingNewAuthSettings",
					"Failed");
		}
	}

	@Override
	public void usingNewAuthSettings2(final String proxy, int returnPort,
			int returnVoIPPort, int sipPort, final byte[] rtpServerAddress,
			int rtpServerPort, int cellularPriority, final boolean echoEnabled,
			final boolean echoCancelEnabled, final boolean vadEnabled,
			final boolean apiDTMFEnabled, final boolean srtpEnabled,
			final boolean usingTls, final String username,
			final String password, final String phoneNo, final long balance,
			final int domainFlags, final byte[] token) {
		// The native callback takes domainFlags before token and the listener takes token first,
		// so the call swaps them by name. Nothing is logged when no listener is set.
		if (authlistener != null) {
			authlistener.usingNewAuthSettings2(proxy, returnPort, returnVoIPPort,
					sipPort, rtpServerAddress, rtpServerPort, cellularPriority,
					echoEnabled, echoCancelEnabled, vadEnabled, apiDTMFEnabled,
					srtpEnabled, usingTls, username, password, phoneNo, balance, token,
					domainFlags);
		}
	}

}
