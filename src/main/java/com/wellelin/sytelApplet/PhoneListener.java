package com.wellelin.sytelApplet;

import java.io.DataInputStream;
import java.io.IOException;

public class PhoneListener extends Thread {
	DataInputStream in;
	volatile boolean stop = false;
	PhoneApplet parent;

	public PhoneListener(PhoneApplet ph, DataInputStream input) {
		super("PhoneListener");
		in = input;
		parent = ph;
	}

	public void run() {
		// stop is set by PhoneApplet.stop from another thread; volatile makes the loop see it.
		while (!stop) {
			try {
				// Polling with available() and a 50 ms sleep means there is no blocking read.
				// Incoming data may wait up to about 50 ms before it is handled.
				if (in.available() > 0) {
					parent.readData();
				}
			} catch (IOException ioe) {
				System.err.println("Error reading from stream socket");
			}
			try {
				sleep(50);
			} catch (Exception e) {
				System.err.println("Sleep interupted");
			}
		}
	}
}
