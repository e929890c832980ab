/*
 * Wraps the app's native code: loadLibrary loads two native libraries and then runs the native
 * init, and each constructor calls it. Most public methods are native entry points for calls,
 * authentication, balance queries and RTP audio. The plain Java methods besides
 * ReadyToAuthenticate and StoreServerAddress have empty bodies in this class, so a subclass must
 * override them for them to have any effect. A static Handler is shared by every instance.
 */
package com.component;

import android.os.Handler;
import android.util.Log;

public class Ckslibrary
{
	/**
	 * Set to true only after both System.loadLibrary calls return, and before init runs, so it
	 * stays true even if init throws.
	 */
	public boolean loaded;
    public void loadLibrary() {
        try 
        {
        	// cryptoxx is loaded before freelibrary; the flag and init are reached only if both
        	// loads succeed.
        	System.loadLibrary("cryptoxx");
    		System.loadLibrary("freelibrary");
            loaded = true;
            init();
        } catch (Exception e) {
        }
    }
    public native void init();
    public native void onExit();
    public native int GetComponentVersion();
    public native int GetVpnProtocolVersion();
    public native void SetLocalSocketPort(int port);
    public native void SendRtp(byte[] rtpData);
    public native String GetAuthProtocolVersion();
    public native String GetAuthOne();
    public native String GetAuthTwo();
    public native void CallToNumber(String number);
    public native void SendBusy();
    public native void CancelCall();
    public native void AcceptCall();
    public native void ConnectBalanceServer();
    public native void RequestBalance();
    public native void RequestBalanceUrl();
    public native void ConnectionLost();
    public native void ConnectionStablished();
    public native void SetMute(boolean status);
    public native void SetPingIntervalTime(int time);
    public native void setCredentials(int registerType, String username, String password, 
												String platinumdomain, String encryptedauthserver, 
												String customauthserverip, String authserverdomain, 
												String steprusername, int authServerPort, String custAuthServerIp, 
												String vpnserverIp, String balancerUrlAddress, 
												int pingtimeMsec, long authIntervalMsec, 
												int bytesPerRtpBundle, int udpLocalPort, String echoCancellerProfiles);
    public native void SetHold(boolean status);
    public native void useCustomAuth(boolean status);
    public native void setServerSettings(long customserver, long vpnControlServer);
    public native void setCustomAuth (String domain, boolean stepruser);
    public native void doAuthentication();
    public native void setPlatinumOpcode(int opcode);
    public native void setPlatinumAuthserverDomain(String domain, String token );
    public native void setEncryptedAuthserverDomain(String domain,String username,String password,String key);
    public native void setCachedAttributes(String CacheKey, int opcode, int ptime, int maxRTP, int authprotocolversion, int vpnprotocolversion, boolean echoon, boolean stayregisted, boolean applicationOn, boolean useCustServer);
    public native void setCachedAttributes2(String CacheKey, int opcode, int ptime, int maxRTP, byte[] sessionkey, int authprotocolversion, int vpnprotocolversion, boolean echoon, boolean stayregisted, boolean applicationOn, boolean useCustServer);
    public native void connectAuthServer();
    public native void connectVpn();
    public native void sendAuthCSUM(int authprotocolversion, int opcode, String authcsum);
    public native void SendDtmf(int keypqd);
    public native void SendDtmfSipInfo(int keypqd);
    /**
     * Prints a trace line and then starts the native doAuthentication.
     */
    public void ReadyToAuthenticate()
    {
    	System.out.println("Ready to Authenticate");
    	doAuthentication();
    }
    public void usingNewAuthSettings(String cacheKey, int opcode, int ptime, int maxrtp, int authprotocolversion, int vpnprotocolversion, boolean usingSteprUser, boolean appOn, boolean echoOn, boolean holdOn, boolean muteOn, boolean customAuth, String authservice, String platinumdomain, String unusedIp, long expiryTime, int cachedopcode, byte[] cachedSK1){}
    public void usingNewAuthSettings2(String cacheKey, int opcode, int ptime, int maxrtp, byte[] sessionKey, int authprotocolversion, int vpnprotocolversion, boolean usingSteprUser, boolean appOn, boolean echoOn, boolean holdOn, boolean muteOn, boolean customAuth, String authservice, String platinumdomain, String unusedIp, long expiryTime, int cachedopcode, byte[] cachedSK1){}
    public void UseCashedAuthSettings(String casheKey){}
    public void IncommingCallFrom(String callfrom){}
    public void ReAuthenticate(){}
    public void ReRegistration(int cause, int rtpport){} 
    public void ReRegister(int cause, int rtpPort, byte [] charbyte){}
    public void receivedRtp(byte[] rtp,int len){}
    public void receivedBalance(String balance){}
    public void receivedBalanceURL(String url){}
    public void UpdateDialerState(int callstatus, String info, int dir){}
    public void UpdateDialerInformation(int callstatus, int calltype, String callerName, String callerNo, long durationinSec){}
    public void AuthenticationTimeout(){}
    public void UpdateInfo(String info, int type){}
    /**
     * Writes only a debug log line with both values; nothing is stored in this class.
     */
    public void StoreServerAddress(long primary, long secondary){Log.d("FROM NATIVE","STORE SERVERADD -- "+primary+" -- "+secondary);}
    public void ActiveAuthDomain(String Primary, String Seconday){}	
    
	/**
	 * Static, so it holds whichever Handler was passed to the most recent Handler constructor, for
	 * every instance.
	 */
	static Handler handler;
	/**
	 * Each new instance loads the libraries and runs the native init again.
	 */
	public Ckslibrary() { loadLibrary(); }
	/**
	 * The libraries are loaded and init has run before the shared static handler is replaced, so
	 * init runs with the previous handler still set.
	 */
	public Ckslibrary(Handler handler) { loadLibrary(); Ckslibrary.handler = handler; }
	public native void balanceURLRequestTimeout();
}
