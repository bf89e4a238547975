/*
 * Drives SupervisorApplet through AppletPage, logged in as Sup1 of campaign sales before each
 * test. The tests check calls and their results, monitoring another agent, conferences, recording
 * on behalf of other agents and campaigns, and how error reports are handled.
 */
package com.wellelin.sytelApplet;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SupervisorAppletTest {
	AppletPage page;
	SupervisorApplet applet;

	@BeforeEach
	void login() throws Exception {
		page = new AppletPage();
		applet = page.host(new SupervisorApplet());
		applet.login("sales", "Sup1", "Boss", "209", false, false);
		assertEquals("AL\\CNsales\\ANSup1\\ADBoss\\AE209", page.read());
	}

	@AfterEach
	void close() throws Exception {
		page.close();
	}

	@Test
	void loginCallAndLogout() throws Exception {
		page.reply("LI\\CNsales\\ANSup1");
		assertEquals("LoggedIn\tsales\tSup1", page.pop());
		applet.makeCall("0612");
		// No RI field appears in this MC line.
		assertEquals("MC\\CNsales\\TN0612\\ANSup1\\SI0612_Sup1\\FC", page.read());
		page.reply("AC\\CNsales\\ANSup1\\SI0612_Sup1\\AS3");
		assertEquals("CallConnected\t0612\tSup1\t3\t", page.pop());
		page.reply("NB\\SI0612_Sup1\\T1a\\RE5\\RFcall.wav");
		// T1's value is appended to the session id, giving 0612_Sup1a, and RE5 gives "Answering
		// machine".
		assertEquals("NumberBack\t0612_Sup1a\t5\tAnswering machine", page.pop());
		page.reply("NB\\SI0612_Sup1\\REx");
		assertEquals("NumberBack\t0612_Sup1\t-1\t(-1) is not a call resultcode.", page.pop());
		page.reply("CF\\TN0612");
		assertEquals("CallFailed\t0612\t-1\t(-1) is not a call resultcode.", page.pop());
		// A command the applet does not know is popped as UnknownCommand with the whole line.
		page.reply("XX\\CNsales");
		assertEquals("UnknownCommand\tXX\\CNsales", page.pop());
		applet.logout();
		assertEquals("LO\\CNsales\\ANSup1", page.read());
		page.reply("NO\\CNsales\\ANSup1");
		assertEquals("LoggedOut\tsales\tSup1", page.pop());
	}

	@Test
	void monitoringAnAgent() throws Exception {
		// The three flags add BL, CH and ON; with false they are left out.
		applet.monitorAgent(true, "Rdev2", true, true);
		assertEquals("LR\\CNsales\\ANSup1\\A2Rdev2\\BL\\CH\\ON", page.read());
		applet.monitorAgent(false, "Rdev2", false, false);
		assertEquals("LR\\CNsales\\ANSup1\\A2Rdev2", page.read());
		// RS0, RS1 and RS2 in an LK reply give started, stopped and failed.
		page.reply("LK\\CNsales\\ANSup1\\RS0");
		assertEquals("recodring\tstarted\tSup1", page.pop());
		page.reply("LK\\CNsales\\ANSup1\\RS1");
		assertEquals("recodring\tstopped\tSup1", page.pop());
		page.reply("LK\\CNsales\\ANSup1\\RS2");
		assertEquals("recodring\tfailed\tSup1", page.pop());
		page.reply("RA\\CNsales\\ANRdev2\\RS2");
		// The agent name follows the failure text with no separator.
		assertEquals("Listening\tFailed - telephony errorRdev2", page.pop());
	}

	@Test
	void conferenceFollowsTheLastReply() throws Exception {
		page.reply("TA\\CNsales\\ANSup1");
		page.pop();
		// makeConference sends TR and CT. After a TA reply it reports acknowledged and also sends
		// AC. After an AF reply it reports the conference instead. The true flag adds C3.
		applet.makeConference("Rdev2", true);
		assertEquals("TR\\CNsales\\ANSup1\\A2Rdev2\\C3", page.read());
		assertEquals("CT\\CNsales\\ANSup1\\A2Rdev2\\C3", page.read());
		assertEquals("the tranfer is ACKNOWLEDGED", page.pop());
		assertEquals("AC\\CNsales\\ANSup1\\A2Rdev2\\C3", page.read());
		page.reply("AF\\CNsales\\ANSup1");
		page.pop();
		applet.makeConference("Rdev2", false);
		assertEquals("TR\\CNsales\\ANSup1\\A2Rdev2", page.read());
		assertEquals("CT\\CNsales\\ANSup1\\A2Rdev2", page.read());
		assertEquals("the 2 agents  are now in confernce with the caller", page.pop());
	}

	@Test
	void recordingRequests() throws Exception {
		applet.requestRecording("a.wav");
		assertEquals("RR\\CNsales\\ANSup1\\RFa.wav\\ON", page.read());
		applet.requestRecording("b.wav", "Rdev2");
		assertEquals("RR\\CNsales\\ANRdev2\\RFb.wav\\ON", page.read());
		applet.requestRecording("c.wav", "Rdev2", "north");
		assertEquals("RR\\CNnorth\\ANRdev2\\RFc.wav\\ON", page.read());
		// With a session id, the request carries SI and the file name "test", and a message names
		// the session.
		applet.requestRecording(true, "0612_Rdev2");
		assertEquals("sessionID that is now recording=0612_Rdev2", applet.popMsg());
		assertEquals("RR\\CNsales\\ANSup1\\SI0612_Rdev2\\RFtest\\ON", page.read());
		applet.requestRecording(false, "0612_Rdev2");
		assertEquals("RR\\CNsales\\ANSup1\\SI0612_Rdev2\\RFtest", page.read());
		applet.stopRecording("Rdev2");
		assertEquals("RR\\CNsales\\ANRdev2", page.read());
		applet.stopRecording("Rdev2", "north");
		assertEquals("RR\\CNnorth\\ANRdev2", page.read());
	}

	@Test
	void errorReportRetriesRecordingInPreview() throws Exception {
		page.reply("ER\\EC33");
		// Without FM the clue is the line after "ER", and code 33 adds "unknown campaign.".
		assertEquals("ErrorReport\t33\t\\EC33\nunknown campaign.", page.pop());
		page.reply("ER\\CNsales\\EC37\\FMRR\\CNsales\\ANRdev2\\RFa.wav\\ON");
		// Code 37 for a campaign other than Preview resends the FM command with CN set to Preview
		// and queues no message.
		assertEquals("RR\\CNPreview\\ANRdev2\\RFa.wav\\ON", page.read());
		assertEquals("", applet.popMsg());
		// When the campaign already is Preview, code 37 is reported as an ErrorReport.
		page.reply("ER\\CNPreview\\EC37\\FMRR\\CNPreview\\ANRdev2\\RFa.wav\\ON");
		assertEquals("ErrorReport\t37\tRR\\CNPreview\\ANRdev2\\RFa.wav\\ON", page.pop());
	}
}
