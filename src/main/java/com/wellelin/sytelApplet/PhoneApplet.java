package com.wellelin.sytelApplet;

import java.applet.Applet;
import java.awt.Graphics;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.util.Vector;

public class PhoneApplet extends Applet {
	private static final long serialVersionUID = -34123413254123L;

	/**
	 * Change the value of <var>appletVersion</var> to determine which version is
	 * used.
	 */
	public static String appletVersion = "V6.6.1.0";
	public static boolean recordingDebug = false;

	// NETWORK CONNECTION VARIABLES
	//
	// ==============================
	//
	Socket socket; // socket of server
	DataInputStream in; // Innputstream
	PrintStream out; // Outputstream
	String serverAddr = ""; // Server Address
	int serverPort = 0; // Connection port

	// APPLICATION STATE VARIABLES
	//
	// ==============================
	//
	boolean initialized = false; // Applet initialised correctly
	String connectionType = "Unknown"; // Connection type, change in descendant
	String status = "Idle"; // Agenst state
	boolean directJScalls = false; // make a call directly using JavaScript

	PhoneListener pl; // phonelistener
	StringBuffer currentInLine = new StringBuffer(""); // buffer to read network
														// stream with
	SytelAppletTcpCmd inCmd = new SytelAppletTcpCmd("\\", "\\"); // Command in
																	// from
																	// server
	SytelAppletTcpCmd outCmd = new SytelAppletTcpCmd("\\", "\\"); // Command to
																	// send
																	// to
																	// server
	private Vector<String> msgStack = new Vector<String>(); // Message
																				// stack

	/**
	 * Keep all traffic between the client and the server to be able to reveal it
	 * in case of trouble.
	 */
	private Vector<SytelMsg> messages;

	public static String getAppletVersion() {
		return PhoneApplet.appletVersion;
	}

	/**
	 * Set the current tenant to override the value given in the TCP Command
	 * factory.
	 * 
	 * @param tenant
	 *            the tenant to use.
	 */
	public void configureTenant(String tenant) {
		outCmd.setCurrTenant(tenant);
	}

	/**
	 * Enable or disable the use of the tenant in the outgoing commands.
	 * 
	 * @param enabled
	 *            whether the tenant is used.
	 */
	public void setTenantEnabled(boolean enabled) {
		outCmd.setUseTenant(enabled);
	}

	/**
	 * Init applet (runs once)
	 */
	public void init() {
		super.init();
		messages = new Vector<SytelMsg>();
		// Read parameters:
		serverAddr = getParameter("host");
		// parseInt throws if the port parameter is missing or not numeric, and the exception
		// escapes init.
		serverPort = Integer.parseInt(getParameter("port"));

		try {
			if ("1".equals(getParameter("recordingDebug"))) {
				recordingDebug = true;
			}
		} catch (Exception e) {
			recordingDebug = false;
		}

		System.out.println(" ACME-Sytel Applet version: " + appletVersion);
		System.out.println(" Debugging mode: " + recordingDebug);
	}

	/**
	 * Start methode, connects to server
	 */
	public void start() {
		super.start();
		try { // connect
			socket = new Socket(serverAddr, serverPort);
			in = new DataInputStream(socket.getInputStream());
			out = new PrintStream(socket.getOutputStream());
			pl = new PhoneListener(this, in);
			pl.start();
		} catch (IOException e) { // oops something happened
			e.printStackTrace();
			System.err.println("Error creating stream socket");
			pushMsg("InitFailed\tError creating stream socket");

			System.out.println("InitFailed\tError creating stream socket");
			return;
		}
		// The flag is set only after the socket, the streams and the listener are all created.
		// sendCommand and stop depend on it.
		initialized = true; // it all went OK
		pushMsg("Initialized");
		showStatus("Acme - Sytel integration Applet initialized");
	}

	/**
	 * Stop methode, disconnects from server
	 */
	public void stop() {
		try {
			if (initialized) {
				// Setting this flag ends the listener loop after its current sleep, at the latest;
				// the streams are then closed underneath it.
				pl.stop = true;
				in.close();
				out.close();
				socket.close();
			}
		} catch (IOException e) {
			System.err.println("Error closing stream socket");
			// A failure to close the socket ends the whole JVM, not just this applet.
			System.exit(1);
		}
	}

	/**
	 * Nothing to clean up
	 */
	public void destroy() {
	}

	/**
	 * Some information
	 */
	public String getAppletInfo() {
		return "Acme telephone / Sytel CTI connection Applet\nVersion 0.1a\nCopyright (c) 2004 Acme B.V.\nContact:Acme B.V. - www.acme.example";
	}

	/**
	 * Some more information
	 */
	public String[][] getParameterInfo() {
		String[][] info = { { "host", "url", "url or ip address to the telephony server" },
				{ "port", "int", "IP port on which to contact" } };
		return info;
	}

	public void paint(Graphics g) {
		if (initialized) {
			g.drawString("Sytel " + connectionType + " Applet: OK", 10, 20);
		} else {
			g.drawString("Sytel " + connectionType + " Applet: ERROR", 10, 20);
		}
		g.drawString(serverAddr + ":" + serverPort, 10, 40);
		g.drawString("Status: " + status, 10, 60);
	}

	/**
	 * Set status
	 */
	public void setStatus(String stat) {
		status = stat;
		invalidate();
		repaint();
	}

	/**
	 * Send command to server
	 */
	public void sendCommand() {
		if (initialized) {
			// getAsString is called separately for the wire, the log and the console, and all
			// three reflect outCmd at send time.
			out.println(outCmd.getAsString());
			out.flush();
			// used only for debugging.
			this.messages.add(new SytelMsg(outCmd.getAsString(), false));
			System.out.println("OUT->" + outCmd.getAsString());
		} else {
			System.err.println("sendCommand: System not initialized");
			pushMsg("SystemError\tSystem not initialized");
		}
	}

	/**
	 * Read available data, call when available (called by Listener of class
	 * PhoneListener)
	 */
	public synchronized void readData() {
		byte ch;
		try {
			// This only drains bytes that are already buffered, so a line can span several calls.
			// currentInLine keeps the partial text until a '\n' arrives.
			while (in.available() > 0) {
				ch = in.readByte();
				if (ch == '\n') {
					// we got a full line? It better be.
					analyseCmd(currentInLine.toString());
					currentInLine.delete(0, currentInLine.length());
				} else if (ch >= 32) {
					currentInLine.append((char) ch);
				}
			}
		} catch (IOException ioe) {
			System.err.println(ioe.getMessage());
		}

	}

	/**
	 * Analyse command received
	 */
	public void analyseCmd(String cmd) {
		// used only for debugging.
		this.messages.add(new SytelMsg(cmd, true));
		inCmd.setAsString(cmd);
		// Do the rest by calling an override by a more client like class.
	}

	/**
	 * Call result code held in parameter <code>name</code> of the command in; a missing or
	 * non-numeric value gives -1, which crToStr names as no call result code.
	 */
	int parseResultCode(String name) {
		try {
			return Integer.parseInt(inCmd.getParamValue(name));
		} catch (NumberFormatException e) {
			System.err.println(inCmd.getParamValue(name) + " is not valid integer");
			return -1;
		}
	}

	/**
	 * Push message on the message stack.
	 * 
	 * @param str
	 *            message to put on the stack.
	 */
	public synchronized void pushMsg(String str) {
		msgStack.add(str);
	}

	/**
	 * Pull a message of the message stack.
	 * 
	 * @return first message on the stack, or an empty string if there is none.
	 */
	public synchronized String popMsg() {
		String tempVal = "";

		if (msgStack.size() > 0) {
			tempVal = msgStack.elementAt(0);
			msgStack.remove(0);
		}
		return tempVal;
	}

	/**
	 * Empty the internal send / receive buffer.
	 */
	public void clearMessages() {
		this.messages.clear();
	}

	/**
	 * Retrieve the last <code>last</code> messages that were keet internally as
	 * strings.
	 * 
	 * @param last
	 *            number of lines back for which to show the message.
	 * 
	 * @return messages concatenated in one string separated by an
	 *         <code>\n</code>
	 */
	public String getMessages(int last) {
		// cap at 100
		if (last > 100) {
			last = 100;
		}

		StringBuffer buf = new StringBuffer();
		// go last till oldest: negative of last:
		int start = this.messages.size() - last;
		if (start < 0) {
			start = 0;
		}

		for (int ix = start; ix < this.messages.size(); ix++) {
			buf.append(this.messages.get(ix).toString());
			buf.append("\n");
		}
		return buf.toString();
	}
}
