/*
 * Holds one command line as a command name plus a list of parameters, each stored as its
 * upper-cased name immediately followed by its value. setAsString parses a received line into that
 * form, and getAsString joins it back using the command and parameter separators. Parameters are
 * found by prefix, and getParamValue strips two characters, so names are expected to be two
 * letters. With tenant mode on, every setCommand starts the new parameter list with TD carrying
 * the current tenant.
 */
package com.wellelin.sytelApplet;

import java.util.Vector;

public class SytelAppletTcpCmd {
	/**
	 * Entries look like CNsales; flags are bare names such as ON.
	 */
	private Vector<String> params;
	private String cmd;
	private String cmdSep;
	private String paramSep;
	public String currTenant="default";
	public boolean useTenant=false;
	public String getCurrTenant() {
		return currTenant;
	}
	public boolean isUseTenant() {
		return useTenant;
	}
	public void setUseTenant(boolean useTenant) {
		this.useTenant = useTenant;
	}
	/**
	 * Setting a tenant also switches tenant mode on.
	 */
	public void setCurrTenant(String currTenant) {
		this.useTenant = true;
		this.currTenant = currTenant;
	}
	public SytelAppletTcpCmd(String cs, String ps) {
		super();
		params = new Vector<String>();
		cmdSep = cs;
		paramSep =ps;
	}
	public void setCommand(String c) {
		cmd =c;
		params.clear();
		if(useTenant){
			setParam ("TD",currTenant);
		}
	}
	public String getCommand() {
		return cmd;
	}
	/**
	 * Replaces the first entry that starts with p, otherwise appends. Only the name is
	 * upper-cased, never a value.
	 */
	public void setParam(String p) {
		int idx = indexOfParam(p);
		if (idx >=0)
			setString(idx, p.toUpperCase());
		else 
			params.add(p.toUpperCase());
	}
	public void setParam(String p,String s) {
		int idx = indexOfParam(p);
		if (idx >=0)
			setString(idx, p.toUpperCase()+s);
		else 
			params.add(p.toUpperCase() +s);
	}
	/**
	 * An empty command returns empty whatever the parameters are. For example, LR with CNsales and
	 * ANRdev4, using backslash separators, gives LR\CNsales\ANRdev4.
	 */
	public String getAsString() {
		String tmp = cmd;
		if (tmp.length()>0) {
			if (params.size() >0) 
				tmp +=cmdSep+getString(0);
			for (int i=1; i< params.size(); i++) {
				tmp +=paramSep+getString(i);
			}
		}
		return tmp;
	}
	public void setAsString(String cmdLine) {
		int idx;
		String tmpCmdLine = cmdLine;
		String tmpCurrentParam;
		int idx2;
		int idx3;
		// A separator at position 0, or no separator at all, makes the whole line the command with
		// no parameters.
		idx = tmpCmdLine.indexOf(cmdSep);
		// Every parsed line is echoed to standard output.
		System.out.println("IN->"+cmdLine);
		params.clear();

		idx3 =  tmpCmdLine.indexOf("\"");
		if (idx > 0) {
			cmd = tmpCmdLine.substring(0,idx);
			tmpCmdLine = tmpCmdLine.substring(idx+cmdSep.length()).trim();
			idx3 =  tmpCmdLine.indexOf("\"");
			idx = tmpCmdLine.indexOf(paramSep);
			while (idx >=0) {
				idx3=tmpCmdLine.indexOf("\"");
				if (idx3 > -1) {

					// A quote before the next separator makes the cut fall on the first separator
					// after the closing quote, so separators inside quotes stay in the value.
					if (idx3<idx)  {
						// a quoted value may contain the separator, so skip to after the closing quote
						idx2=tmpCmdLine.substring(idx3+1).indexOf("\"");
						if (idx2 <0) {
							System.out.println("Error, no closing quote at CMD: "+cmdLine);
						} else {
							idx=tmpCmdLine.substring(idx3+1+idx2).indexOf(paramSep);
							if (idx>0) {
								idx=idx3+1+idx2+idx;
							} else {
								idx=idx3+1+idx2;
							}
						}
					}
				}
				idx2=tmpCmdLine.substring(idx).indexOf(paramSep);
				// This is negative only when idx sits on a closing quote with nothing after it, so
				// the value is kept through that quote.
				if (idx2 <0) {
					tmpCurrentParam = tmpCmdLine.substring(0,idx+1);
				} else {
					tmpCurrentParam = tmpCmdLine.substring(0,idx);
				}
				tmpCmdLine = tmpCmdLine.substring(idx+paramSep.length()).trim();
				idx = tmpCmdLine.indexOf(paramSep);
				params.add(tmpCurrentParam);
			}

			// The text after the last separator becomes the final parameter.
			if (tmpCmdLine.length() > 0) 
				params.add(tmpCmdLine);
		} else {
			cmd = tmpCmdLine;
		}
	}
	public boolean hasParameter(String par) {
		int i=indexOfParam(par);
		return (i >= 0);
	}
	public String getParamValue(String name) {
		int idx;
		String tmp = "";
		idx = indexOfParam(name);
		if (idx >= 0)
			tmp = getString(idx).substring(2);
		return tmp;
	}
	public void removeParam(String par) {
		int idx;
		idx = indexOfParam(par);
		if (idx >= 0)
			params.remove(idx);
	}
	private String getString(int idx) {
		if (idx >= 0 && idx < params.size())
			return params.elementAt(idx);
		return "";
	}
	private void setString(int idx, String s) {
		params.set(idx, s);
	}
	private int indexOfParam(String name) {
		int idx;
		int i;
		idx = -1;
		i=0;
		while (idx == -1 && i< params.size()) {
			// The match is a prefix of name plus value, so a one-letter name like C would match
			// CNsales.
			if 	(getString(i).startsWith(name.toUpperCase())) {
				idx = i;
			} else {
				i++;
			}
		}
		return idx;

	}

}
