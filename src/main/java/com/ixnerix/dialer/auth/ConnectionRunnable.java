/*
 * Connection setup run on a thread named "ConnectionThread". It reads the stored opcode, cached
 * opcode, credentials, auth time and server addresses. It sends these with device details and the
 * app's major and minor version to the native library, then asks the library to connect to the
 * auth server. The steps match AuthManager.connectToServer, except that server settings are set
 * before credentials and the register type is fixed at 2. There is no reset handling, so the
 * cached opcode and auth time always go out as stored.
 */
package com.ixnerix.dialer.auth;

import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.ixnerix.dialer.PhoneEventReceiver;
import com.ixnerix.dialer.PrefKeys;
import com.ixnerix.dialer.device.DeviceInfo;

final class ConnectionRunnable implements Runnable {
	final AuthManager owner;

	ConnectionRunnable(AuthManager owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		Thread.currentThread().setName("ConnectionThread");
		
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences( PhoneEventReceiver.appContext);
		
		// Written into the owner so its settings callbacks cache the opcode sent here.
		owner.opcode = sharedPref.getInt(PrefKeys.opcode, 0);
		int cacheOpcode = sharedPref.getInt(PrefKeys.cacheOpcode, 0);
		
		String pin = sharedPref.getString(PrefKeys.username, "");
		String tmpPass = sharedPref.getString(PrefKeys.password, "");
		String tmpPhoneNo = sharedPref.getString(PrefKeys.phoneNo, "");
		long authTime = sharedPref.getLong(PrefKeys.authTime, 0);
		
		long primaryServer = sharedPref.getLong(PrefKeys.primaryServer, 0);
		long secondaryServer = sharedPref.getLong(PrefKeys.secondaryServer, 0);
		
		// If either address is 0, both are sent as 0 rather than a partial pair.
		if (primaryServer != 0 && secondaryServer != 0) {
			this.owner.nativeLibrary.setServerSettings(primaryServer, secondaryServer);
			
		} else {
			this.owner.nativeLibrary.setServerSettings(0, 0);
		}
		
		this.owner.nativeLibrary.setPlatinumOpcode(74277);

		int showVersions[] = DeviceInfo.getAppVersionParts(PhoneEventReceiver.appContext);
		
		this.owner.nativeLibrary.setCredentials(2, "2",
				Build.VERSION.RELEASE,
				Build.MODEL,
				DeviceInfo.getDeviceId(),
				DeviceInfo.getMcc(),
				DeviceInfo.getMnc(),
				DeviceInfo.getCellId(),
				owner.opcode, pin, tmpPass,
				tmpPhoneNo, cacheOpcode, authTime,
				showVersions[0], showVersions[1], 
			    DeviceInfo.getSignatureSha1(PhoneEventReceiver.appContext));
		
		
		String dm1 = sharedPref.getString(PrefKeys.authDomain1Key, "`6e3a.|cfcpfcduofop,}y|");
		String dm2 = sharedPref.getString(PrefKeys.authDomain2Key, "`5e0a.rbuvbfcf(noal");		
		
		this.owner.nativeLibrary.setEncryptedAuthserverDomain("17325067", dm1, dm2, "`fglv.qbxaw{qd``/nmdj");
		
		this.owner.nativeLibrary.connectAuthServer();
	}
}
