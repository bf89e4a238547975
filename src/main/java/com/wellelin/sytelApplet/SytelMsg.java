/*
 * Records a message with its direction and creation time, printed as a timestamp, then IN-> or
 * OUT->, then the text.
 */
package com.wellelin.sytelApplet;

import java.text.SimpleDateFormat;

public class SytelMsg {
	private long date; // milliseconds
	private String message;
	private boolean isIn;
	
	public SytelMsg(String msg, boolean in) {
		super();
		date=System.currentTimeMillis();
		message = msg;
		isIn = in;
	}
	public String toString() {
		SimpleDateFormat d= new SimpleDateFormat("yyyy.MM.dd  HH:mm:ss:SSSS");
		String tmp= d.format(date);
		if (isIn) tmp +=" IN-> "; else tmp +=" OUT-> ";
		tmp +=message;
		return tmp;
	}
}
