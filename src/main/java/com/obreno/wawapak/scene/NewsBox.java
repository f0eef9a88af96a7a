/*
 * Keeps a single shared list of treasure-box news entries, each an Object[] of nickname, date,
 * message text and Integer type. handleNewsMessage parses a binary news message, keeps only
 * treasure-box entries in a matching language, and replaces the list; getOneRandomNews picks an
 * entry from it. Static helpers write such a list to, and read it back from, storage under one key
 * with MobileUtil, and strip bracketed tags from news text.
 */
package com.obreno.wawapak.scene;

import android.util.Log;

import com.obreno.wawapak.util.BytesReader;
import com.obreno.wawapak.util.BytesWriter;
import com.obreno.wawapak.util.MobileUtil;

import java.util.Vector;

public class NewsBox{
	private static NewsBox instance = null;
	private int delay = 5;
	/**
	 * Static, created along with the first instance and replaced as a whole by saveAllNews.
	 */
	private static Vector<Object> box;
	private NewsBox() {
	}
	
	public static NewsBox getInstance() {
		if (instance == null) {
			instance = new NewsBox();
			box = new Vector<Object>();
		}
		return instance;
	}
	
	public void saveAllNews(Vector<Object> newsList){
		box = newsList;
	}
	
	/**
	 * Math.random() is in [0,1), so the index lies in 0..size-1 (size 3 and 0.7 give 2); an empty
	 * list gives 0, which fails the check and returns null.
	 */
	public Object[] getOneRandomNews(){
		int index = (int)(box.size() * Math.random());
		if(index < box.size()){
			return (Object[])box.get(index);
		}
		return null;
	}
	
	public void handleNewsMessage(BytesReader reader) {
		// Wire layout: int delay, unsigned short count, then per entry int id, byte type, int pid,
		// UTF nickname, UTF date, UTF text, byte language. Any exception drops the whole message,
		// and the old list stays because saveAllNews is reached only after a full parse.
		try {
			Vector<Object> newsNoticeBox = new Vector<Object>();
			int _delaySeconds = reader.readInt();
			int _count = reader.readUnsignedShort();
			System.out.println("receiveFlashMessage delay-" + _delaySeconds
					+ "/count-" + _count);
			delay = _delaySeconds;

			// receive object
			int[] _id = new int[_count];
			int[] _type = new int[_count];
			int[] _pid = new int[_count];
			// nackName
			String[] _nackName = new String[_count];
			// date
			String[] _date = new String[_count];
			// messageString
			String[] _messageString = new String[_count];
			// language type 0 all
			int[] _language = new int[_count];

			for (int i = 0; i < _count; i++) {
				_id[i] = reader.readInt(); // id
				_type[i] = reader.read(); // type
				_pid[i] = reader.readInt(); // pid
				_nackName[i] = reader.readUTF(); // nackName
				_date[i] = reader.readUTF(); // date
				_messageString[i] = reader.readUTF();
				_language[i] = reader.read();
				_date[i] = _date[i] == null ? "" : _date[i];
			}
			
			// 寶箱新聞
			for(int i = _count - 1; i >= 0 ; i --){
				// Walking backward adds entries in the reverse of received order; language 0 means
				// any language, and only FlashType_TreasureBox entries are kept.
				if(_language[i] != 0 && _language[i] != WaWaSystem.GAME_LANGUAGE ) continue;
    			if(_type[i] == FlashType_Sys) continue;
    			if(_type[i] == FlashType_User) continue;
    			if(_type[i]==FlashType_TreasureBox){
    				Log.e("Receive Tip treasure box news:","#######-nickNames-" + _nackName[i]+ "-dates-" + _date[i]  + "-contents-" + _messageString[i]
    				           + "-type-" +  _type[i] );
    				Object[] info = new Object[]{_nackName[i],_date[i],_messageString[i],new Integer(_type[i])};
                    newsNoticeBox.addElement(info);
    			}
			}
            saveAllNews(newsNoticeBox);
        } catch (Exception e) {
        }
		
		
	}
	
	private static final String NEWS_MESSAGE_INDEX = "NEWS_MESSAGE_INDEX";
	/** 寶箱新聞  FlashType_TreasureBox =5 */
	public static final int FlashType_TreasureBox = 5;
	public static final int FlashType_Sys = 2;
	public static final int FlashType_User = 3;
	/**
	 * Each element must be Object[] {String, String, String, Integer}, or the casts throw. The
	 * layout matches loadFlashNoticeFromRms, and nothing is written for an empty list, so an
	 * earlier stored list stays.
	 */
	public static void saveFlashNoticeToRms(Vector v){
		System.out.println("saveFlashNoticeToRms count=" + v.size());
		BytesWriter writer = new BytesWriter(256);
		int count = v.size();
		writer.writeShort(count);
		for(int i = 0; i < count; i ++){
			Object[] info = (Object[])v.elementAt(i);
			String _nickName = (String)info[0];
			String _messageTime = (String)info[1];
			String _messageString = (String)info[2];
			int _type = ((Integer)info[3]).intValue();
			writer.writeUTF(_nickName);
			writer.writeUTF(_messageTime);
			writer.writeUTF(_messageString);
			writer.writeByte(_type);
		}
		if(count > 0){
			byte[] requestBuf = writer.toByteArray();
			new MobileUtil();
			MobileUtil.saveDataToRms(SystemManager.getActivity(), NEWS_MESSAGE_INDEX, requestBuf, 0, requestBuf.length);
		}
	}
	
	/**
	 * Reads only the first stored record and returns an empty Vector when nothing is stored.
	 */
	public static Vector loadFlashNoticeFromRms(){
        new MobileUtil();
        byte[][] data = MobileUtil.loadDataFromRms(SystemManager.getActivity(), NEWS_MESSAGE_INDEX);
		Vector ret = new Vector();
		if(data != null && data.length > 0){
			BytesReader reader = new BytesReader(data[0]);
			int count = reader.readUnsignedShort();
			for(int i = 0; i < count; i ++){
				String nickName = reader.readUTF();
				String messageTime = reader.readUTF();
				String messageContent = reader.readUTF();
		    	int messageType = reader.read();
		    	Log.e("Get Tip treasure box news:","########-nickNames-" + nickName+ "-dates-" + messageTime + "-contents-" + messageContent + "-type-" + messageType);
		    	ret.addElement(new Object[]{nickName,messageTime,messageContent,new Integer(messageType)});
			}
		}
		return ret;
	}
	
	/**
     * 取得寶箱開出新聞對話框中新聞內容數值
     */
    public static String getNewsContentWithoutColor(String _text) {
    	String temp = "";
        String _tempString = _text;
    	// Each pass drops text up to and including the first ']' and keeps text up to the next
    	// '['. Trace: "[c1]ab[c2]cd" keeps "ab", then "cd", giving "abcd". Text with no ']' is
    	// kept whole, and a '[' with no closing ']' keeps the rest as is.
    	do{
    		_tempString = _tempString.substring(_tempString.indexOf("]") + 1);
    		int index = _tempString.indexOf("[");
    		if(index == -1){
    			temp += _tempString;
    			break;
    		}
    		temp += _tempString.substring(0,index);
    		if(_tempString.indexOf("]", index) == -1){
    			temp += _tempString.substring(index);
    			break;
    		}
    	}while(true);
    	Log.e("treasure news content:",temp);
        return temp;
    }
}
