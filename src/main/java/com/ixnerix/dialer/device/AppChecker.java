/*
 * Checks the running app against fixed values: a name, a version string, a version code and, on
 * standard screen densities, a hash of the launcher icon. getIconHash reads the raw icon resource,
 * passes the stream to a_2.a and MD5-hashes the result through toMd5Hex. verify compares a
 * caller-supplied hash against a fixed list.
 */
package com.ixnerix.dialer.device;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.ixnerix.sharp.dialer.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.a.a.a.a_2;

public final class AppChecker {

	private static String appName = "Sharp";

	public static String appVersion = "3.8.0";

	public static int versionCode = 28;

	/**
	 * These are the accepted icon hashes; verify needs an exact, case-sensitive match with one
	 * entry.
	 */
	private static String[] knownHashes = new String[] {
		"f9c9877f029715ba8931aa96f980a424",
		"38ec7c46aff2c1745b807eb3f871bdab",
		"7114abb32bdf5b19c2e471691df5f7da",
		"f2717ccb1a708a506fedc5edfe959ba4",
		"f9169daf5943b5c2683655dc0cfabb06",
		"ce29dba7631227c6fcbd743d85f49826",
		""
	};

	public static String getIconHash(Context context) {
		String icon_hash = "";
		
		try {
			InputStream is = context.getResources().openRawResource(R.drawable.ic_launcher);
			icon_hash = toMd5Hex(a_2.a(is));
		} catch (Resources.NotFoundException e) {
		} catch (IOException e) {
		} catch (Exception e) {
		}
		
		// Any exception while opening, reading or hashing the icon is swallowed, and the initial
		// empty string is returned.
		return icon_hash;
	}
	
	private static String toMd5Hex(byte[] bytes) {
		
		String hex = null;
		String str = null;
		
		try {
			str = new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return hex;
		}
		
		MessageDigest md5 = null;
		
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
		}
		
		md5.update(str.getBytes(), 0, str.length());
	    hex = new BigInteger(1, md5.digest()).toString(16);
        
	    return hex;
	    
	}

	public static boolean verify(Context context, String name, String hash, String version, int vcode) {

		// A null name or version skips that check, but the version code is always compared, so a
		// wrong code fails even when both strings are null.
		if ((name != null) && !name.equals(appName))
			return false;
		if ((version != null) && !version.equals(appVersion))
			return false;
		if (vcode != versionCode)
			return false;

		// The icon hash is only checked on the standard screen densities
		
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int density = metrics.densityDpi;
		boolean customDensity = false;
		
		// Only 120, 160, 240, 320 and 480 dpi count as standard; on any other density the hash is
		// never compared, so at 213 dpi any hash passes.
		switch (density) {
			case 120:
			case 160:
			case 240:
			case 320:
			case 480:
				customDensity = false;
				break;
			default:
				customDensity = true;
		}
		
		if (!customDensity) {
	    	boolean found = false;
	    	
	    	for (int x = 0; x < knownHashes.length; x++) {
	    		if (hash.equals(knownHashes[x])) {
	    			found = true;
	    			break;
	    		}
	    	}
	    	
	    	if (!found)
	    		return false;
		}
		
		return true;
	}
}
