/*
 * Drives ClientPhoneApplet through AppletPage. Before each test it is hosted and logged in as
 * agent Rdev1 of campaign sales. Each test checks the command lines the applet writes to the
 * socket. It then feeds server replies with reply() and checks the tab-separated messages popped
 * and the painted status line.
 */
package com.wellelin.sytelApplet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ClientPhoneAppletTest {
	AppletPage page;
	ClientPhoneApplet applet;

	@BeforeEach
	void login() throws Exception {
		page = new AppletPage();
		applet = page.host(new ClientPhoneApplet());
		// Passing true, false adds the NU field to the AL line; false, true adds CR instead, as
		// the next test shows.
		applet.login("sales", "Rdev1", "Agent1", "201", true, false);
		assertEquals("AL\\CNsales\\ANRdev1\\ADAgent1\\AE201\\NU", page.read());
	}

	@AfterEach
	void close() throws Exception {
		page.close();
	}

	String status() {
		// paint() draws three strings, and index 2 is the "Status: ..." line.
		return AppletPage.drawn(applet).get(2);
	}

	@Test
	void loginIsAnsweredWithLoggedIn() throws Exception {
		applet.login("sales", "Rdev1", "Agent1", "201", false, true);
		assertEquals("AL\\CNsales\\ANRdev1\\ADAgent1\\AE201\\CR", page.read());
		page.reply("LI\\CNsales\\ANRdev1");
		assertEquals("LoggedIn\tsales\tRdev1", page.pop());
		assertEquals("Status: LoggedIn", status());
	}

	@Test
	void availability() throws Exception {
		applet.agentAvailable();
		assertEquals("AA\\CNsales\\ANRdev1", page.read());
		page.reply("NA\\CNsales\\ANRdev1");
		assertEquals("Available\tsales\tRdev1", page.pop());
		assertEquals("Status: Available", status());
		applet.agentUnavailable("lunch");
		assertEquals("AU\\CNsales\\ANRdev1\\PRlunch", page.read());
		page.reply("AF\\CNsales\\ANRdev1\\URlunch");
		assertEquals("Unavailable\tsales\tlunch", page.pop());
		// After the AF reply the painted status falls back to LoggedIn, and the popped message
		// carries the reason from UR.
		assertEquals("Status: LoggedIn", status());
	}

	@Test
	void callConnectsAndEnds() throws Exception {
		// 20500 ms appears below as RI20, whole seconds with the 500 ms dropped.
		applet.setQuestRingTimeout(20500);
		applet.makeCall("0612");
		// The session id SI is built as number_agent, here 0612_Rdev1.
		assertEquals("MC\\CNsales\\TN0612\\ANRdev1\\SI0612_Rdev1\\RI20\\FC", page.read());
		page.reply("AC\\CNsales\\ANRdev1\\SI0612_Rdev1\\AS3");
		// The AS value ends the message, followed by a trailing tab.
		assertEquals("CallConnected\t0612\tRdev1\t3\t", page.pop());
		assertTrue(applet.isOnPhone());
		assertEquals("Status: Connected", status());
		page.reply("CE\\CNsales\\ANRdev1\\FC0612");
		assertEquals("CallEnded\tsales\tRdev1\t0612", page.pop());
		// A CE reply that names the number in FC clears isOnPhone; a CE without FC still ends the
		// call, and the status becomes WrapUp.
		assertFalse(applet.isOnPhone());
		page.reply("CE\\CNsales\\ANRdev1");
		assertEquals("CallEnded\tsales\tRdev1", page.pop());
		assertEquals("Status: WrapUp", status());
	}

	@Test
	void callResultsAreDescribed() throws Exception {
		// When both SI and TN are present, the message shows SI. CA1 is described through crToStr
		// as "Busy".
		page.reply("CF\\SI0612_Rdev1\\TN0612\\CA1");
		assertEquals("CallFailed\t0612_Rdev1\t1\tBusy", page.pop());
		page.reply("CF\\TN0612\\CA42");
		assertEquals("CallFailed\t0612\t42\t(42) is not a call resultcode.", page.pop());
		// The T1 and T6 values are appended to the number, so 0612 + a + f gives 0612af, and RE10
		// gives "Connected".
		page.reply("NB\\TN0612\\T1a\\T6f\\RE10\\RFcall.wav");
		assertEquals("NumberBack\t0612af\t10\tConnected\tcall.wav", page.pop());
		page.reply("NB\\SI0612_Rdev1\\RE2");
		assertEquals("NumberBack\t0612_Rdev1\t2\tNo answer", page.pop());
		// A missing CA field, like the non-numeric REx below, becomes code -1.
		page.reply("CF\\SI0612_Rdev1");
		assertEquals("CallFailed\t0612_Rdev1\t-1\t(-1) is not a call resultcode.", page.pop());
		page.reply("NB\\TN0612\\REx");
		assertEquals("NumberBack\t0612\t-1\t(-1) is not a call resultcode.", page.pop());
	}

	@Test
	void wrapUpRestoresTheStatus() throws Exception {
		applet.startWrap();
		assertEquals("SW\\CNsales\\ANRdev1", page.read());
		// transactionComplete() after startWrap() restores LoggedIn. Once an NA reply has made the
		// agent available, it restores Available instead.
		applet.transactionComplete();
		assertEquals("TC\\CNsales\\ANRdev1", page.read());
		assertEquals("Status: LoggedIn", status());
		page.reply("NA\\CNsales\\ANRdev1");
		page.pop();
		applet.transactionComplete();
		assertEquals("Status: Available", status());
	}

	@Test
	void logoutIsAnsweredWithLoggedOut() throws Exception {
		applet.logout();
		assertEquals("LO\\CNsales\\ANRdev1", page.read());
		page.reply("NO\\CNsales\\ANRdev1");
		assertEquals("LoggedOut\tsales\tRdev1", page.pop());
		assertEquals("Status: Idle", status());
	}

	@Test
	void recordingStartsAndStops() throws Exception {
		applet.requestRecording("call.wav");
		assertEquals("RR\\CNsales\\ANRdev1\\RFcall.wav\\ON", page.read());
		page.reply("RA\\CNsales\\ANRdev1\\RFcall.wav\\ON\\RS0");
		assertEquals("RecordingStarted\t0\tcall.wav", page.pop());
		applet.stopRecording();
		assertEquals("RR\\CNsales\\ANRdev1", page.read());
		page.reply("RA\\CNsales\\ANRdev1\\RS0");
		assertEquals("RecordingEnded\t0", page.pop());
	}

	/**
	 * recordingDebug is a static field of PhoneApplet, so the finally block resets it; otherwise
	 * later tests in the same JVM would see it set.
	 */
	@Test
	void recordingDebugReportsTheStartAtOnce() throws Exception {
		try (AppletPage debugPage = new AppletPage()) {
			ClientPhoneApplet debugApplet = debugPage.host(new ClientPhoneApplet(), "recordingDebug", "1");
			debugApplet.requestRecording("call.wav");
			// With recordingDebug set, the message is queued at once, before any server reply.
			assertEquals("RecordingStarted\t0", debugApplet.popMsg());
		} finally {
			PhoneApplet.recordingDebug = false;
		}
	}

	@Test
	void enumerationPopsEachAgent() throws Exception {
		applet.enmurateAgent();
		assertEquals("EA\\TXABC002\\CNsales", page.read());
		page.reply("AZ\\CNsales\\ANRdev1\\AE201");
		// Three diagnostic messages about the incoming line come before the Enumration message
		// itself.
		assertEquals("inCmd.getCommand()==AZ", page.pop());
		assertTrue(page.pop().startsWith("inCmd.toString=="));
		assertEquals("inCmd.getParamValue('AZ')==", page.pop());
		assertEquals("Enumration\tsales\tRdev1\t201\t", page.pop());
	}

	@Test
	void dtmfSendsOnlyValidDigits() throws Exception {
		// "12x" holds a non-DTMF character and 81 digits are too many, so neither is sent, and the
		// first line read is the third call's.
		applet.sendDTMFPlay("12x");
		applet.sendDTMFPlay("1".repeat(81));
		applet.sendDTMFPlay("09#*AD");
		assertEquals("DP\\CNsales\\ANRdev1\\DN09#*AD", page.read());
		page.reply("DS\\CNsales\\ANRdev1\\RS0");
		assertEquals("DTMFStatus\t0", page.pop());
	}

	@Test
	void remoteMuteTakesOnOrOff() throws Exception {
		applet.sendRemoteMute("on");
		assertEquals("RM\\CNsales\\ANRdev1\\AE201\\ON", page.read());
		// "on" sends ON whatever its case. "maybe" sends nothing at all, so the next line read
		// comes from "OFF", which sends no ON field.
		applet.sendRemoteMute("maybe");
		applet.sendRemoteMute("OFF");
		assertEquals("RM\\CNsales\\ANRdev1\\AE201", page.read());
	}

	@Test
	void messagePlaysAndStops() throws Exception {
		applet.playMessage("hold");
		assertEquals("PM\\CNsales\\ANRdev1\\SNhold", page.read());
		applet.stopMessage();
		assertEquals("PM\\CNsales\\ANRdev1", page.read());
	}

	@Test
	void errorReportGivesTheMessageAndItsClue() throws Exception {
		// The clue is everything after FM, including the fields behind it. Code 855 adds its text
		// on a new line.
		page.reply("ER\\EC855\\FMMC\\CNsales");
		assertEquals("ErrorReport\t855\tMC\\CNsales\nA call session with the same ID already exists.", page.pop());
		// Without FM the whole received line serves as the clue, and code 5 adds no text.
		page.reply("ER\\EC5");
		assertEquals("ErrorReport\t5\tER\\EC5", page.pop());
	}
}
