/*
 * Holds one received chat message. setValues fills the fields from a BytesReader in a fixed order
 * that must match the sender's layout; reading out of order would misalign every later field.
 */
package com.obreno.wawapak.game.lord.chat;

import com.obreno.wawapak.util.BytesReader;

import java.util.Calendar;

public class ChatMessage {
	public int fromUserID;
	public String fromUserName;
	public int fromHeadID;
	public int fromVip;
	public String fromSign;
	public int level;
	public String fromTime;
	public int toID;
	public int talkType;
	public int waFont;
	public String content;
	public int multiMediaType;
	public String url;
	public byte[] data;
	public int talkID;
	public boolean historyFlag;
	public void setValues(BytesReader bReader){
		fromUserID = bReader.readInt();
		fromUserName = bReader.readUTF();
		fromHeadID = bReader.readInt();
		fromVip = bReader.readInt();
		fromSign = bReader.readUTF();
		level = bReader.readUnsignedShort();
		fromTime = bReader.readUTF();
		// When no time is sent, the device clock is used, formatted as zero-padded HH:mm; 9:05
		// gives "09:05".
		if(this.fromTime == null){
			Calendar calendar = Calendar.getInstance();
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			String shour = (hour < 10 ? ("0" + hour) : (hour + ""));
			String sminute = (minute < 10 ? ("0" + minute) : (minute + ""));
			this.fromTime = shour + ":" + sminute;
		}
		toID = bReader.readInt();
		talkType = bReader.read();
		waFont = bReader.read();
		content = bReader.readUTF();
		multiMediaType = bReader.read();
		url = bReader.readUTF();
		data = bReader.readBytes();
		// talkID and historyFlag are optional trailing fields; a message that ends before them
		// leaves 0 and false.
		if(bReader.available() > 0)
			talkID = bReader.readInt();
		if(bReader.available() > 0)
			historyFlag = bReader.readBoolean();
	}

}
