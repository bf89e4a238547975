/*
 * Drives a supervisor session over the inherited command channel. Each public action fills the
 * inherited outCmd with a two-letter command and its parameters, then calls sendCommand.
 * analyseCmd first lets the superclass handle the received line, then dispatches on the command
 * held in inCmd to update the status flags and push tab-separated messages. login stores campaign
 * and agentID, which later requests send when they do not take them as arguments, so login has to
 * come first.
 */
package com.wellelin.sytelApplet;

import com.wellelin.common.sytel.ClientCmd;

public class SupervisorApplet extends PhoneApplet {

	private static final long serialVersionUID = 1L;
	/**
	 * Stored by login and sent as the CN and AN values of later requests.
	 */
	String campaign;
	String agentID;
	/**
	 * makeCall sets this to target_agentID. It is reset to empty by login, logout, callFailed and
	 * the CE branch of analyseCmd.
	 */
	String sessionID;
	/**
	 * These flags change only in analyseCmd, in response to server commands.
	 */
	boolean loggedIn = false;
	boolean isAvailable = false;
	boolean onPhone = false;
	boolean recording = false;


	public void init() {
		// Assigned before super.init() runs, so any use of connectionType inside it already reads
		// "Client".
		this.connectionType = "Client";
		super.init();
	}
	public void start() {
		super.start();
	}
	public void login(String campaign,String agentId,String agentDescription,
			String agentExtension, boolean nuFlag,boolean crFlag){

		this.campaign = campaign;
		this.agentID = agentId;
		sessionID = "";
		outCmd.setCommand("AL");
		outCmd.setParam("CN", campaign);
		outCmd.setParam("AN", agentId);
		outCmd.setParam("AD", agentDescription);
		outCmd.setParam("AE", agentExtension);
		// NU and CR are flags with no value, added only when their boolean is true.
		if (nuFlag) {
			outCmd.setParam("NU");
		}
		if (crFlag) {
			outCmd.setParam("CR");
		}
		sendCommand();
	}

	public void logout(){
		sessionID = "";
		outCmd.setCommand("LO");
		outCmd.setParam("CN", campaign);
		outCmd.setParam("AN", agentID);
		sendCommand();

	}
	public void makeCall(String target) {
		// Target and agent are joined with an underscore, so target 5551234 and agent Rdev1 give
		// 5551234_Rdev1. agentConnected later splits this at the first underscore.
		sessionID = target + "_" + this.agentID;

		outCmd.setCommand("MC");
		outCmd.setParam("CN", campaign);
		outCmd.setParam("TN", target);
		outCmd.setParam("AN", this.agentID);
		outCmd.setParam("SI",sessionID);
		outCmd.setParam("FC");
		sendCommand();
	}
	public void monitorAgent( boolean on,String otherAgentId,boolean listen,boolean dark){
		
//		\LR\CN*sales\AN*Rdev4\A2*Rdev4
		
		outCmd.setCommand("LR");
		outCmd.setParam("CN", campaign);
		outCmd.setParam("AN", agentID);
		outCmd.setParam("A2", otherAgentId);
		// BL, CH and ON are valueless flags for dark, listen and on. When on is false, no ON is
		// sent.
		if(dark){
			outCmd.setParam("BL");
		}
		if(listen){
			outCmd.setParam("CH");
		}
		if(on){
			outCmd.setParam("ON");
		}
		sendCommand();
	
	}
	public void makeConference(String targetAgentId,boolean onePhone){
		// TR and CT are sent back to back. The checks below read whatever command inCmd holds when
		// this line is reached, because nothing in this method waits for a reply.
		this.transferRequest(targetAgentId,onePhone);
		this.callTransfer(targetAgentId,onePhone);

		// AC is sent to connect the target agent only when that command is TA, and it uses the
		// same C3 choice.
		if(inCmd.getCommand().equalsIgnoreCase("TA")){
			this.pushMsg("the tranfer is ACKNOWLEDGED");
			this.agentconnect(targetAgentId,onePhone);
		}
		if(inCmd.getCommand().equalsIgnoreCase("AF")){
			this.pushMsg("the 2 agents  are now in confernce with the caller");

		}
	}
	//\TR\CN*CAMPAAIGN\AN*Rdev1\A2*Rdev2
	public void transferRequest(String targetAgentId,boolean onePhone){
		outCmd.setCommand("TR");
		outCmd.setParam("CN", campaign);
		outCmd.setParam("AN", agentID);
		outCmd.setParam("A2", targetAgentId);
		// C3 is appended as a bare flag only when onePhone is true.
		if(onePhone){
			outCmd.setParam("C3");
		}
		sendCommand();
	}
	//\CT\CN*Camp1\AN*Rdev1\A2*Rdev2    C3  一部电话
	public void callTransfer(String targetAgentId,boolean onePhone){
		outCmd.setCommand("CT");
		outCmd.setParam("CN", campaign);
		outCmd.setParam("AN", agentID);
		outCmd.setParam("A2", targetAgentId);
		if(onePhone){
			outCmd.setParam("C3");
		}
		sendCommand();
	}

// AC\CN*Camp1\AN*Rdev2\A2*Rdev1
	public void agentconnect(String targetAgentId,boolean onePhone){
		outCmd.setCommand("AC");
		outCmd.setParam("CN", campaign);
		outCmd.setParam("AN", agentID);
		outCmd.setParam("A2", targetAgentId);
		if(onePhone){
			outCmd.setParam("C3");
		}
		sendCommand();
	}
	public void callFailed() {
		String tmp ="CallFailed\t";
		// SI is preferred; TN is used only when SI is absent. The result has the form CallFailed,
		// id, numeric code and code text, separated by tabs.
		if (inCmd.hasParameter("SI")) {
			tmp += inCmd.getParamValue("SI");
		} else {
			tmp += inCmd.getParamValue("TN");
		}
		int cResultCode =parseResultCode("CA");
		tmp += "\t" + Integer.toString(cResultCode)+ "\t"+ ClientCmd.crToStr(cResultCode);
		pushMsg(tmp);
		sessionID ="";
	}
	public void agentConnected() {
		String tmp ="CallConnected\t";
		String session;
		if (inCmd.hasParameter("SI")) {
			session = inCmd.getParamValue("SI");
			int underscore = session.indexOf("_");
			// underscore > 0 requires at least one character before it. For example, SI
			// 5551234_Rdev1 is pushed as 5551234 and Rdev1 separated by a tab, while an SI with no
			// underscore, or one starting with it, is pushed whole.
			if (underscore > 0) {
				tmp = tmp + session.substring(0, underscore)+ "\t" + session.substring(underscore + 1, session.length());
			} else {
				tmp = tmp + session;
			}
		} else {
			tmp += inCmd.getParamValue("TN");
		}
		// The AS value is followed by a trailing tab.
		tmp += "\t" + inCmd.getParamValue("AS")+ "\t";

		pushMsg(tmp);

	}// public void agentConnected()

	public void errorReport(String line) {
		String tmp ="ErrorReport\t";
		String errorCode = "";
		String msg="";
		errorCode = inCmd.getParamValue("EC");
		// If \FM is absent, indexOf returns -1 and substring starts at index 2, so msg becomes the
		// line minus its first two characters.
		msg = line.substring(line.indexOf("\\FM")+3);
		tmp = tmp + errorCode + "\t" + msg;
		// Codes 855, 91, 72 and 33 add a second explanatory line. Other codes push only the code
		// and the message.
		if (errorCode.equals("855"))	{
			tmp += "\nA call session with the same ID already exists.";
		}
		if (errorCode.equals("91"))	{
			tmp += "\nAgent Description value missing.";
		}
		if (errorCode.equals("72"))	{
			tmp += "\nThe agent is not currently talking.";
		}
		if (errorCode.equals("33"))	{
			tmp += "\nunknown campaign.";
		}
		if (errorCode.equals("37"))	{
			// This branch does not push the error. Because the retry line carries CN Preview, a
			// second 37 for it contains CNPreview and is reported instead, so the retry happens
			// only once.
			if(!line.contains("CNPreview")){
				// retry the recording request in the Preview campaign
				SytelAppletTcpCmd tmpCmd = new SytelAppletTcpCmd("\\","\\");
				tmpCmd.setAsString(msg);
				String recordingFileName=tmpCmd.getParamValue("RF");
				String aNValue=tmpCmd.getParamValue("AN");
				this.requestRecording(recordingFileName, aNValue,"Preview");
				return;
			}
		}
		
		pushMsg(tmp);

	}// public void errorReport(String line)

	/**
	 * Commands are compared case-insensitively. Any command not listed here is pushed as
	 * UnknownCommand with its rebuilt text.
	 */
	public void analyseCmd(String line){
		super.analyseCmd(line);
		if (inCmd.getCommand().equalsIgnoreCase("LI")){
			setStatus("LoggedIn");
			loggedIn =true;
			pushMsg("LoggedIn\t"+inCmd.getParamValue("CN")+"\t"+inCmd.getParamValue("AN"));
		} else if (inCmd.getCommand().equalsIgnoreCase("NA")){
			setStatus("Available");
			isAvailable = true;
			pushMsg("Available\t" + inCmd.getParamValue("CN") + "\t"+ inCmd.getParamValue("AN"));
		} else 	if  (inCmd.getCommand().equalsIgnoreCase("AF")) {
			// AF keeps the status LoggedIn, clears availability and reports the UR value.
			setStatus("LoggedIn");
			isAvailable = false;
			pushMsg("Unavailable\t" + inCmd.getParamValue("CN") + "\t"
					+ inCmd.getParamValue("UR"));
		} else if (inCmd.getCommand().equalsIgnoreCase("CF")) {
			callFailed();
		} else if (inCmd.getCommand().equalsIgnoreCase("CE")) {
			setStatus("WrapUp");
			onPhone = false;
			// FC is added to the CallEnded message only when the server sent it.
			if (inCmd.hasParameter("FC")) {
				pushMsg("CallEnded\t" + inCmd.getParamValue("CN") + "\t"
						+ inCmd.getParamValue("AN") + "\t"
						+ inCmd.getParamValue("FC"));
			} else {
				pushMsg("CallEnded\t" + inCmd.getParamValue("CN") + "\t"
						+ inCmd.getParamValue("AN"));
			}
			sessionID = "";
		} else if (inCmd.getCommand().equalsIgnoreCase("NB")) {
			numberBack();
		} else if  (inCmd.getCommand().equalsIgnoreCase("NO")) {
			setStatus("Idle");
			loggedIn =false;
			pushMsg("LoggedOut\t"+inCmd.getParamValue("CN")+"\t"+inCmd.getParamValue("AN"));
		} else if  (inCmd.getCommand().equalsIgnoreCase("AC")) {
			setStatus("Connected");
			onPhone = true;
			agentConnected() ;
		} else 	if (inCmd.getCommand().equalsIgnoreCase("RA")) {
			String msg = "Listening\t";
			// RS values other than 0, 1 or 2 leave only the prefix. The AN value is appended
			// directly after the text, without a tab.
			if (inCmd.getParamValue("RS").equalsIgnoreCase("0")) {
				msg += "Successful start/stop recording";
			} else if (inCmd.getParamValue("RS").equalsIgnoreCase("1")) {
				msg += "Failed - the respondent went on hook";
			} else if (inCmd.getParamValue("RS").equalsIgnoreCase("2")) {
				msg += "Failed - telephony error";
			}
			pushMsg(msg + inCmd.getParamValue("AN"));
		} else 	if (inCmd.getCommand().equalsIgnoreCase("LK")) {
			String msg = "recodring\t";
			if (inCmd.getParamValue("RS").equalsIgnoreCase("0")) {
				msg += "started\t";
			} else if (inCmd.getParamValue("RS").equalsIgnoreCase("1")) {
				msg += "stopped\t";
			} else if (inCmd.getParamValue("RS").equalsIgnoreCase("2")) {
				msg += "failed\t";
			}
			pushMsg(msg + inCmd.getParamValue("AN"));
		} else if (inCmd.getCommand().equalsIgnoreCase("ER")) {
			// The raw line is passed on because errorReport takes the text after \FM from it.
			errorReport(line);
		} else {
			pushMsg("UnknownCommand\t"+inCmd.getAsString());
		}
	}
	public void numberBack() {
		String tmp; //result string
		tmp ="NumberBack\t";
		int cResultCode;
		if (inCmd.hasParameter("SI")) {
			tmp += inCmd.getParamValue("SI");
		} else {
			tmp += inCmd.getParamValue("TN");
		}
		// Parsed before the T1 to T6 fields are added.
		cResultCode =parseResultCode("RE");
		// T1 to T6 are appended in order, with no separator after the id or between them. For
		// example, SI s1 with T1 a and T3 b gives s1ab.
		if (inCmd.hasParameter("T1")) {
			tmp += inCmd.getParamValue("T1");
		}
		if (inCmd.hasParameter("T2")) {
			tmp += inCmd.getParamValue("T2");
		}
		if (inCmd.hasParameter("T3")) {
			tmp += inCmd.getParamValue("T3");
		}
		if (inCmd.hasParameter("T4")) {
			tmp += inCmd.getParamValue("T4");
		}
		if (inCmd.hasParameter("T5")) {
			tmp += inCmd.getParamValue("T5");
		}
		if (inCmd.hasParameter("T6")) {
			tmp += inCmd.getParamValue("T6");
		}

		tmp += "\t" + Integer.toString(cResultCode)+ "\t"+ ClientCmd.crToStr(cResultCode);
		pushMsg(tmp);	
	}//public void numberBack()
	/**
	 * The first three overloads differ only in where CN and AN come from: both stored, stored
	 * campaign with a given agent, or both given. Each sends ON.
	 */
	public void requestRecording(String recordingfile) {
		outCmd.setCommand("RR");
		outCmd.setParam("CN", campaign);
		outCmd.setParam("AN", this.agentID);
		outCmd.setParam("RF", recordingfile);	
		outCmd.setParam("ON");
		sendCommand();
	}
	public void requestRecording(String recordingfile,String agentId) {
		outCmd.setCommand("RR");
		outCmd.setParam("CN", campaign);
		outCmd.setParam("AN", agentId);
		outCmd.setParam("RF", recordingfile);	
		outCmd.setParam("ON");
		sendCommand();
	}	
	
	public void requestRecording(String recordingfile,String agentId,String cn) {
		outCmd.setCommand("RR");
		outCmd.setParam("CN", cn);
		outCmd.setParam("AN", agentId);
		outCmd.setParam("RF", recordingfile);	
		outCmd.setParam("ON");
		sendCommand();
	}	
	/**
	 * When on is false no "ON" is sent, which the server takes like stopRecording.
	 */
	public void requestRecording(boolean on,String sessionId ) {
		outCmd.setCommand("RR");
		outCmd.setParam("CN", campaign);
		outCmd.setParam("AN", this.agentID);
		outCmd.setParam("SI", sessionId);
		// RF is always "test" here, and the call is identified by SI instead.
		outCmd.setParam("RF", "test");	
		pushMsg("sessionID that is now recording="+sessionId);
		if(on){
			outCmd.setParam("ON");	
		}
		sendCommand();
	}
	/**
	 * Sends the same RR as requestRecording but without RF or ON; the javadoc above describes how
	 * the server treats a missing ON.
	 */
	public void stopRecording(String agentId) throws InterruptedException {
		outCmd.setCommand("RR");
		outCmd.setParam("CN", campaign);
		outCmd.setParam("AN", agentId);	
		sendCommand();
	}
	public void stopRecording(String agentId,String cn) throws InterruptedException {
		outCmd.setCommand("RR");
		outCmd.setParam("CN", cn);
		outCmd.setParam("AN", agentId);	
		sendCommand();
	}
}//public class SupervisorApplet extends PhoneApplet
