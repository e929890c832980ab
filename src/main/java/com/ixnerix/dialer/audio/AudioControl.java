/*
 * Declares starting audio sending and receiving by direction, stopping both, and asking whether
 * each side is running.
 */
package com.ixnerix.dialer.audio;

public interface AudioControl {

	public boolean start(int direction);

	public boolean stop();

	public boolean isSending();

	public boolean isReceiving();
	
}
