/*
 * Gathers device, network and package details as strings or numbers, and formats IPv4 addresses
 * and certificate digests. The cell, device ID and operator helpers read the shared static
 * PhoneEventReceiver.appContext instead of taking a context, while the version and signature
 * helpers take one as an argument. Most helpers swallow failures and return a placeholder such as
 * "0" or 0 instead of throwing. getMcc and getMnc first ask isWifiConnected and read the mobile
 * operator only when WiFi is down.
 */
package com.ixnerix.dialer.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.ixnerix.dialer.PhoneEventReceiver;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public final class DeviceInfo {

	public static String getCellId() {

		int cellId = -1;
		String scellId = "";
		
		try {
			TelephonyManager tm = (TelephonyManager) PhoneEventReceiver.appContext.getSystemService(Context.TELEPHONY_SERVICE);
			
			if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
				
				// The cast to GsmCellLocation is made only inside the GSM branch; other phone
				// types keep -1.
				GsmCellLocation location = (GsmCellLocation) tm.getCellLocation();
			
				if (location != null)
					cellId = location.getCid();
			}
			
		} catch (Exception e) {
		}
		
		// -1 means no cell was read; it is reported as 0, as a real ID of 0 is. So a non-GSM
		// phone, a missing location or any exception all give "0", while cell 12345 gives "12345".
		if ((cellId == -1) || (cellId == 0))
			cellId = 0;
			
		scellId += cellId;
		
		return scellId;
		
	}
	
	public static String intToIp(int i) {

        byte[] bytes  = ByteBuffer.allocate(4).putInt(i).array();
        String ipAddress = "";
        
        try {
        	InetAddress myaddr = InetAddress.getByAddress(bytes);
        	ipAddress = myaddr.getHostAddress();
        } catch (UnknownHostException e) {
        	e.printStackTrace();
        	ipAddress = "";
        }
       
        return ipAddress;
    }
	
	public static String longToIp(long i) {

        // Only the low 32 bits of the long are kept by the int cast.
        byte[] bytes  = ByteBuffer.allocate(4).putInt((int) i).array();
        String ipAddress = "";

        try {
			for (int c = 0; c < (bytes.length / 2); c++) {
				byte temp = bytes[c];
				bytes[c] = bytes[bytes.length - c - 1];
				bytes[bytes.length - c - 1] = temp;
			}
			
        	InetAddress myaddr;
			myaddr = InetAddress.getByAddress(bytes);
			ipAddress = myaddr.getHostAddress();
		} catch (UnknownHostException e) {
        	e.printStackTrace();
        	ipAddress = "";
		} 
        
        return ipAddress;
    }
	
   @SuppressLint("DefaultLocale") 
private static String toColonHex(byte[] bytes) {
    	
        StringBuilder buf = new StringBuilder(bytes.length * 2);
        
        for (int x = 0; x < bytes.length; x++) {
            // toHexString widens the byte to a signed int, so (byte) 0xF3 gives "fffffff3". Only
            // the last two digits are kept, and single digits are zero-padded, so {0x0A, 0xF3}
            // becomes "0A:F3".
            String tmp = Integer.toHexString(bytes[x]);
            int tmplen = tmp.length();
            
            if (tmplen == 1)
                tmp = "0" + tmp;
            
            if (tmplen > 2)
                tmp = tmp.substring(tmplen - 2, tmplen);
            
            buf.append(tmp.toUpperCase());
            
            // Colons go only between bytes, so n bytes give 3n - 1 characters.
            if (x < bytes.length - 1)
                buf.append(':');
        }
        
        return buf.toString();
    }
    	
	public static int[] getAppVersionParts(Context context) {
		
		int version[] = new int[2];

		try {
			String appVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// The dot is escaped because split takes a regular expression; "3.8.0" yields [3, 8],
			// and any third part is ignored.
			String parts[] = appVersionName.split("\\.");
			
			version[0] = Integer.parseInt(parts[0]);
			version[1] = Integer.parseInt(parts[1]);
		} catch (Exception e) {
			version[0] = 0;
			version[1] = 0;
		}

		return version;
	}

	public static String getDeviceId() {
	
		String deviceId = null;
	
		try {
			TelephonyManager tm = (TelephonyManager) PhoneEventReceiver.appContext.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
		} catch (Exception e) {
		}
	
		// A null ID, or an exception such as a missing telephony service, gives "0".
		if (deviceId == null)
			deviceId = "0";
		
		return deviceId;
	}
	
	public static String getSignatureSha1(Context context) {
	
	    String sha1 = null;
	   
	    // A null context returns null without touching the package manager.
	    if (context != null) {
		    PackageManager packageManager = context.getPackageManager();
		    String packageName = context.getPackageName();
		    PackageInfo packageInfo = null;
		   
		    try {
		        packageInfo = packageManager
		                .getPackageInfo(packageName,PackageManager.GET_SIGNATURES);
		    } catch (PackageManager.NameNotFoundException e) {
		        e.printStackTrace();
		    }
		   
		    // Only the first signing certificate is used.
		    byte[] publicKey = packageInfo.signatures[0].toByteArray();
		   
		    ByteArrayInputStream bais = new ByteArrayInputStream(publicKey);
		    CertificateFactory instance = null;
		   
		    try {
		    	instance = CertificateFactory.getInstance("X509");
		    } catch (CertificateException e) {
		        e.printStackTrace();
		    }
		   
		    X509Certificate cert = null;
		    
		    try {
		        cert = (X509Certificate) instance.generateCertificate(bais);
		    } catch (CertificateException e) {
		        e.printStackTrace();
		    }
		   
		   
			try {
				// SHA-1 is taken over the encoded form of the parsed certificate and formatted by
				// toColonHex. The result is 20 upper-case byte pairs joined by colons, 59
				// characters.
				sha1 = DeviceInfo.toColonHex(MessageDigest.getInstance("SHA1").digest(cert.getEncoded()));
			} catch (NoSuchAlgorithmException e) {
			    e.printStackTrace();
			} catch (CertificateEncodingException e) {
			        e.printStackTrace();
			}
	    }
	   
	    return sha1;
	}
	
	public static String getMcc() {
	
		String mcc = "0";
	
		if (isWifiConnected(PhoneEventReceiver.appContext)) {
			// stays "0" while on WiFi
		} else {
			try {
				TelephonyManager tm = (TelephonyManager) PhoneEventReceiver.appContext.getSystemService(Context.TELEPHONY_SERVICE);
				String mccmnc = tm.getNetworkOperator();
				
				if (mccmnc != null)
					mcc = "" + Integer.parseInt(mccmnc.substring(0, 3));
				else
					mcc = "";
			} catch (Exception e) {
			}
		}
		
		return mcc;
	}
	
	public static String getVersionName(Context context) {

		// Without a context, the constant from AppChecker stands in for the installed package's
		// name; if the package is not found, the result is "0".
		if (context == null)
			return AppChecker.appVersion;
		
		PackageInfo packageInfo = null;
		
		try {
		    PackageManager packageManager = context.getPackageManager();
		    packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		    e.printStackTrace();
		}

		String version = "0";

		if (packageInfo != null)
			version = packageInfo.versionName;
		
		return version;
	}
	
	public static int getVersionCode(Context context) {
		
		// Without a context, the constant from AppChecker is returned; if the package is not
		// found, the result is 0.
		if (context == null)
			return AppChecker.versionCode;
		
		PackageInfo packageInfo = null;
		
		try {
		    PackageManager packageManager = context.getPackageManager();
		    packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		    e.printStackTrace();
		}
		
		int version = 0;
		
		if (packageInfo != null)
			version = packageInfo.versionCode;
		
		return version;
	}
	
	public static String getMnc() {

		String mnc = "0";
		
		if (isWifiConnected(PhoneEventReceiver.appContext)) {
			// stays "0" while on WiFi
		} else {
			try {
				TelephonyManager tm = (TelephonyManager) PhoneEventReceiver.appContext.getSystemService(Context.TELEPHONY_SERVICE);
				String mccmnc = tm.getNetworkOperator();
			
				if (mccmnc != null)
					mnc = "" + mccmnc.substring(3);
				else
					mnc = "";
			} catch (Exception e) {
			}
		}
		
		return mnc;
	}
	
	private static boolean isWifiConnected(Context context) {
	    ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    
	    // WiFi counts only if the network is both available and connected; with no WiFi network
	    // info, the result is false.
	    if (info != null && info.isAvailable() && info.isConnected())
	    	return true;

	    return false;
	}
}
