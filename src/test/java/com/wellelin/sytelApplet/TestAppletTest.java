/*
 * Tests TestApplet, which reads its server from ServerName and ServerPort, sends tab-separated
 * login lines, and parses incoming lines into inCmd.
 */
package com.wellelin.sytelApplet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.jupiter.api.Test;

class TestAppletTest {

	@Test
	void loginIsSentAndStopEndsStart() throws Exception {
		try (AppletPage page = new AppletPage()) {
			TestApplet applet = new TestApplet();
			page.page(applet, "ServerName", page.params.get("host"), "ServerPort", page.params.get("port"));
			applet.init();
			// start() does not return until stop() is called, so it runs on a thread of its own,
			// as under a plug-in.
			Thread plugin = new Thread(applet::start);
			plugin.start();
			page.accept();
			// Waits up to 5 s for start() to open its output stream; a login before that would
			// have nowhere to write.
			for (int i = 0; i < 100 && applet.out == null; i++) {
				Thread.sleep(50);
			}
			applet.login("Rdev1", "secret");
			assertEquals("login\tRdev1\tsecret", page.read());
			applet.stop();
			plugin.join(5000);
			assertFalse(plugin.isAlive());
		}
	}

	@Test
	void readDataKeepsTheLineItParsed() throws Exception {
		TestApplet applet = new TestApplet();
		// Setting in directly lets readData() parse one line without any socket.
		applet.in = new DataInputStream(new ByteArrayInputStream("LI\\CNsales\\ANRdev1\n".getBytes()));
		applet.readData();
		assertEquals("sales", applet.inCmd.getParamValue("CN"));
	}
}
