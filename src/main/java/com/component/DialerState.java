/*
 * Numbers the dialer's connection and call states, converts an integer code back to a state, and
 * turns a code into the short status text shown to the user. An unknown code becomes
 * EStateInvalid, and states without a label produce an empty string.
 */
package com.component;

public enum DialerState
{
	EAccessPoint(0),
	EAuthenticating(1),
	EAuthenticationError(2),
	ERegistering(3),
	ERegistered(4),
	EUnregistered(5),
	ECalling(6),
	ERinging(7),
	ECallReceiving(8),
	ECallEstablished(9),
	EPaused(10),
	EStateInvalid(11),
	EReconnecting(12),
	EConnectionError(13),
	JBalanceReceived(14),
	JContact(15);

	/**
	 * Codes run from 0 to 15 in declaration order, and fromCode compares against this value.
	 */
	public int code;

	DialerState(int c) {
		code = c;
	}

	/**
	 * Scans every constant in a linear search; for example fromCode(9) returns ECallEstablished
	 * and fromCode(42) returns EStateInvalid.
	 */
	public static DialerState fromCode(int code){
		DialerState[] allStates = values();
		for(DialerState s : allStates){
			if(s.code == code){
				return s;
			}
        }
		return DialerState.EStateInvalid;
    }

	/**
	 * Returns "" for EAccessPoint, EPaused, EStateInvalid, EReconnecting, JBalanceReceived,
	 * JContact and any unknown code, so callers can test for an empty result before showing it.
	 */
	public static String getDisplayText(int dialerState) {
		String text = "";
		DialerState state = fromCode(dialerState);
        switch(state) {
            case EAuthenticating:
                text = "Getting Ready...";
                break;
            case EAuthenticationError:
                text = "Authentication Error";
                break;
            case ERegistering:
                text = "Registering...";
                break;
            case ERegistered:
                text = "Registered";
                break;
            case EUnregistered:
                text = "Unregistered";
                break;
            // A connection error is shown with the same text as an unregistered state.
            case EConnectionError:
                text = "Unregistered";
                break;
            case ECalling:
                text = "Calling...";
                break;
            case ERinging:
                text = "Ringing...";
                break;
            case ECallReceiving:
                text = "Incomming Call...";
                break;
            case ECallEstablished:
                text = "Connected";
                break;
        }
        
        return text;
    }
}
