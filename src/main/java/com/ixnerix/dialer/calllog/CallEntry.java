/*
 * Mutable holder for one calllog row, filled from a database cursor.
 */
package com.ixnerix.dialer.calllog;

public final class CallEntry 
{
	public long id;
	public String name;
	public String number;
	public long date;
	public int type;
	public long duration;
	public long baseTime, startTime;
}
