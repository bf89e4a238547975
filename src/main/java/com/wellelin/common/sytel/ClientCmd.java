/*
 * Holds the two-letter command codes that incoming and outgoing protocol lines are matched
 * against, and the numeric call result codes reported with failed or finished calls. crToStr turns
 * one of those numeric codes into a label for the messages pushed to the page. Nothing here keeps
 * state, so it can be called from any thread.
 */
package com.wellelin.common.sytel;

public class ClientCmd {

	/**
	 * Command codes and call result codes for the small subset of the Sytel
	 * command set used by the client applet.
	 */

	// SYTEL Messages: this is the subset we use.
	public final static String CMD_LOGGED_IN = "LI";
	public final static String CMD_NOW_AVAILABLE = "NA";
	public final static String CMD_CALL_ENDED = "CE";
	public final static String CMD_NOW_LOGGED_OUT = "NO";
	public final static String CMD_CALL_FAILED = "CF";
	/**
	 * Compared case-insensitively against each incoming command by ClientPhoneApplet.analyseCmd,
	 * as are CMD_AGENT_DATA and CMD_ERROR_REPORT; the other codes here are matched there as
	 * literal strings.
	 */
	public final static String CMD_NUMBER_BACK = "NB";
	public final static String CMD_ERROR_REPORT = "ER";
	public final static String CMD_RECORDING_ACKNOWLEDGE = "RA";
	public final static String CMD_AGENT_CONNECT = "AC";
	public final static String CMD_AGENT_FREE = "AF";
	public final static String CMD_TRANSFER_ACKNOWLEDGE = "TA";
	public static final String CMD_LISTEN_ACKNOWLEDGE = "LK";
	public static final String CMD_AGENT_DATA = "AZ";
	public static final String CMD_ENUMERATION_ENDED = "EE";
	public static final String CMD_ENUMERATION_FINISHED = "EF";
	public static final String CMD_CALL_REQUEST = "CR";

	// Call result codes
	public static final int CR_CALL_NOT_MADE = 0;
	public static final int CR_BUSY = 1;
	public static final int CR_NO_ANSWER = 2;
	public static final int CR_FAX = 3;
	public static final int CR_MODEM = 4;
	public static final int CR_ANSWERING_MACHINE = 5;
	public static final int CR_CALL_FAILURE = 6;
	public static final int CR_ABANDONED = 7;
	public static final int CR_HOST_INTERUPT = 8;
	public static final int CR_TIMED_OUT = 9;
	public static final int CR_CONNECTED = 10;

	/**
	 * The numbering jumps from 10 to 20 and from 27 to 30, so values such as 15 or 28 have no
	 * constant and fall to the default label.
	 */
	public static final int CR_NUMBER_UNOBTAINABLE = 20;
	public static final int CR_NUMBER_OUT_OF_ORDER = 21;
	public static final int CR_NUMBER_CHANGED = 22;
	public static final int CR_INCOMMING_CALLS_BARRED = 23;
	public static final int CR_CALL_REJECTED = 24;
	public static final int CR_NOT_IN_USE = 25;
	public static final int CR_FAST_BUSY = 26;
	public static final int CR_HI_AND_DRY = 27;

	public static final int CR_OTHER = 30;
	public static final int CR_CALLED_PARTY_HANG_UP = 31;

	/**
	 * Convert a CR result code to a human readable string.
	 * 
	 * @param resultCode
	 *            the call result code
	 */
	public static String crToStr(int resultCode) {
		// Every branch below, the default included, overwrites this, so the method never returns
		// an empty string.
		String cDescr = "";
		// Case labels must be compile-time constants, which these static final ints are; giving
		// two constants the same value would stop this switch compiling.
		switch (resultCode) {
		case ClientCmd.CR_CALL_NOT_MADE:
			cDescr = "Call not made";
			break;
		case ClientCmd.CR_BUSY:
			cDescr = "Busy";
			break;
		case ClientCmd.CR_NO_ANSWER:
			cDescr = "No answer";
			break;
		case ClientCmd.CR_FAX:
			cDescr = "Fax";
			break;
		case ClientCmd.CR_MODEM:
			cDescr = "Modem";
			break;
		case ClientCmd.CR_ANSWERING_MACHINE:
			cDescr = "Answering machine";
			break;
		case ClientCmd.CR_CALL_FAILURE:
			cDescr = "Call failure";
			break;
		case ClientCmd.CR_ABANDONED:
			cDescr = "Abandoned";
			break;
		case ClientCmd.CR_HOST_INTERUPT:
			cDescr = "Host interupt";
			break;
		case ClientCmd.CR_TIMED_OUT:
			cDescr = "Timed out";
			break;
		case ClientCmd.CR_CONNECTED:
			cDescr = "Connected";
			break;
		case ClientCmd.CR_NUMBER_UNOBTAINABLE:
			cDescr = "Phone Number unobtainable";
			break;
		case ClientCmd.CR_NUMBER_OUT_OF_ORDER:
			cDescr = "Phone number out of order";
			break;
		case ClientCmd.CR_NUMBER_CHANGED:
			cDescr = "Phone number changed";
			break;
		case ClientCmd.CR_INCOMMING_CALLS_BARRED:
			cDescr = "Incomming calls barred";
			break;
		case ClientCmd.CR_CALL_REJECTED:
			cDescr = "Call rejected";
			break;
		case ClientCmd.CR_NOT_IN_USE:
			cDescr = "Not in use";
			break;
		case ClientCmd.CR_FAST_BUSY:
			cDescr = "Fast Busy";
			break;
		case ClientCmd.CR_HI_AND_DRY:
			cDescr = "Hi and Dry";
			break;
		case ClientCmd.CR_OTHER:
			cDescr = "Other";
			break;
		case ClientCmd.CR_CALLED_PARTY_HANG_UP:
			cDescr = "Called party hang-up";
			break;

		default:// Unknown result code
			// Example: parseResultCode returns -1 for a missing or non-numeric parameter, which
			// yields "(-1) is not a call resultcode."; an unlisted code such as 15 yields "(15) is
			// not a call resultcode.".
			cDescr = "(" + Integer.toString(resultCode) + ") is not a call resultcode.";
		}
		return cDescr;
	}
}
