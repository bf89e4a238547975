/*
 * Tests that SytelAppletTcpCmd parses a line into a command and named fields, builds the same line
 * back, keeps quoted values whole, and replaces a field when setParam reuses its name.
 */
package com.wellelin.sytelApplet;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SytelAppletTcpCmdTest {

	@Test
	void linesParseAndBuildBothWays() {
		// Both separators are a backslash, matching the lines the applets exchange.
		SytelAppletTcpCmd cmd = new SytelAppletTcpCmd("\\", "\\");
		cmd.setAsString("NB\\SI0612_Rdev1\\RE10\\RFcall.wav");
		assertEquals("NB", cmd.getCommand());
		assertEquals("10", cmd.getParamValue("RE"));
		// A field that is not present reads as "", not null.
		assertEquals("", cmd.getParamValue("T1"));
		assertEquals("NB\\SI0612_Rdev1\\RE10\\RFcall.wav", cmd.getAsString());
		cmd.setAsString("EE");
		assertEquals("EE", cmd.getAsString());
	}

	@Test
	void quotedValueKeepsItsSeparators() {
		SytelAppletTcpCmd cmd = new SytelAppletTcpCmd("\\", "\\");
		// The quotes keep the backslash inside the value, and the quotes themselves stay part of
		// it.
		cmd.setAsString("AL\\CNsales\\AD\"Desk\\2 east\"\\AE201");
		assertEquals("\"Desk\\2 east\"", cmd.getParamValue("AD"));
		assertEquals("201", cmd.getParamValue("AE"));
		cmd.setAsString("AL\\AD\"Desk\\2\"");
		assertEquals("\"Desk\\2\"", cmd.getParamValue("AD"));
	}

	@Test
	void setParamReplacesTheFieldOfTheSameName() {
		SytelAppletTcpCmd cmd = new SytelAppletTcpCmd("\\", "\\");
		cmd.setCommand("RR");
		cmd.setParam("CN", "sales");
		// "on" and "ON" end up as a single ON field, as do the two CN fields, where the later
		// value wins.
		cmd.setParam("on");
		cmd.setParam("CN", "north");
		cmd.setParam("ON");
		assertEquals("RR\\CNnorth\\ON", cmd.getAsString());
	}
}
