/*
 * Static logging helpers that print the state, module and message to standard output, each gated
 * on the compile-time DEBUG flag.
 */
package com.ixnerix.dialer.ckslib;

import com.component.DialerState;

public class CksLogger {
	/**
	 * While this is false, every method here prints nothing, but callers still build their message
	 * strings.
	 */
	public static final boolean DEBUG = false;

	/**
	 * Unlike the print methods, this one is synchronized on the class, so concurrent calls print
	 * one at a time.
	 */
	public static synchronized void addToLog(final DialerState state, final String module,
			final String line) {
		if (DEBUG) {
			System.out.println(state.toString() + ": " + module + " => " + line);
		}
	}

	public static void clearLog() {
	}

	public static void printDebug(final DialerState state, final String module, final String line) {
		if (DEBUG) {
			System.out.println(state.toString() + ": " + module + " => " + line);
		}
	}

	public static String getLog() {
		return null;
	}

	public static void printInfo(final DialerState state, final String module, final String line) {
		if (DEBUG) {
			System.out.println(state.toString() + ": " + module + " => " + line);
		}
	}

	public static void printNative(final DialerState state, final String module, final String line) {
		if (DEBUG) {
			System.out.println(state.toString() + ": " + module + " => " + line);
		}
	}

	public static void printError(final DialerState state, final String module, final String line) {
		if (DEBUG) {
			System.out.println(state.toString() + ": " + module + " => " + line);
		}
	}
}
