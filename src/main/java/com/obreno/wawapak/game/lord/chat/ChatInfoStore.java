/*
 * Static chat storage in two separate parts. One is an in-memory history of this session's chat
 * lines, capped at 51 entries. The other is the quick-phrase list, kept in the "chat_info"
 * SharedPreferences under the string keys "0" to "n-1" in display order. changeChatInfos moves a
 * phrase that has just been used to key "0", and the readers rebuild the list by looking up those
 * keys in order. getChatSoundByIndex maps a code string to a SoundManager sound ID.
 */
package com.obreno.wawapak.game.lord.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvavio.game.util.LogWawa;
import com.obreno.wawapak.game.lord.SoundManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ChatInfoStore {
private final static String CHATINFOSTORE="chat_info";
private static List<String> chatHistory=new ArrayList<String>();

//聊天记录
public static void SaveChatHistory(String history)
{
	// The check runs before the add, so the list grows to 51 and then stays there. At 51 entries
	// the oldest is removed and the new line is appended, giving 51 again.
	if(chatHistory.size()>50)
	{
		chatHistory.remove(0);
	}
	chatHistory.add(history);
}
public static List<String> GetChatHistory()
{
	// Returns the live list itself, so a caller that changes it changes the stored history;
	// ChatHistoryAdapter copies it first.
	return chatHistory;
}
public static void clearHistory()
{
	if(chatHistory!=null)
	{	
		chatHistory.clear();
	}
}
/**
 * Only keys 0 to size-1 are written. Keys left over from an earlier, longer save are removed, so
 * they no longer count in getAll().
 */
public static synchronized boolean saveChatInfos(final List<String> list,final Context context){
	boolean result = false;
	if(null != list && context != null ){
		SharedPreferences preferences = context.getSharedPreferences(CHATINFOSTORE, 0);
		SharedPreferences.Editor editor = preferences.edit();
		final int size = list.size();
		editor.clear();
		for (int index = 0; index < size; index++) {
			editor.putString(index + "", list.get(index));
		}
		// commit writes synchronously and reports success; result stays false when the list or the
		// context is null.
		result = editor.commit();
	}	
	return result;
}
public static synchronized void changeChatInfos(final String content, final Context context){
	if(null!=content&& context != null ){
		SharedPreferences preferences = context.getSharedPreferences(CHATINFOSTORE, 0);
		SharedPreferences.Editor editor = preferences.edit();
		Map<String, String> map = null;
		if(null!=preferences.getAll()) map = (Map<String, String>) preferences.getAll();
		int matchIndex = map.size() - 1;//matchIndex及之前的条目依次后移一位，新内容放到首位
		final int size = map.size();
		// If the content occurs more than once, the last match wins. If it is absent, matchIndex
		// stays at the last slot, so every entry shifts down one place and the last one drops out.
		for(int i=0;i<size;i++)
		{
			if(String.valueOf(content).equals(map.get(String.valueOf(i)))){
				matchIndex = i;
			}		
		}
		// The editor's puts only take effect at commit, so map still holds the old order while
		// this loop reads it. Example: with [A,B,C,D] and content C, matchIndex is 2 and the
		// result is [C,A,B,D]. With content X it is [X,A,B,C]. If the store is empty, size is 0,
		// nothing is written and content is not stored.
		for(int i = 0;i<size;i++)
		{
			if(i == 0){
				editor.putString(String.valueOf(i), content);				
			}else if(i <= matchIndex){
				editor.putString(String.valueOf(i), map.get(String.valueOf(i-1)));
			}else{
				editor.putString(String.valueOf(i), map.get(String.valueOf(i)));
			}
		}
		editor.commit();
	}
}
public static synchronized void initChatInfos(final Context context,final String[] chatInfoList){
	if(context != null && chatInfoList != null){
		SharedPreferences preferences = context.getSharedPreferences(CHATINFOSTORE, 0);
		// Keys are not cleared first, so entries from an earlier, longer list survive above
		// chatInfoList.length.
		SharedPreferences.Editor editor = preferences.edit();
		for(int i=0,length=chatInfoList.length;i<length;i++)
		{
			editor.putString(String.valueOf(i), chatInfoList[i]);
		}
		editor.commit();
	}
}
public static synchronized String[] getChatInfosList(final Context context){
	
    if(context == null){
    	return null;
    }
	SharedPreferences preferences = context.getSharedPreferences(CHATINFOSTORE, 0);
	Map<String, String> map = null;
	String[] chatInfosList=null;
	if(null!=preferences.getAll()) 	
	{
		map = (Map<String, String>) preferences.getAll();
		// The array is sized by the number of stored entries and filled by key "0" upward; a key
		// that is absent leaves a null slot. An empty store gives an empty array, not null.
		chatInfosList=new String[map.size()];
		for(int i=0,length=chatInfosList.length;i<length;i++)
		{
		chatInfosList[i]=map.get(String.valueOf(i));
		}
	}
	return chatInfosList;
}
public static synchronized List<String> getChatInfos(final Context context){
    if(context == null){
    	return null;
    }
	SharedPreferences preferences = context.getSharedPreferences(CHATINFOSTORE, 0);
	Map<String, String> map = null;
	final List<String> list = new ArrayList<String>();
	if(null!=preferences.getAll()) 	
	{
		map = (Map<String, String>) preferences.getAll();
		for(int i=0,length=map.size();i<length;i++)
		{
		list.add(map.get(i+""));
		}
	}
	return list;
}
/**
 * index must be non-null. Matching is exact and case-sensitive, so "0x0a" does not match "0x0A".
 * Codes without a branch, such as "0x03" or "0x08", return -1.
 */
public static int getChatSoundByIndex(String index)
{
	int i=-1;
	LogWawa.i(index);
	if(index.equals("0x00"))
	{
		i=SoundManager.game_fuck_x_hurry_up;
	}else if(index.equals("0x01"))
	{
		i=SoundManager.game_god_x_give_me_one_chance_to_turn_out_pokers;
	}else if(index.equals("0x02"))
	{
		i=SoundManager.game_turn_out_please_x_good_pokers_for_egg;
	}else if(index.equals("0x04"))
	{
		i=SoundManager.game_lord_x_i_fuck_you;
	}else if(index.equals("0x05"))
	{
		i=SoundManager.game_i_am_sorrow_to_play_with_you;
	}else if(index.equals("0x06"))
	{
		i=SoundManager.game_it_is_my_peasure_to_play_with_you;
	}else if(index.equals("0x07"))
	{
		i=SoundManager.game_do_not_bully_lord_x_farmer;
	}
	else if(index.equals("0x09"))
	{
		i=SoundManager.game_brother_x_what_are_you_fucking_playing;
	}
	else if(index.equals("0x0A"))
	{
		i=SoundManager.game_we_x_the_farmers_x_are_will_happy_today;			
	}else if(index.equals("0x0D"))
	{
		i=SoundManager.game_i_win_settle;			
	}else if(index.equals("0x0E"))
	{
		i=SoundManager.game_i_am_depressed_to_get_the_pokers;			
	}else if(index.equals("0x0F"))
	{
		i=SoundManager.game_nice_pokers_x_nice_mood;			
	}
	return i;
}
}
