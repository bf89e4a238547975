/*
 * Hosts a PhoneApplet as a test page would and plays the server it connects to. The constructor
 * listens on a loopback port and puts that host and port into params. page() installs a proxy stub
 * that serves params and records showStatus text. host() runs init() and start(), then takes the
 * applet's connection, so read(), reply() and pop() work only after host() or accept(). close()
 * stops the applet and closes both sockets.
 */
package com.wellelin.sytelApplet;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DebugGraphics;

/**
 * Hosts an applet as a page does (its params, an AppletStub with AppletContext) and plays the CTI
 * server on a ServerSocket of this machine.
 */
class AppletPage implements AutoCloseable {
	ServerSocket server;
	Socket conn;
	BufferedReader fromApplet;
	PrintStream toApplet;
	PhoneApplet applet;
	String status;
	Map<String, String> params = new HashMap<String, String>();

	AppletPage() throws IOException {
		// Port 0 lets the system pick a free port, so several pages can run at once; only loopback
		// connections are accepted.
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		// With a 5000 ms timeout, accept() throws SocketTimeoutException instead of hanging when
		// the applet never connects.
		server.setSoTimeout(5000);
		params.put("host", server.getInetAddress().getHostAddress());
		params.put("port", Integer.toString(server.getLocalPort()));
	}

	/**
	 * Runs init() and start() of a PhoneApplet, takes its connection and its Initialized message.
	 */
	<A extends PhoneApplet> A host(A phoneApplet, String... nameValues) throws Exception {
		// Kept so that pop() and close() can reach the applet.
		applet = phoneApplet;
		page(applet, nameValues);
		applet.init();
		applet.start();
		// The applet's connect completes against the listening socket's backlog, so accepting
		// after start() still finds it.
		accept();
		assertEquals("Initialized", pop());
		return phoneApplet;
	}

	void page(Applet anApplet, String... nameValues) {
		// Arguments come as name, value pairs; i + 1 < length drops an odd trailing name.
		for (int i = 0; i + 1 < nameValues.length; i += 2) {
			params.put(nameValues[i], nameValues[i + 1]);
		}
		// One proxy implements both AppletStub and AppletContext, so getAppletContext returns the
		// proxy itself, and showStatus lands in status.
		anApplet.setStub((AppletStub) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { AppletStub.class, AppletContext.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getParameter":
						return params.get(args[0]);
					case "getAppletContext":
						return proxy;
					case "showStatus":
						status = (String) args[0];
						return null;
					case "isActive":
						return true;
					default:
						return null;
					}
				}));
	}

	void accept() throws IOException {
		conn = server.accept();
		// Read timeout: read() throws SocketTimeoutException after 5 s rather than blocking when
		// the applet sends nothing.
		conn.setSoTimeout(5000);
		fromApplet = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		toApplet = new PrintStream(conn.getOutputStream(), true);
	}

	/** The next line the applet sent. */
	String read() throws IOException {
		return fromApplet.readLine();
	}

	void reply(String line) {
		// An explicit "\n" keeps the line ending the same on every platform, where println would
		// use the system separator.
		toApplet.print(line + "\n");
		toApplet.flush();
	}

	/** The next message popMsg() gives, waiting for the listener at most five seconds. */
	String pop() throws InterruptedException {
		String msg = applet.popMsg();
		// popMsg() gives "" while no message is queued, so this polls up to 100 times at 50 ms,
		// about 5 s, and returns "" if nothing arrives.
		for (int i = 0; i < 100 && msg.isEmpty(); i++) {
			Thread.sleep(50);
			msg = applet.popMsg();
		}
		return msg;
	}

	/** The strings paint() draws. */
	static List<String> drawn(Applet anApplet) {
		List<String> lines = new ArrayList<String>();
		// The DebugGraphics subclass records every drawString argument in call order instead of
		// drawing. The 300x100 image only gives it a real Graphics to wrap.
		Graphics g = new DebugGraphics(new BufferedImage(300, 100, BufferedImage.TYPE_INT_RGB).getGraphics()) {
			public void drawString(String str, int x, int y) {
				lines.add(str);
			}
		};
		anApplet.paint(g);
		return lines;
	}

	public void close() throws IOException {
		// applet stays null when only page() was used, and conn stays null when accept() never
		// ran.
		if (applet != null) {
			applet.stop();
		}
		if (conn != null) {
			conn.close();
		}
		server.close();
	}
}
