package com.component;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for the native "cryptoxx" and "freelibrary" libraries behind Ckslibrary (the VoIP/VPN
 * engine and the operator's sign-in, SIP and balance servers), which can't be had: a Robolectric
 * shadow, named in robolectric.properties, of only the natives the app calls. It answers through
 * the library's own callbacks, posted to the main looper in the order a server would send them and
 * computed from what it was given; RTP comes back at once on the sending thread, as from an echo
 * peer. What the operator would send (dialer name, IVR number, footer messages, balance URL,
 * balance) is read from the system properties "ckslibrary.*", with plain defaults; every server
 * address is loopback. The scrambled auth domains are kept as they come and never read.
 */
@Implements(Ckslibrary.class)
public class ShadowCkslibrary {
	static final String LOOPBACK = "127.0.0.1";
	static final int LOOPBACK_IP = 0x7F000001;
	static final int PORT = 5060;

	@RealObject
	Ckslibrary lib;
	private final Handler main = new Handler(Looper.getMainLooper());

	public String username = "";
	String password = "";
	String phoneNo = "";
	int opcode;
	int cacheOpcode;
	long authTime;
	int platinumOpcode;
	long primaryServer;
	long secondaryServer;
	String[] authDomains;
	volatile boolean registered;
	public volatile boolean muted;
	public volatile boolean held;
	/** The DTMF digits sent in calls, in order. */
	public final StringBuffer dtmf = new StringBuffer();

	static String setting(String name, String plain) {
		return System.getProperty("ckslibrary." + name, plain);
	}

	private void state(final DialerState state, final String text) {
		main.post(() -> lib.UpdateDialerState(state.code, text, text.length()));
	}

	/** The registrar answers a little later, unless the sign-in ended meanwhile. */
	private void register() {
		registered = true;
		state(DialerState.ERegistering, "");
		main.postDelayed(() -> {
			if (registered) {
				lib.UpdateDialerState(DialerState.ERegistered.code, "", 0);
			}
		}, 300);
	}

	@Implementation
	protected void setCredentials(int registerType, String clientType, String osVersion, String model,
			String deviceId, String mcc, String mnc, String cellId, int opcode, String username,
			String password, String phoneNo, int cacheOpcode, long authTime, int versionMajor,
			int versionMinor, String signature) {
		this.opcode = opcode;
		this.username = username;
		this.password = password;
		this.phoneNo = phoneNo;
		this.cacheOpcode = cacheOpcode;
		this.authTime = authTime;
	}

	@Implementation
	protected void setPlatinumOpcode(int opcode) {
		platinumOpcode = opcode;
	}

	@Implementation
	protected void setServerSettings(long primary, long secondary) {
		primaryServer = primary;
		secondaryServer = secondary;
	}

	@Implementation
	protected void setEncryptedAuthserverDomain(String id, String domain1, String domain2, String key) {
		authDomains = new String[] {id, domain1, domain2, key};
	}

	/**
	 * Empty credentials fail; a sign-in cached for this opcode asks the app for its cached
	 * settings; otherwise the server sends new settings and its addresses, and registers.
	 */
	@Implementation
	protected void connectAuthServer() {
		registered = false;
		state(DialerState.EAuthenticating, "");
		if (username.isEmpty() || password.isEmpty()) {
			state(DialerState.EAuthenticationError, "Invalid username or password");
		} else if (authTime != 0 && cacheOpcode == opcode) {
			main.post(() -> lib.UseCashedAuthSettings(LOOPBACK));
		} else {
			final boolean useBalanceServer = setting("balanceUrl", "").isEmpty();
			final byte[] vpnPorts = {(byte) (PORT >> 8), (byte) PORT};
			main.post(() -> {
				lib.usingNewAuthSettings2(LOOPBACK, PORT, LOOPBACK_IP, 1, vpnPorts, LOOPBACK_IP, PORT,
						true, false, false, false, false, useBalanceServer,
						setting("dialerName", "Sharp"), setting("ivr", "100"),
						setting("footer", "Welcome to Sharp|Calls through the loopback stand-in"),
						System.currentTimeMillis(), 0, new byte[0]);
				// The sign-in servers' addresses come low byte first, as the app reads them.
				lib.StoreServerAddress(Integer.reverseBytes(LOOPBACK_IP), Integer.reverseBytes(LOOPBACK_IP));
			});
			register();
		}
	}

	@Implementation
	protected void setCachedAttributes2(String sipServer, int sipPort, int vpnIp, int vpnPortCount,
			byte[] vpnPorts, int balanceIp, int balancePort, boolean fastReg, boolean useVpn,
			boolean allowByPass, boolean usePhoneNo) {
		register();
	}

	/** Once registered, the far end rings and answers a little later. */
	@Implementation
	protected void CallToNumber(String number) {
		if (!registered) {
			return;
		}
		state(DialerState.ECalling, "");
		state(DialerState.ERinging, "");
		main.postDelayed(() -> lib.UpdateDialerState(DialerState.ECallEstablished.code, "", 0), 300);
	}

	@Implementation
	protected void AcceptCall() {
		state(DialerState.ECallEstablished, "");
	}

	@Implementation
	protected void CancelCall() {
		if (registered) {
			state(DialerState.ERegistered, "");
		}
	}

	@Implementation
	protected void SetMute(boolean status) {
		muted = status;
	}

	@Implementation
	protected void SetHold(boolean status) {
		held = status;
	}

	@Implementation
	protected void SendRtp(byte[] rtpData) {
		if (!muted && !held) {
			lib.receivedRtp(rtpData.clone(), rtpData.length);
		}
	}

	@Implementation
	protected void SendDtmfSipInfo(int key) {
		dtmf.append((char) key);
	}

	@Implementation
	protected void RequestBalanceUrl() {
		final String url = setting("balanceUrl", "");
		main.post(() -> {
			if (url.isEmpty()) {
				lib.balanceURLRequestTimeout();
			} else {
				lib.receivedBalanceURL(url);
			}
		});
	}

	@Implementation
	protected void ConnectBalanceServer() {
		final String balance = setting("balance", "0.00");
		main.post(() -> lib.receivedBalance(balance));
	}

	@Implementation
	protected void ConnectionLost() {
		registered = false;
		state(DialerState.EConnectionError, "");
	}

	/** Nothing to answer: the app signs in again itself. */
	@Implementation
	protected void ConnectionStablished() {
	}

	/** Ends a call and forgets the sign-in. */
	@Implementation
	protected void onExit() {
		registered = false;
		muted = false;
		held = false;
		username = "";
		password = "";
	}
}
