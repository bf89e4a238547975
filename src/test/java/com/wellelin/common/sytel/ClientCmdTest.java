/*
 * Checks that ClientCmd.crToStr turns each call result code into its description. Codes 0 to 10,
 * 20 to 27, 30 and 31 each have a text, and any other number gives "(n) is not a call
 * resultcode.".
 */
package com.wellelin.common.sytel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ClientCmdTest {

	@Test
	void everyResultCodeHasItsDescription() {
		String[] descriptions = { "Call not made", "Busy", "No answer", "Fax", "Modem", "Answering machine",
				"Call failure", "Abandoned", "Host interupt", "Timed out", "Connected" };
		for (int code = 0; code < descriptions.length; code++) {
			assertEquals(descriptions[code], ClientCmd.crToStr(code));
		}
		String[] unobtainable = { "Phone Number unobtainable", "Phone number out of order", "Phone number changed",
				"Incomming calls barred", "Call rejected", "Not in use", "Fast Busy", "Hi and Dry" };
		// Codes 20 to 27 index the second array at code - 20, so 20 gives "Phone Number
		// unobtainable" and 27 gives "Hi and Dry".
		for (int code = 20; code < 28; code++) {
			assertEquals(unobtainable[code - 20], ClientCmd.crToStr(code));
		}
		assertEquals("Other", ClientCmd.crToStr(30));
		assertEquals("Called party hang-up", ClientCmd.crToStr(31));
	}

	@Test
	void otherNumbersAreNoResultCode() {
		// 11 falls in the gap after 10, and -1 lies below the first code.
		assertEquals("(11) is not a call resultcode.", ClientCmd.crToStr(11));
		assertEquals("(-1) is not a call resultcode.", ClientCmd.crToStr(-1));
	}
}
