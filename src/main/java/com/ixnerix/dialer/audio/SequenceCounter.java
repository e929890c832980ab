/*
 * Holds one static integer counter shared across the package.
 */
package com.ixnerix.dialer.audio;

public final class SequenceCounter {
	
	static int counter = 0;

}
