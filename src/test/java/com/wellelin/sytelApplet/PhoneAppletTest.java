/*
 * Covers the PhoneApplet behaviour that ClientPhoneApplet inherits: connecting on start() and
 * closing on stop(), failing every command when no server answers, and queueing messages first in,
 * first out. It also checks the timestamped traffic log capped at 100 lines, the optional tenant
 * field, and what paint() shows.
 */
package com.wellelin.sytelApplet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class PhoneAppletTest {

	@Test
	void startConnectsAndStopDisconnects() throws Exception {
		try (AppletPage page = new AppletPage()) {
			ClientPhoneApplet applet = page.host(new ClientPhoneApplet());
			assertEquals("Acme - Sytel integration Applet initialized", page.status);
			applet.stop();
			// stop() closes the socket, so the page reads end of stream, and the listener thread
			// pl ends.
			assertNull(page.read());
			applet.pl.join(2000);
			assertFalse(applet.pl.isAlive());
		}
	}

	@Test
	void withoutServerEveryCommandFails() throws Exception {
		AppletPage page = new AppletPage();
		// Closing the page first leaves params pointing at a port where nothing listens, so the
		// applet's connect fails.
		page.close();
		ClientPhoneApplet applet = new ClientPhoneApplet();
		page.page(applet);
		applet.init();
		applet.start();
		assertEquals("InitFailed\tError creating stream socket", applet.popMsg());
		applet.agentAvailable();
		// Once init has failed, every command is refused with SystemError instead of being sent.
		assertEquals("SystemError\tSystem not initialized", applet.popMsg());
		assertEquals("Sytel Client Applet: ERROR", AppletPage.drawn(applet).get(0));
	}

	@Test
	void messagesPopOldestFirst() throws Exception {
		try (AppletPage page = new AppletPage()) {
			ClientPhoneApplet applet = page.host(new ClientPhoneApplet());
			page.reply("LI\\CNsales\\ANRdev1");
			page.reply("NA\\CNsales\\ANRdev1");
			assertEquals("LoggedIn\tsales\tRdev1", page.pop());
			assertEquals("Available\tsales\tRdev1", page.pop());
			// An empty queue yields "", not null.
			assertEquals("", applet.popMsg());
		}
	}

	@Test
	void trafficLogKeepsTheLastLines() throws Exception {
		try (AppletPage page = new AppletPage()) {
			ClientPhoneApplet applet = page.host(new ClientPhoneApplet());
			applet.login("sales", "Rdev1", "Agent1", "201", false, false);
			page.reply("LI\\CNsales\\ANRdev1");
			page.pop();
			// Each log line starts with a time stamp of the form yyyy.MM.dd  HH:mm:ss:SSSS.
			String stamp = "\\d{4}\\.\\d\\d\\.\\d\\d  \\d\\d:\\d\\d:\\d\\d:\\d{4}";
			// getMessages(n) returns the last n lines, oldest first, each ending in "\n". The
			// login with false, false carries neither NU nor CR.
			assertTrue(applet.getMessages(2).matches(stamp + " OUT-> AL\\\\CNsales\\\\ANRdev1\\\\ADAgent1\\\\AE201\n"
					+ stamp + " IN-> LI\\\\CNsales\\\\ANRdev1\n"), applet.getMessages(2));
			assertTrue(applet.getMessages(1).matches(stamp + " IN-> LI\\\\CNsales\\\\ANRdev1\n"));
			// Two lines plus 105 more exceed the cap, so only the latest 100 remain.
			for (int i = 0; i < 105; i++) {
				applet.stopMessage();
			}
			assertEquals(100, applet.getMessages(500).split("\n").length);
			applet.clearMessages();
			assertEquals("", applet.getMessages(5));
		}
	}

	@Test
	void tenantLeadsEveryCommandUntilDisabled() throws Exception {
		try (AppletPage page = new AppletPage()) {
			ClientPhoneApplet applet = page.host(new ClientPhoneApplet());
			applet.configureTenant("acme");
			applet.stopMessage();
			// TD comes right after the command name. CN and AN read "null" because no login has
			// run.
			assertEquals("PM\\TDacme\\CNnull\\ANnull", page.read());
			applet.setTenantEnabled(false);
			applet.stopMessage();
			assertEquals("PM\\CNnull\\ANnull", page.read());
		}
	}

	@Test
	void displayShowsConnectionAndStatus() throws Exception {
		try (AppletPage page = new AppletPage()) {
			ClientPhoneApplet applet = page.host(new ClientPhoneApplet());
			// paint() draws the state of the connection, host:port and the status, in that order.
			assertEquals(Arrays.asList("Sytel Client Applet: OK", page.params.get("host") + ":" + page.params.get("port"),
					"Status: Idle"), AppletPage.drawn(applet));
			page.reply("LI\\CNsales\\ANRdev1");
			page.pop();
			assertEquals("Status: LoggedIn", AppletPage.drawn(applet).get(2));
			assertEquals("V6.6.1.0", PhoneApplet.getAppletVersion());
			assertEquals("host", applet.getParameterInfo()[0][0]);
			assertEquals("port", applet.getParameterInfo()[1][0]);
		}
	}
}
