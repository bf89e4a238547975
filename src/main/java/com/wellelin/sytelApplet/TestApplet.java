/*
 * Applet that opens a plain socket to a configurable host and port, sends a tab-separated login
 * line on request, and parses incoming lines into a backslash-separated command. init reads the
 * ServerName and ServerPort parameters, start connects and then reads until the stream ends, and
 * stop closes the streams and the socket. readData gathers bytes up to each newline and hands
 * every complete line to analyseCmd.
 */
package com.wellelin.sytelApplet;

import java.applet.Applet;
import java.awt.Graphics;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;

public class TestApplet extends Applet {
	private static final long serialVersionUID = -71115271515L;
	Socket socket;
	DataInputStream in;
	PrintStream out;

	String serverAddr = "localhost";
	int serverPort = 6502;

    StringBuffer currentInLine=new StringBuffer("");
    SytelAppletTcpCmd inCmd=new SytelAppletTcpCmd("\\","\\");
    SytelAppletTcpCmd outCmd = new SytelAppletTcpCmd("\\","\\");
 
    public void init() {
    	String tmp=getParameter("ServerName");
    	if (tmp !=null) {
    		serverAddr = tmp;
    	}
    	tmp=getParameter("ServerPort");
    	if (tmp !=null) {
    		try {
				serverPort = Integer.parseInt(tmp);
			} catch (NumberFormatException e) {
				System.err.println(tmp+" is not valid integer");
				// A non-numeric port falls back to 6502.
				serverPort = 6502;
			}
    	}    	

    }

	public void start() {
		boolean done;
		BufferedReader sockIn = null;
		done=false;
		try {
			socket = new Socket(serverAddr, serverPort);
			in= new DataInputStream(socket.getInputStream());
			sockIn= new BufferedReader(new InputStreamReader(in));
			out = new PrintStream(socket.getOutputStream());
		} catch (IOException e) {
			System.err.println("Error creating stream socket");
			// A failed connection ends the whole JVM.
			System.exit(1);
		}
		// start keeps reading and throws the lines away until readLine returns null at the end of
		// the stream or fails, e.g. once stop has closed the socket.
		while (!done) {
			try {
				done = sockIn.readLine() == null;
			} catch (IOException e) {
				System.err.println("Error reading from stream socket");
				done = true;
			}
		}
	}

	public void stop() {
		try {
			in.close();
			out.close();
			socket.close();
		} catch (IOException e) {
			System.err.println("Error closing stream socket");
			System.exit(1);
		}
	}
    public void destroy() {
    }

    public String getAppletInfo() {
    	return "Nebu telephone / CTI connection Applet";
    }

    public String[][] getParameterInfo() {
        return null;
    }

    public void paint(Graphics g) {
    	g.drawString("OK", 10, 20);
        super.paint(g);
    }
    public void login(String userName, String pwd) {
    	
    	// println ends the line after the password, and flush pushes it out at once.
    	out.println(  "login"+"\t"+
    					userName+"\t"+
    					pwd);
    	out.flush();
    }
    public void readData() {
		// reads the available bytes, handing each complete line to analyseCmd
    	try {
    		byte b;
			// available() counts only bytes readable without blocking, so a partial line waits in
			// currentInLine until a later call.
			while (in.available() >0) {
				b=in.readByte();
				if (b == '\n') {
					// each complete line is parsed into a new parser, which keeps it until the next line
					inCmd= new SytelAppletTcpCmd("\\","\\");
					analyseCmd(currentInLine.toString());
					currentInLine.delete(0,currentInLine.length());
				} else {
					// Bytes below space, such as a carriage return, are dropped, so CRLF lines
					// arrive without the CR.
					if (b>='\u0020')
						currentInLine.append((char) b);
				}
			}
		} catch (IOException e) {
			System.err.println("Error reading from stream socket");
		}
	}
	public void analyseCmd(String cmdLine) {
		inCmd.setAsString(cmdLine);
	}
 

}
