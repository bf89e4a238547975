package com.wellelin.sytelApplet;

import com.wellelin.common.sytel.ClientCmd;

public class ClientPhoneApplet extends PhoneApplet {

	private static final long serialVersionUID = 1L;

	// Properties
	String campaign;
	String agentID;
	String sessionID;
	String agentExt;
	Record pendingRecord;
	boolean loggedIn, isAvailable, onPhone, recording;
	int recordingStatus;
	int questRingTimeout = 15;

	public ClientPhoneApplet() {
		super();
		pendingRecord = null;
		loggedIn = false;
		isAvailable = false;
		onPhone = false;
		recording = false;
		recordingStatus = 0;
	}

	public void init() {
		connectionType = "Client";
		super.init();
	}

	public void start() {
		super.start();
	}

	public void login(String campaignId, String agentId, String agentDescr, String ext, boolean askNumber, boolean askVoorloop) {
		campaign = campaignId;
		agentID = agentId;
		agentExt = ext;
		sessionID = "";

		outCmd.setCommand("AL"); // normal agent login command
		outCmd.setParam("CN", campaign);
		outCmd.setParam("AN", agentId);

		outCmd.setParam("AD", agentDescr); // agent description
		outCmd.setParam("AE", ext); // extension

		if (askNumber) {
			outCmd.setParam("NU");
		}

		if (askVoorloop) {
			outCmd.setParam("CR");
		}

		this.sendCommand();

	}

	/**
	 * set Agent available
	 */
	public void agentAvailable() {
		outCmd.setCommand("AA"); // create one

		outCmd.setParam("CN", campaign); // Mandatory, we already know it
		// but do send
		outCmd.setParam("AN", agentID); // Mandatory, re-send just to be on
		// the safe side
		this.sendCommand(); // send it on it's way
	}

	/**
	 * Send DTMF digits.
	 * 
	 * @param digits
	 *            Maximum 80 digits: numbers, "*", "#" and 'A"-"D"
	 */
	public void sendDTMFPlay(String digits) {
		// A null string, a string over 80 characters or any character outside 0-9, #, * and A-D is
		// dropped without sending anything or reporting an error. An empty string passes both
		// checks and is sent.
		if (digits != null && digits.length() <= 80) {
			if (digits.matches("^[0-9#*A-D]*$")) {
				outCmd.setCommand("DP"); // create one
				outCmd.setParam("CN", campaign); // Mandatory, we already
				// know it but do send
				outCmd.setParam("AN", agentID); // Mandatory, re-send just
				// to be on the safe side
				outCmd.setParam("DN", digits);
				this.sendCommand(); // send it on it's way
			}
		}
	}

	/**
	 * Start remote mute mode.
	 * 
	 * @param mode
	 *            "ON" to turn it on, and "OFF" to turn it off.
	 */
	public void sendRemoteMute(String mode) {
		if ("ON".equalsIgnoreCase(mode)) {
			outCmd.setCommand("RM"); // create one
			outCmd.setParam("CN", campaign); // Mandatory, we already know
			// it but do send
			outCmd.setParam("AN", agentID); // Mandatory, re-send just to
			// be on the safe side
			outCmd.setParam("AE", agentExt); // Mandatory, re-send just to
			// be on the safe side
			outCmd.setParam("ON", ""); // indication param to turn on
			this.sendCommand(); // send it on it's way
		}
		// Any value other than "ON" or "OFF", ignoring case, sends nothing. OFF is expressed only
		// by leaving out the ON parameter.
		if ("OFF".equalsIgnoreCase(mode)) {
			outCmd.setCommand("RM"); // create one
			outCmd.setParam("CN", campaign); // Mandatory, we already know
			// it but do send
			outCmd.setParam("AN", agentID); // Mandatory, re-send just to
			// be on the safe side
			outCmd.setParam("AE", agentExt); // Mandatory, re-send just to
			// be on the safe side
			// DON'T specify a parameter to turn OFF.
			this.sendCommand(); // send it on it's way
		}
	}

	/**
	 * set Agent unavailable
	 */
	public void agentUnavailable(String pauseReason) {
		outCmd.setCommand("AU"); // create one
		outCmd.setParam("CN", campaign); // Mandatory, we already know it
		// but do send
		outCmd.setParam("AN", agentID); // Mandatory, re-send just to be on
		// the safe side
		outCmd.setParam("PR", pauseReason);
		this.sendCommand(); // send it on it's way
	}

	/**
	 * Agent makes A call
	 */
	public void makeCall(String phoneNumber) {
		// The session id is built as "<phone number>_<agent id>", and agentConnected splits it
		// again at the first underscore, so a phone number that contains "_" would be split in the
		// wrong place.
		sessionID = phoneNumber + "_" + agentID;
		outCmd.setCommand("MC"); // create one
		outCmd.setParam("CN", campaign);
		outCmd.setParam("TN", phoneNumber);
		outCmd.setParam("AN", agentID);
		outCmd.setParam("SI", sessionID); // Session ID to prevent duplicates
		// questRingTimeout is sent in whole seconds; setQuestRingTimeout stores the millisecond
		// input divided by 1000.
		outCmd.setParam("RI", questRingTimeout + "");
		// Ask for the first connected LEG.
		outCmd.setParam("FC");

		this.sendCommand();
	}

	/**
	 * wrap
	 */
	public void startWrap() {
		outCmd.setCommand("SW"); // create one

		outCmd.setParam("CN", campaign); // Mandatory, we already know it
		// but do send
		outCmd.setParam("AN", agentID); // Mandatory, re-send just to be on
		// the safe side
		this.sendCommand(); // send it on it's way
	}

	/**
	 * wrap
	 */
	public void transactionComplete() {
		outCmd.setCommand("TC"); // transaction complete command
		outCmd.setParam("CN", campaign);
		outCmd.setParam("AN", agentID);
		// there are no other parms; restore the status we had before the call
		if (isAvailable) {
			this.setStatus("Available");
		} else {
			this.setStatus("LoggedIn");
		}

		this.sendCommand();
	}

	public void logout() {
		sessionID = "";
		outCmd.setCommand("LO");
		outCmd.setParam("CN", campaign);
		outCmd.setParam("AN", agentID);
		this.sendCommand();
	}

	/**
	 * Args: fileName: the file to record to.
	 */
	public void requestRecording(String fileName) {
		outCmd.setCommand("RR"); // create one
		outCmd.setParam("CN", campaign);
		outCmd.setParam("AN", agentID);
		outCmd.setParam("RF", fileName); // file to record
		outCmd.setParam("ON"); // turn recording on
		this.sendCommand();

		// The status becomes 1 even if sendCommand only reported "System not initialized", because
		// no result is checked here.
		recordingStatus = 1;// we have requested (and could send) the recording
							// command.
		if (recordingDebug) {
			pushMsg("RecordingStarted\t0"); // report the start right away
			// without waiting for the acknowledge.
		}
	}

	// Enumerate the agents of the campaign

	public void enmurateAgent() {
		outCmd.setCommand("EA"); // create one
		outCmd.setParam("TX", "ABC002"); // free text
		outCmd.setParam("CN", campaign);
		this.sendCommand();
	}

	/**
	 * Stop the current recording.
	 */
	public void stopRecording() throws InterruptedException {
		// This is the same RR command as requestRecording but without RF and ON, and that absence
		// is what asks for a stop.
		outCmd.setCommand("RR"); // create one
		outCmd.setParam("CN", campaign);
		outCmd.setParam("AN", agentID);
		this.sendCommand();
		// Status 3 marks a pending stop. The RA handler in analyseCmd moves 1 to 2 when a start is
		// acknowledged and 3 to 0 when a stop is acknowledged.
		recordingStatus = 3; // just send it off, don't care if it is not
		// received.
	}

	/**
	 * Agent plays a message
	 */
	public void playMessage(String soundName) {
		outCmd.setCommand("PM"); // create one
		outCmd.setParam("CN", campaign);
		outCmd.setParam("AN", agentID);
		if (soundName != null && !"".equals(soundName)) {
			outCmd.setParam("SN", soundName);
		}
		this.sendCommand();
	}

	/**
	 * Stop playing a playing message
	 */
	public void stopMessage() {
		// Like playMessage but without SN, so the same PM command asks for playback to stop.
		outCmd.setCommand("PM"); // create one
		outCmd.setParam("CN", campaign);
		outCmd.setParam("AN", agentID);
		this.sendCommand();
	}

	public void listenIn() {
		// TODO: future development
	}

	//
	// Analyse Command
	// ============================
	//

	/**
	 * Server sends a command to the client: Reply to put on the message stack.
	 */
	public void analyseCmd(String line) {
		// The superclass parses the line into inCmd, so every inCmd read below refers to this
		// line.
		super.analyseCmd(line);
		if (inCmd.getCommand().equalsIgnoreCase("LI")) { // log in result expected
			setStatus("LoggedIn");
			loggedIn = true;
			pushMsg("LoggedIn\t" + inCmd.getParamValue("CN") + "\t" + inCmd.getParamValue("AN"));
		} else if (inCmd.getCommand().equalsIgnoreCase("NA")) { // agent
																		// available
			setStatus("Available");
			isAvailable = true;
			pushMsg("Available\t" + inCmd.getParamValue("CN") + "\t" + inCmd.getParamValue("AN"));
		} else if (inCmd.getCommand().equalsIgnoreCase("AF")) { // agent
																		// not
																		// available
			setStatus("LoggedIn");
			isAvailable = false;
			pushMsg("Unavailable\t" + inCmd.getParamValue("CN") + "\t" + inCmd.getParamValue("UR"));
		} else if (inCmd.getCommand().equalsIgnoreCase("CF")) { // CALL FAILED
			callFailed();
		} else if (inCmd.getCommand().equalsIgnoreCase("CE")) { // CALL ENDED
			setStatus("WrapUp");
			onPhone = false;

			if (inCmd.hasParameter("FC")) {
				pushMsg("CallEnded\t" + inCmd.getParamValue("CN") + // campaign
						"\t" + inCmd.getParamValue("AN") + // agent
						"\t" + inCmd.getParamValue("FC")
				);
			} else {
				pushMsg("CallEnded\t" + inCmd.getParamValue("CN") + "\t" + inCmd.getParamValue("AN"));
			}

			sessionID = "";
		} else if (inCmd.getCommand().equalsIgnoreCase(ClientCmd.CMD_NUMBER_BACK)) { // NumberBack
			numberBack();
		} else if (inCmd.getCommand().equalsIgnoreCase("NO")) { // Logged
																// out
			setStatus("Idle");
			loggedIn = false;
			pushMsg("LoggedOut\t" + inCmd.getParamValue("CN") + "\t" + inCmd.getParamValue("AN"));
		} else if (inCmd.getCommand().equalsIgnoreCase("AC")) { // Agent
																		// connected
																		// /
																		// talking
			setStatus("Connected");
			onPhone = true;
			agentConnected();
		} else if (inCmd.getCommand().equalsIgnoreCase("RA")) { // record
																		// ack
			if (recordingStatus == 1) {
				recordingStatus = 2; // tried to start it got an ack !
			} else if (recordingStatus == 3) {
				recordingStatus = 0; // tried to stop it got an ack !
			}
			recordingAcknowledged();
		} else if (inCmd.getCommand().equalsIgnoreCase(ClientCmd.CMD_AGENT_DATA)) { // Agent
																		// Data
			pushMsg("inCmd.getCommand()==" + inCmd.getCommand());
			pushMsg("inCmd.toString==" + inCmd.toString());
			pushMsg("inCmd.getParamValue('AZ')==" + inCmd.getParamValue("AZ"));
			pushMsg("Enumration\t" + inCmd.getParamValue("CN") + "\t" + inCmd.getParamValue("AN") + "\t"
					+ inCmd.getParamValue("AE") + "\t" + inCmd.getParamValue("ZA"));
		} else if (inCmd.getCommand().equalsIgnoreCase("DS")) { // DTMF
																// playing
																// res
			pushMsg("DTMFStatus\t" + inCmd.getParamValue("RS"));
		} else if (inCmd.getCommand().equalsIgnoreCase(ClientCmd.CMD_ERROR_REPORT)) { // Error
																			// report!
			errorReport(line);
		} else {
			System.out.println("UnknownCommand\t" + inCmd.getAsString());
		}
	}

	/**
	 * The dial failed. Parameter 'CA' holds the result code of the call
	 * attempt; it is reported together with its description (see
	 * {@link ClientCmd#crToStr(int)}).
	 */
	public void callFailed() {
		String msg = "CallFailed\t";
		int cResultCode;
		if (inCmd.hasParameter("SI")) {
			msg += inCmd.getParamValue("SI");
		} else {
			msg += inCmd.getParamValue("TN");
		}
		cResultCode = parseResultCode("CA");
		pushMsg(msg + "\t" + Integer.toString(cResultCode) + "\t" + ClientCmd.crToStr(cResultCode));

		sessionID = "";
	}

	/**
	 * The destination has been connected LEG CONNECTED. Following parameters
	 * occur: 'SI' session id, 'TN' Destination phone number, 'AS'.
	 */
	public void agentConnected() {
		// Audit information
		String msg = "CallConnected\t";
		if (inCmd.hasParameter("SI")) {
			String session = inCmd.getParamValue("SI");
			int sep;

			// session id is "<phone number>_<agent id>"
			sep = session.indexOf("_");
			// The condition sep > 0 rules out both a missing underscore and a leading one, so the
			// whole value is then reported as a single field.
			if (sep > 0) {
				msg += session.substring(0, sep) + "\t" + session.substring(sep + 1, session.length());
			} else {
				msg += session;
			}
		} else {
			msg += inCmd.getParamValue("TN");
		}
		pushMsg(msg + "\t" + inCmd.getParamValue("AS") + "\t");
	}

	/**
	 * NumberBack put on the message stack. Returns the result of the
	 * MakeCall. SI, TN, RE, T1, T2 T3 T4 T5 T6, RF
	 */
	public void numberBack() {
		String msg = "NumberBack\t";
		int cResultCode;
		String recordFileName = null;
		// write the session (or phone number) and the result code.
		if (inCmd.hasParameter("SI")) {
			msg += inCmd.getParamValue("SI");
		} else {
			msg += inCmd.getParamValue("TN");
		}

		cResultCode = parseResultCode("RE");
		if (inCmd.hasParameter("T1")) {
			// T1 to T6 are appended straight after SI or TN with no tab between them, so the
			// reader of this message cannot tell where one field ends and the next begins.
			msg += inCmd.getParamValue("T1");
		}
		if (inCmd.hasParameter("T2")) {
			msg += inCmd.getParamValue("T2");
		}
		if (inCmd.hasParameter("T3")) {
			msg += inCmd.getParamValue("T3");
		}
		if (inCmd.hasParameter("T4")) {
			msg += inCmd.getParamValue("T4");
		}
		if (inCmd.hasParameter("T5")) {
			msg += inCmd.getParamValue("T5");
		}
		if (inCmd.hasParameter("T6")) {
			msg += inCmd.getParamValue("T6");
		}
		// pass on the recording file name
		if (inCmd.hasParameter("RF")) {
			recordFileName = inCmd.getParamValue("RF");
		}
		msg += "\t" + Integer.toString(cResultCode) + "\t" + ClientCmd.crToStr(cResultCode);
		if (recordFileName != null) {
			msg = msg + "\t" + recordFileName;
		}
		pushMsg(msg);

	}

	/**
	 * recordingAcknowledged: we receive up to two acks !
	 */
	public void recordingAcknowledged() {

		String secondParm = "";
		if (inCmd.hasParameter("RF")) { // add the recording file name
			secondParm = "\t" + inCmd.getParamValue("RF");
		}

		if (inCmd.hasParameter("ON")) {
			pushMsg("RecordingStarted\t" + inCmd.getParamValue("RS") + secondParm);
		} else {
			// TODO: We should differentiate for what we did last command: start or
			// stop.
			pushMsg("RecordingEnded\t" + inCmd.getParamValue("RS") + secondParm);
		}
	}

	/**
	 * Error Report
	 */
	public void errorReport(String line) {
		String msg = "ErrorReport\t";
		// the error code matters the most:
		msg += inCmd.getParamValue("EC");

		// we should find the \FM part here:
		int startFMIx = line.indexOf("\\FM") + 3; // take exact offset
		// indexOf returns -1 when \FM is absent, so the offset becomes 2, and a value below 3
		// means "not found". In that case the whole raw line is reported.
		if (startFMIx < 3) {
			msg += "\t" + line;
		} else {
			msg += "\t" + line.substring(line.indexOf("\\FM") + 3);
		}
		// add the second clue:
		if (inCmd.getParamValue("EC").equals("855")) {
			msg = msg + "\nA call session with the same ID already exists.";
		}
		if (inCmd.getParamValue("EC").equals("91")) {
			msg = msg + "\nAgent Description value missing.";
		}
		if (inCmd.getParamValue("EC").equals("72")) {
			msg = msg + "\nThe agent is not currently talking.";
		}
		if (inCmd.getParamValue("EC").equals("33")) {
			msg = msg + "\nUnknown campaign.";
		}
		pushMsg(msg);
	}

	/**
	 * get method for onPhone field
	 */
	public boolean isOnPhone() {
		return onPhone;
	}

	/**
	 * Set the time to time-out for the first leg of the call.
	 * 
	 * @param qRTO
	 *            In milliseconds (convert to secs).
	 */
	public void setQuestRingTimeout(int qRTO) {
		// Integer division truncates, so 15999 ms becomes 15 s and anything below 1000 ms becomes
		// 0.
		questRingTimeout = (qRTO / 1000);
		System.out.println("questRingTimeout was set to: " + questRingTimeout + "s");
	}
}
