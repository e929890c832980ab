/*
 * Callback contract for the authentication side of the native dialer library. CksNativeLibrary
 * forwards its native authentication, registration and server-address events to the single
 * implementation registered with it.
 */
package com.ixnerix.dialer.ckslib;

public interface AuthResponseListener {
	/**
	 * Delivers a full set of server ports, media options and account credentials after
	 * authentication, together with the opcode and a trailing byte array.
	 */
	public void usingNewAuthSettings(final String proxyAddr, final int proxyPort,
			final int exchangePort, final int exchangeRtpPort,
			final int exchangeMediaProxyPort, final int balanceProxyPort,
			final boolean echo, final boolean echoCancel, final boolean useVAD,
			final boolean supportDTMF, final boolean SRTP, final boolean usingTLS,
			final String username, final String password, final String phone, long balance,
			final int opcode, final byte[] returnToken);

	/**
	 * Second settings form. It receives token before domainFlags, the reverse of the native
	 * callback's order, and CksNativeLibrary reorders them by name.
	 */
	public void usingNewAuthSettings2(final String proxy, int returnPort,
			int returnVoipPort, int sipPort, final byte[] rtpServerAddress,
			int rtpServerPort, int cellularPriority, final boolean echoEnabled,
			final boolean echoCancelEnabled, final boolean vadEnabled,
			final boolean apiDTMFEnabled, final boolean srtpEnabled,
			final boolean usingTls, final String username,
			final String password, final String phoneNo, long balance,
			final byte[] token, final int domainFlags);

	public void onReady();

	public void UseCachedAuthSettings(String proxyaddress);

	public void authenticationTimeOut();

	public void saveServerAddress(long domainAddress, long mdsDomainAddress);

	public void reAuthenticate();

	public void ReRegister(int aNonceIndex, int statusCode, byte[] status);

	public void ReRegistration(int aNonceIndex, int statusCode);

	public void ActiveAuthDomain(String domain,String mainDomain);
	
	public void UpdateDialerInformation(int maxNumberOfAccounts, int maxNumberOfCalls,
			String AdditionalDomain_LAN,String AdditionalDomain_WAN,long CopyOfBalance);
}
