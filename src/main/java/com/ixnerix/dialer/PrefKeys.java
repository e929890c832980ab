/*
 * Names the keys under which the dialer stores its settings in the default shared preferences,
 * plus a few default values and two lookup helpers. The boolean fields, registerType and
 * defaultDialerBalanceUrl hold values, while the other fields are key strings. All of them are
 * mutable statics, so a change to one is seen by the whole process.
 */
package com.ixnerix.dialer;

import android.content.Context;
import android.preference.PreferenceManager;

public final class PrefKeys {
    public static String authDomain1Key = "key_auth_domain1_3.8.0";
    public static String authDomain2Key = "key_auth_domain2_3.8.0";

    public static String audioOption = "audiooption";
    public static String authTime = "authtime";
    public static String balanceIp = "balanceip";
    public static String balancePort = "balanceport";
    public static String cacheOpcode = "cacheopcode";

    public static String dialerBalanceUrl = "dialerbalanceurl";
    public static String dialerFooter = "dialerfooter";
    public static String dialerIvr = "dialerivr";
    public static String dialerName = "dialername";
    public static String dialerOpcodeEdit = "dialeropcodeedit";
    public static boolean defaultDialerOpcodeEdit = false;
    public static boolean secondaryFlagOff = false;
    public static boolean defaultEchoOption = true;
    public static boolean defaultUseBalanceServer = false;
    public static String echoOption2 = "echooption2";
    public static String encryptKey = "encryptkey";

    public static String vpnIp = "vpnip";
    public static String vpnPortList = "vpn_port_list";
    public static int registerType = 11;
    public static String vpnPortCount = "iNumberOfVpnPort";
    public static String vpnHandshakePort = "vpnhandshakeport";
    public static String vpnRtpPort = "vpnrtpport";

    public static String localIp = "localip";
    public static String localPort = "localport";
    public static String localRtpPort = "localrtpport";
    public static String rtpData = "rtp_data";
    public static String rtpBundleSize = "rtpbundlesize";

    public static String sipServerIp = "sipserverip";
    public static String sipServerPort = "sipserverport";
    public static String primaryServer = "server1";
    public static String secondaryServer = "server2";
    public static String ptime = "ptime";

    public static String opcode = "opcode";
    public static String quickReg = "quick_reg";
    public static String username = "username";
    public static String password = "password";
    public static String phoneNo = "phoneno";
    public static String onValue = "on";
    public static String noProfile = "noprofile";

    public static String useVpn = "use_vpn";
    public static String usePhoneNo = "use_phone_no";
    /**
     * The retry counter that CallManager.reAuthenticate increases and writes back after its
     * preference reset.
     */
    public static String reauthCountPref = "PREF_COUNT_REAUTHENTICATING";
    public static String defaultDialerBalanceUrl = null;
    public static String useBalanceServer = "bUseBalanceServer";
    public static String allowSipIncoming = "allow_sip_incoming";

    /**
     * Returns false when the flag was never stored; CallManager.reAuthenticate stores it as true.
     */
    public static boolean isNoProfile(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(noProfile, false);
    }

    /**
     * Returns true when no version was ever recorded or the stored one is empty; otherwise it
     * returns true only if the stored value differs from version, ignoring case. For example, a
     * stored ABC with a given abc returns false.
     */
    public static boolean isDialerUpdateNeeded(Context context, String version) {
        String lastVersion = PreferenceManager.getDefaultSharedPreferences(context).getString("lastdialerversionupdate", null);
        if (lastVersion == null || lastVersion.isEmpty()) {
            return true;
        }
        return !lastVersion.equalsIgnoreCase(version.toLowerCase());
    }
}
