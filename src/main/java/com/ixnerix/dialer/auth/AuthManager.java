/*
 * Receives callbacks from the native auth library and saves what they report into the default
 * shared preferences. It also drives connection to the auth server. connectToServer reads
 * credentials, the cached opcode, the auth time, server addresses and domains from preferences,
 * passes them to the native library, then calls connectAuthServer. Timeout and reauth callbacks go
 * through restartConnection, which starts a ReauthRunnable. That runnable sets resetRequested,
 * waits two seconds and calls connectToServer.
 */
package com.ixnerix.dialer.auth;

import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.ixnerix.dialer.PhoneEventReceiver;
import com.ixnerix.dialer.PrefKeys;
import com.ixnerix.dialer.ckslib.AuthResponseListener;
import com.ixnerix.dialer.ckslib.CksNativeLibrary;
import com.ixnerix.dialer.device.DeviceInfo;

public final class AuthManager implements AuthResponseListener {
	/**
	 * ReauthRunnable sets this before reconnecting. connectToServer then sends 0 for the cached
	 * opcode and auth time once, and clears the flag.
	 */
	public boolean resetRequested = false;
	/**
	 * Thread of the pending delayed reconnect, or null. restartConnection replaces it, and
	 * connectToServer interrupts and clears it, including when the call comes from that thread
	 * itself after its sleep.
	 */
	private Thread reauthThread = null;
	CksNativeLibrary nativeLibrary;

	/**
	 * Opcode read on the last connect. usingNewAuthSettings and usingNewAuthSettings2 save it as
	 * cacheOpcode, so the next connect reports the opcode that the cached settings were issued
	 * for.
	 */
	int opcode;
	/**
	 * Wraps a ConnectionRunnable, which repeats the connectToServer setup without the reset
	 * handling.
	 */
	final Thread connectionThread = new Thread(new ConnectionRunnable(this));

	/**
	 * Registers this object as the native library's auth listener, so all callbacks below arrive
	 * here. removeListener undoes this by registering null.
	 */
	public AuthManager(CksNativeLibrary nativeLibrary) {
		this.nativeLibrary = nativeLibrary;
		this.nativeLibrary.addAuthResponseListener(this);
	}

	/**
	 * Interrupting the old thread cuts short its two-second sleep. ReauthRunnable swallows the
	 * resulting exception without reconnecting, so only the new thread reconnects.
	 */
	private void restartConnection() {
		if (this.reauthThread != null) {
			this.reauthThread.interrupt();
			this.reauthThread = null;
		}

		this.reauthThread = new Thread(new ReauthRunnable(this));
		this.reauthThread.start();
	}

	/**
	 * The saved domains replace the built-in defaults that connectToServer uses for dm1 and dm2.
	 * The reconnect is immediate.
	 */
	@Override
	public final void ActiveAuthDomain(String domain1, String domain2) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences( PhoneEventReceiver.appContext);
		SharedPreferences.Editor editor = sharedPref.edit();

		editor.putString(PrefKeys.authDomain1Key, domain1);
		editor.putString(PrefKeys.authDomain2Key, domain2);

		editor.commit();
		connectToServer();
	}

	@Override
	public final void ReRegister(int vpnIp, int portCount, byte[] portList) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(PhoneEventReceiver.appContext);
		
		SharedPreferences.Editor editor = sharedPref.edit();

		editor.putInt(PrefKeys.vpnIp, vpnIp);
		editor.putInt(PrefKeys.vpnPortCount, portCount);
		
		// Base64.DEFAULT may insert line breaks. UseCachedAuthSettings decodes with the same flag,
		// so the bytes round-trip.
		String portListStr = Base64.encodeToString(portList, Base64.DEFAULT);
		
		editor.putString(PrefKeys.vpnPortList, portListStr);

		editor.commit();
		
		connectToServer();
	}

	@Override
	public final void ReRegistration(int vpnIp, int vpnPort) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(PhoneEventReceiver.appContext);
		SharedPreferences.Editor editor = sharedPref.edit();

		editor.putInt(PrefKeys.vpnIp, vpnIp);
		editor.putInt(PrefKeys.vpnHandshakePort, vpnPort);

		editor.commit();
		
		connectToServer();
	}

	@Override
	public final void UpdateDialerInformation(int balanceIp, int balancePort, String dialerName, String footer, long authTimeStamp) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences( PhoneEventReceiver.appContext);
		SharedPreferences.Editor editor = sharedPref.edit();

		editor.putInt(PrefKeys.balanceIp, balanceIp);
		editor.putInt(PrefKeys.balancePort, balancePort);
		editor.putString(PrefKeys.dialerName, dialerName);
		editor.putString(PrefKeys.dialerFooter, footer);
		editor.putLong(PrefKeys.authTime, authTimeStamp);

		editor.commit();
	}

	@Override
	public final void UseCachedAuthSettings(String useCachedSettingsMessage) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(PhoneEventReceiver.appContext);
		String ipAddress = sharedPref.getString(PrefKeys.sipServerIp, "");
		int port = sharedPref.getInt(PrefKeys.sipServerPort, 0);
		int vpnIp = sharedPref.getInt(PrefKeys.vpnIp, 0);
		int handshakePort = sharedPref.getInt(PrefKeys.vpnHandshakePort, 0);
		int balanceIp = sharedPref.getInt(PrefKeys.balanceIp, 0);
		int balancePort = sharedPref.getInt(PrefKeys.balancePort, 0);
		int vpnPortCount = sharedPref.getInt(PrefKeys.vpnPortCount, 0);
		
		String vpnPortListStr = sharedPref.getString(PrefKeys.vpnPortList, "");
		byte[] decodedByte = Base64.decode(vpnPortListStr, Base64.DEFAULT);
		
		boolean fastRegistration = sharedPref.getBoolean(PrefKeys.quickReg, false);
		boolean useVpn = sharedPref.getBoolean(PrefKeys.useVpn, false);
		boolean usePhoneNumber = sharedPref.getBoolean(PrefKeys.usePhoneNo, false);
		boolean allowByPass = sharedPref.getBoolean(PrefKeys.allowSipIncoming, false);
		
		// The argument order here is allowByPass then usePhoneNumber, the reverse of the order in
		// which they were read.
		this.nativeLibrary.setCachedAttributes2(ipAddress, port, vpnIp, vpnPortCount, decodedByte, balanceIp, balancePort,
				fastRegistration, useVpn, allowByPass, usePhoneNumber);
	}

	@Override
	@Deprecated
	public final void onReady() {
	}

	@Override
	public final void saveServerAddress(long ip1, long ip2) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(PhoneEventReceiver.appContext);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putLong(PrefKeys.primaryServer, ip1);
		editor.putLong(PrefKeys.secondaryServer, ip2);
		editor.commit();
	}

	public final void connectToServer() {
		if (this.reauthThread != null) {
			this.reauthThread.interrupt();
			this.reauthThread = null;
		}

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(PhoneEventReceiver.appContext);
		// Storing the opcode in the field lets a later usingNewAuthSettings callback cache the
		// exact opcode sent on this connect.
		opcode = sharedPref.getInt(PrefKeys.opcode, 0);
		int cacheOpcode = sharedPref.getInt(PrefKeys.cacheOpcode, 0);
		long authTime = sharedPref.getLong(PrefKeys.authTime, 0);
		
		// A reset sends cache opcode 0 and auth time 0 for this one connect, whatever is stored.
		// The flag is cleared so the following connect uses the stored values again.
		if(resetRequested) {
			cacheOpcode = 0;
			authTime = 0;
			resetRequested = false;
		}
		
		String pin = sharedPref.getString(PrefKeys.username, "");
		String tmpPass = sharedPref.getString(PrefKeys.password, "");
		String tmpPhoneNo = sharedPref.getString(PrefKeys.phoneNo, "");
		
		long primaryServer = sharedPref.getLong(PrefKeys.primaryServer, 0);
		long secondaryServer = sharedPref.getLong(PrefKeys.secondaryServer, 0);

		// Index 0 is the major and index 1 the minor part of the installed app version, which are
		// sent as separate arguments.
		int showVersions[] = DeviceInfo.getAppVersionParts(PhoneEventReceiver.appContext);
		
		this.nativeLibrary.setCredentials(PrefKeys.registerType, "2",
				Build.VERSION.RELEASE, Build.MODEL,
				DeviceInfo.getDeviceId(), DeviceInfo.getMcc(),
				DeviceInfo.getMnc(), 
				DeviceInfo.getCellId(),
				opcode, pin, tmpPass,
				tmpPhoneNo, cacheOpcode, authTime, showVersions[0], showVersions[1], 
				DeviceInfo.getSignatureSha1(PhoneEventReceiver.appContext));

		// Fixed value sent on every connect, the same one ConnectionRunnable uses.
		this.nativeLibrary.setPlatinumOpcode(74277);

		// Both addresses must be non-zero. If only one is stored, for example primary 5 and
		// secondary 0, then 0 and 0 are sent rather than a half-filled pair.
		if (primaryServer != 0 && secondaryServer != 0) {
			this.nativeLibrary.setServerSettings(primaryServer, secondaryServer);
		} else {
			this.nativeLibrary.setServerSettings(0, 0);
		}
		
		// The built-in strings apply only until ActiveAuthDomain has saved domains.
		String dm1 = sharedPref.getString(PrefKeys.authDomain1Key, "`6e3a.|cfcpfcduofop,}y|");
		String dm2 = sharedPref.getString(PrefKeys.authDomain2Key, "`5e0a.rbuvbfcf(noal");		
		
		this.nativeLibrary.setEncryptedAuthserverDomain("17325067", dm1, dm2, "`fglv.qbxaw{qd``/nmdj");
		
		// The connect request comes last, after the credentials, server settings and domains are
		// set.
		this.nativeLibrary.connectAuthServer();
	}

	@Override
	public final void reAuthenticate() {
		restartConnection();
	}

	@Override
	public final void authenticationTimeOut() {
		restartConnection();
	}

	@Override
	public final void usingNewAuthSettings(String serverAdress, int port, int vpnIp, int vpnPort, int balanceIp, int balancePort,
			boolean fastReg, boolean useVpn, boolean allowByPass, boolean usePhoneNumber, boolean transmitPlatinum, boolean showBalanceUrl,
			String dialerName, String dialerIvr, String footer, long authTimeStamp, int reAuthInterval, byte[] portList) {
		
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(PhoneEventReceiver.appContext);
		SharedPreferences.Editor editor = sharedPref.edit();

		editor.putInt(PrefKeys.cacheOpcode, this.opcode);

		editor.putString(PrefKeys.sipServerIp, serverAdress);
		editor.putInt(PrefKeys.sipServerPort, port);
		
		editor.putInt(PrefKeys.vpnIp, vpnIp);
		editor.putInt(PrefKeys.vpnHandshakePort, vpnPort);
		
		editor.putBoolean(PrefKeys.useBalanceServer, showBalanceUrl);
		
		editor.putInt(PrefKeys.balanceIp, balanceIp);
		editor.putInt(PrefKeys.balancePort, balancePort);
		
		editor.putBoolean(PrefKeys.dialerOpcodeEdit, transmitPlatinum);
		
		editor.putString(PrefKeys.dialerName, dialerName);
		editor.putString(PrefKeys.dialerIvr, dialerIvr);
		editor.putString(PrefKeys.dialerFooter, footer);
		
		editor.putLong(PrefKeys.authTime, authTimeStamp);

		editor.commit();
	}

	@Override
	public final void usingNewAuthSettings2(String serverAdress, int port, int vpnIp, int vpnPortCount, byte[] vpnPortList, int balanceIp, int balancePort,
			boolean fastReg, boolean useVpn, boolean allowByPass, boolean usePhoneNumber, boolean transmitPlatinum, boolean showBalanceUrl,
			String dialerName, String dialerIvr, String footer, long authTimeStamp, byte[] encodingKey, int reAuthInterval) {
		
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(PhoneEventReceiver.appContext);
		SharedPreferences.Editor editor = sharedPref.edit();

		editor.putInt(PrefKeys.cacheOpcode, this.opcode);

		editor.putString(PrefKeys.sipServerIp, serverAdress);
		editor.putInt(PrefKeys.sipServerPort, port);
		
		editor.putInt(PrefKeys.vpnIp, vpnIp);
		editor.putInt(PrefKeys.vpnPortCount, vpnPortCount);
		
		String portListStr = Base64.encodeToString(vpnPortList, Base64.DEFAULT);
		
		editor.putString(PrefKeys.vpnPortList, portListStr);
		
		editor.putInt(PrefKeys.balanceIp, balanceIp);
		editor.putInt(PrefKeys.balancePort, balancePort);
		
		editor.putBoolean(PrefKeys.quickReg, fastReg);
		editor.putBoolean(PrefKeys.useVpn, useVpn);
		editor.putBoolean(PrefKeys.usePhoneNo, usePhoneNumber);
		editor.putBoolean(PrefKeys.allowSipIncoming, allowByPass);
		
		editor.putBoolean(PrefKeys.dialerOpcodeEdit, transmitPlatinum);
		editor.putBoolean(PrefKeys.useBalanceServer, showBalanceUrl);
		
		editor.putString(PrefKeys.dialerName, dialerName);
		editor.putString(PrefKeys.dialerIvr, dialerIvr);
		editor.putString(PrefKeys.dialerFooter, footer);
		
		editor.putLong(PrefKeys.authTime, authTimeStamp);

		editor.commit();
	}

	/**
	 * Registers null as the listener so callbacks stop arriving here.
	 */
	public final void removeListener() {
		this.nativeLibrary.addAuthResponseListener(null);
	}
}
