/*
 * Runs a login and subscription handshake against a portal server. It posts client and account
 * parameters, parses the reply into fields and into static settings on WaWaSystem, then branches
 * on the returned status string. Background steps run on one java.util.Timer as LogonTask
 * instances, which call checkUser, executeOrderSucess or logonRequest. Prompts go to the caller's
 * Handler as Messages carrying a MessageObj: what -1 is a wait prompt and -2 a prompt with keys.
 * Key presses from matchHKDialog come back through softKeyAction, which uses status, state and
 * orderStatus to schedule the next task, open a page or send an SMS.
 */
package com.obreno.wawapak.scene;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.communication.AbstractCommunication;
import com.obreno.wawapak.communication.ChargeTask;
import com.obreno.wawapak.font.BitmapFont;
import com.obreno.wawapak.game.lord.util.BitmapUtil;
import com.obreno.wawapak.game.lord.util.ChangeImageButtonStyle;
import com.obreno.wawapak.item.MessageObj;
import com.obreno.wawapak.util.Locale;
import com.obreno.wawapak.util.MobileUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HKAuth {
	/**
	 * Message code that HK_Status24Handler acts on. SMSSuccessDialog sends it when its close
	 * button is pressed, which schedules a logon request.
	 */
	public static final int		HK_Status24Handler_CODE = 24;	

	/**
	 * Task ids that LogonTask.run compares to pick which step to run on the timer thread.
	 */
	private static final int	TASK_CHECK 	= 1;
	private static final int	TASK_SUBSCRIBE	= 5;
	private static final int	TASK_LOGON_REQUEST 		= 9;
	
	/**
	 * Sent as "accounttype" in the check request. "0" means no account was given, and checkUser
	 * then acts only on status "2.5" and otherwise sends what -3 to the caller's handler.
	 */
	private static final String ACCOUNT_Type_NULL	= "0";
	private static final String ACCOUNT_Type_USERID =  "1"; //登录系统账号
	private static final String ACCOUNT_Type_MDN =  "2" ; //手机号
	private Context mContext;
	private Handler mHandler;
	private Dialog processDialog;
	/**
	 * Passed through WaWaSystem.getPortalURL before checkUser posts to it.
	 */
	private static final String checkUserUrl = "http://portal.example/openportal/checkuser.jsp";
	/**
	 * STATE_CHECK is set at the end of every checkStatus call and STATE_ORDER after a subscription
	 * reply. softKeyAction uses them to tell which reply an OK press answers.
	 */
	private static final int STATE_CHECK	= 1;
	private static final int STATE_ORDER	= 2;
	
	private static String Tag = "HKAuth";
	
	private int state;
	private Timer timer;
	private int taskId = 0;
	private String accountType=ACCOUNT_Type_NULL;
	private String mdn = "";
	private String uid = "";
	private String url = "";
	private String op = "";
	private String sp = "";
	private String mid = "";
	private String servertime = "";
	
	private String syspwd = "";
	
	private String checkUrl = "";
	
	/**
	 * Static so the static sendSMSMessage can read it. The constructor resets it to "", and
	 * extractCheckStr overwrites it whenever a reply line contains "status=".
	 */
	private static String status ="";
	
	private String checkNote = "";
	/**
	 * Stays -1 until executeOrderSucess parses a "status=" line. softKeyAction treats only the
	 * value 1 as a successful order.
	 */
	private int orderStatus = -1;
	/**
	 * Key labels assigned by the constructor. softKeyAction and matchHKDialog match pressed keys
	 * by equals against these strings, so they must be set before any dialog appears.
	 */
	private static String CMD_OK 	=null;
	private static String CMD_AGAIN	=  null;
	private static String CMD_CANCEL= null;
	private static String CMD_EXIT =  null ;
	private String userpwd = "";
	
	private String userinf = "";
	
	private static String checkOP = "";

	String userID = "";
	String pwd = "";
	
	/**
	 * Drawn only while it is 0, so every activation SMS sent by this process reuses the first
	 * value drawn.
	 */
	public static int randomNum = 0;

	
	/**
	 * Set when OK schedules the subscription task. executeOrderSucess shows a timeout prompt once
	 * 15000 ms or more have passed since then.
	 */
	private long lastPlayTime = 0L;
	
	long clienttime;
	/**
	 * Must run before the static helpers are used, because it sets the command labels, tip24 and
	 * HK_Status24Handler. The no-argument Handler binds to the calling thread's Looper, so the
	 * constructor has to run on a thread that has one.
	 */
	public HKAuth(Context content,Handler handler){
		mContext = content;
		mHandler = handler;		
		state = 0;
		status = "";
		orderStatus = -1;
		timer = new Timer();
		sp =content.getResources().getString(R.string.game_SP);
		CMD_OK 	= Locale.get(mContext,R.string.cmd_OK);
		CMD_CANCEL	= Locale.get(mContext,R.string.cmd_Cancel);
		CMD_AGAIN=  "重試";
		CMD_EXIT = "退出";
		tip24 = "您的短信已發送。";
		HK_Status24Handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case HK_Status24Handler_CODE:
					// The logon request runs on the timer thread after 100 ms, not on the thread
					// that delivered the message.
					timer.schedule(new LogonTask(TASK_LOGON_REQUEST), 100);
					break;
				}
			}
		};
		
	}
	
	
	/**
	 * Picks the account type from userID: null gives "0", more than 10 characters gives "2", and
	 * anything else gives "1". For example, an 11-character phone string is sent as type "2" and
	 * "123456" as type "1". The check then runs 500 ms later on the timer thread.
	 */
	public void executeAuthReq(String userID,String pwd){
		
		this.userID = userID;
		this.pwd = pwd;
		
		accountType ="";
		if(userID == null){
			accountType=ACCOUNT_Type_NULL;
		}else if(userID.length() >10){
			accountType=ACCOUNT_Type_MDN;
		}else{
			accountType =ACCOUNT_Type_USERID;
		}
		timer.schedule(new LogonTask(TASK_CHECK),500);
	}
	
	/**
	 * Splits postStr on '&' and then on '='. A pair with no '=' gets an empty value, and only the
	 * text up to a second '=' is kept, so "a=b=c" sends a=b. Duplicate keys keep the last value,
	 * and fields are sent in HashMap order, not input order. Returns the body whatever the HTTP
	 * status is, or null if any exception is thrown.
	 */
	public static String httpRequestPost(String url,String postStr) {
		Log.i(Tag, "url=" + url);
		String[] val = new String[] {};
		if (postStr != null) {
			val = postStr.split("&");
		}
		Map<String, String> parmas = new HashMap<String, String>();
		for (int i = 0; i < val.length; i++) {
			String[] keyValue = val[i].split("=");
			try {
				if (keyValue.length == 1) {
					parmas.put(keyValue[0], "");	 
				}else{
					parmas.put(keyValue[0], keyValue[1]);
				}
			} catch (Exception e) {
			}
		}
		HttpParams httpParameters = new BasicHttpParams();
		// setSoTimeout sets the read timeout, here 120000 ms (2 minutes). The connect timeout is
		// left at the library default.
		int timeoutConnection = 120000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutConnection);
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpPost httpPost = new HttpPost(url);
	

		httpPost.setHeader("User-Agent", "ACS-NF/3.0 NEC-c616/");

		
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			if (parmas != null) {
				Set keys = parmas.keySet();
				for (Iterator i = keys.iterator(); i.hasNext();) {

					String key = (String) i.next();
					params.add(new BasicNameValuePair(key, (String) parmas.get(key)));

				}
			}

			 
			// UrlEncodedFormEntity percent-encodes each name and value again in UTF-8.
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params,
					"utf-8");

			httpPost.setEntity(formEntity);

	
			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity resEntity = response.getEntity();
			InputStream in = resEntity.getContent();
			String retStr = convertStreamToString(in);
			Log.i(Tag, "retStr=" + retStr);
			return retStr;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Concatenates lines with no separator, so the body's line breaks are lost; that is why the
	 * reply parsers split on "<br/>" markers instead. Decodes with the platform default charset
	 * and closes the stream in finally even when reading fails.
	 */
	public static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	
	/**
	 * Returns the body only for a 200 response, and "" for any other status or on any exception.
	 */
	public String queryURL(String httpUrl) {
		String data = "";
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet request = new HttpGet(httpUrl);
		request.setHeader("User-Agent", "ACS-NF/3.0 NEC-c616/");
		
		try {
			HttpResponse response = httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				data = EntityUtils.toString(response.getEntity());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	/**
	 * Repeats the check with the account type, userID and pwd already stored.
	 */
	public void executeCheckMdn() {
		timer.schedule(new LogonTask(TASK_CHECK), 500);
	}
	public void executeCheckMdn(String type,String account ,String accountpwd) {
		this.accountType = type;
		userID = account;
		pwd = accountpwd;
		timer.schedule(new LogonTask(TASK_CHECK), 500);
	}
	
	/**
	 * Posts with no form fields to checkUrl, the decoded "url=" value from the last check reply.
	 * Parses "status=" into orderStatus and URL-decodes "note=". On a reply it shows the note with
	 * OK only and sets STATE_ORDER, so the next OK reaches the order branch of softKeyAction. A
	 * non-numeric status value makes parseInt throw out of the timer task.
	 */
	private void executeOrderSucess(boolean continuelogin) {
		showPrompt("等待中,請稍候...");
		String note = "";
		String data  = httpRequestPost(checkUrl,null);
        String[] result = MobileUtil.split(data, "<br/>");
        if(data != null){
        for (int i = 0; i < result.length; i++) {
                String temp = result[i].trim();
                if(temp.indexOf("status=")!=-1){
                        int index = temp.indexOf("status=");
                        // Adding 7 skips the "status=" key itself, so "status=1" gives 1.
                        orderStatus = Integer.parseInt(temp.substring(index+7));
                }else if(temp.indexOf("note=")!=-1){
                        int index = temp.indexOf("note=");
                        try {
							note = URLDecoder.decode(temp.substring(index+5),"utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

                }
        }	
        disposePrompt();
        showSubscribe(note,CMD_OK,null);
        state = STATE_ORDER;
        }else{
        	disposePrompt();
        	showBackUI();
        	MessageObj obj = new MessageObj();
        	obj.leftKey = CMD_AGAIN;
    		obj.rightKey = CMD_EXIT;
    		obj.message = "訂購失敗，如有疑問請致電蛙園客服熱線 +852-00000000，或者重試。";
			Message message = new Message();
			message.what = -2;
			message.obj = obj;
			mHandler.sendMessage(message);

        }
        // Runs after either branch, so a slow reply can show the note prompt and then this timeout
        // prompt as well. For example, a reply handled 16000 ms after OK gives 16000 >= 15000,
        // which shows the timeout.
        if((System.currentTimeMillis() - lastPlayTime) >=15000L){
        	disposePrompt();
        	showBackUI();
        	String ERROR = "連接超時，請退出遊戲重新登入。";
        	MessageObj obj = new MessageObj();
        	obj.leftKey = CMD_AGAIN;
    		obj.rightKey = CMD_EXIT;
    		obj.message = ERROR;
			Message message = new Message();
			message.what = -2;
			message.obj = obj;
			mHandler.sendMessage(message);
        }
	}
	private void showBackUI() {
		
	}


	/**
	 * Values are joined without URL-encoding. httpRequestPost later splits on '&' and '=', so a
	 * resource value containing either character would split into extra fields. clienttime is the
	 * current time in milliseconds.
	 */
	public static String getParameter() {
		String apiver = WaWaSystem.getActivity().getString(R.string.apiver);
		String broswerver = WaWaSystem.broswerver;
		String clientver = WaWaSystem.getActivity().getString(R.string.version_name);
		String clienttype = WaWaSystem.getActivity().getString(R.string.clienttype);
		long clienttime = System.currentTimeMillis();
		String model =  WaWaSystem.getActivity().getString(R.string.game_model);
		String hallid = WaWaSystem.getActivity().getString(R.string.game_hallid);

		String param = "apiver=" + apiver;
		param = param + "&broswerver=" + broswerver;
		param = param + "&clientver=" + clientver;
		param = param + "&clienttype=" + clienttype;
		param = param + "&clienttime=" + clienttime;
		param = param + "&model=" + model;
		param = param + "&hallid=" + hallid;
		return param;
	} 
	
	/**
	 * Sends what -2, so the caller shows a prompt with the given keys; a null key hides that
	 * button in matchHKDialog.
	 */
	private void showSubscribe(String info,String okKey,String cancelKey) {
		handleMessage(-2,info,okKey,cancelKey);
	}
	
	public void showSubscribe(String info) {
		handleMessage(-2,info,CMD_OK,CMD_EXIT);
	}
	
	/**
	 * Drops a leading "852" or "853" only when the string is longer than 10 characters. For
	 * example, "85261234567" (11 characters) becomes "61234567", while a 7-character string is
	 * left as is. Null returns "".
	 */
	public String removeHeadOfMdn(String mobile) {
		String phone = mobile;
		if (mobile != null && mobile.length() > 10) {
			if (mobile.startsWith("852") || mobile.startsWith("853")) {
				phone = mobile.substring(3);
			}
		}
		if (phone == null) {
			phone = "";
		}
		return phone;
	}
	
	/**
	 * Saves settings before WaWaSystem.sendLogon, passing the number with a null password and the
	 * mode value 8.
	 */
	private void logon(String mdn,String uid) {
		showBackUI();
		WaWaSystem.showWait(mContext,"“正在登錄，請稍候...",
						mContext.getString(R.string.ID_SystemManager_0));
		WaWaSystem.getInstance().saveSystemSetting();
		WaWaSystem.sendLogon(mdn, null, 8);
	}
	  

	/**
	 * Returns true when the key was handled. For OK, the order branches are checked first, so once
	 * state is STATE_ORDER the order result decides; for example, orderStatus 1 schedules a logon
	 * request. Otherwise the check status picks the action.
	 */
	public boolean softKeyAction(String softKeyCMD) {
		Log.i(Tag, "softKeyCMD=" + softKeyCMD);

		if (softKeyCMD.equals(CMD_OK)) {
			
			Log.i(Tag, "enter OK orderStatus=" + orderStatus + " state=" + state);
			
			
			if (orderStatus == 1 && state == STATE_ORDER) {
				timer.schedule(new LogonTask(TASK_LOGON_REQUEST), 100L);
				return true;
			}
			
			if (orderStatus != 1 && state == STATE_ORDER){
				showBackUI();
				handleMessage(-2,"註冊失敗！如有疑問請致電蛙園客服熱線：+852 00000000 查詢。按左鍵“重試”，按右鍵“返回”。",CMD_AGAIN,CMD_EXIT);
				return true;
			}
			
			
		
			
			if (status.equals("1.1")) {
				timer.schedule(new LogonTask(TASK_LOGON_REQUEST), 100L);
				return true;
			} else if (status.equals("1.2") ||status.equals("2.2")) {
				showBackUI();
				WaWaSystem.openWapExplorer(checkUrl, "");
				return true;
			} else if ((status.equals("1.3") || status.equals("2.3")) && state == STATE_CHECK) {
				// Starts the 15000 ms window that executeOrderSucess checks after it gets the
				// subscription reply.
				lastPlayTime = System.currentTimeMillis();
				timer.schedule(new LogonTask(TASK_SUBSCRIBE), 500);
				return true;
			} else if (status.equals("1.4") || status.equals("2.4")) {//发送短信
				// For these statuses checkUrl holds "body:number": text before the first ':' is
				// the SMS body and text after it is the destination. With no ':', indexOf returns
				// -1 and substring(0, -1) throws StringIndexOutOfBoundsException.
				String content  = checkUrl.substring(0,checkUrl.indexOf(":"));
				String phoneNum =checkUrl.substring(checkUrl.indexOf(":")+1);

				sendSMSMessage(phoneNum,content);
				
				return true;     
			}else if(status.equals("2.0")){
				disposePrompt();
				return true;
			}else if(status.equals("2.1")){
				showBackUI();
				return true;
			}
		} else if (softKeyCMD.equals(CMD_CANCEL)) {
			// Cancel on statuses 1.2 to 1.4 still goes on to a logon request, while the 2.x
			// statuses only go back.
			if (status.equals("1.2") || status.equals("1.3") || status.equals("1.4")) {
				timer.schedule(new LogonTask(TASK_LOGON_REQUEST), 100L);
				return true;
			}else if(status.equals("2.2") || status.equals("2.3")|| status.equals("2.0")){
				showBackUI();
				return true;
			}else if(status.equals("2.4")){
				showBackUI();
				return true;
			}
		} else if(softKeyCMD.equals(CMD_AGAIN)) {
			timer.schedule(new LogonTask(TASK_CHECK), 500L);
			return true;
		}else if(softKeyCMD.equals(CMD_EXIT)) {
			showBackUI();
			return true;
		}
		// Reached for an unknown key, or for OK or Cancel with a status that no branch lists, such
		// as OK with "1.0".
		return false;
	}
	
	
	/**
	 * Clears any wait indicator first, so only one wait prompt is shown at a time.
	 */
	public void showPrompt(String content) {
		disposePrompt();
        handleMessage(-1,content,null,null);
	}
	
	public void disposePrompt() {
		WaWaSystem.ignoreWait();
	}


	/**
	 * Integer.parseInt throws NumberFormatException if op or uid still holds its initial "".
	 */
	private void saveParameter() {
		WaWaSystem.setOP(Integer.parseInt(this.op));
		WaWaSystem.sysUser.setObjectValue(10, this.mdn);
		WaWaSystem.sysUser.setIntValue(0,Integer.parseInt(this.uid));
	}
	
	/**
	 * Runs on the timer thread. It shows a wait prompt, posts the client parameters with the
	 * account fields, and parses the reply into fields. It then either starts SMS activation (no
	 * account, status "2.5"), sends what -3 (no account, any other status) or calls checkStatus
	 * (account given). A null reply shows a network prompt.
	 */
	private void checkUser(){
		
		
		if(ACCOUNT_Type_NULL.equals(accountType)){
			handleMessage(-1,"正在處理，請稍候...",null,null);
		}else{		
			handleMessage(-1,"正在登錄，請稍候...",null,null);
		}
		
		String param = "";
		if(accountType.equals(ACCOUNT_Type_NULL)){
			    // No account given, so account and accountpwd are sent empty.
			    param  =  new StringBuffer().append(getParameter()).append("&sp=").append(WaWaSystem.getSP()).append("&accounttype=")
			    		.append(accountType).append("&account=").append("").append("&accountpwd=").toString();

		}else{
			// userID and pwd are appended as they are; httpRequestPost encodes them when it builds
			// the form.
			param = new StringBuffer().append(getParameter()).append("&sp=").append(WaWaSystem.getSP()).append("&accounttype=")
					.append(accountType).append("&account=").append(userID).append("&accountpwd=").append(pwd).toString();

		}
		

        String data = httpRequestPost(WaWaSystem.getPortalURL(checkUserUrl),param);
        if (data != null) {
        	System.out.println("fuck " + data);
        	extractCheckStr(data);
        	if(accountType.equals(ACCOUNT_Type_NULL)){
        		if(status.equals("2.5")){
        			System.out.println("fuck 2.5");
        			System.out.println("fuck url="+ url);
        			
        			if(checkNote!=null){
        				// The Runnable passed with dialog id 555 runs the activation. It stops
        				// with an error dialog when GameHelp.getSimCardState returns false.
        				GameHelp.matchDialog(WaWaSystem.getActivity(), 555,checkNote,new Runnable(){
							@Override
							public void run() {
				        				if(!GameHelp.getSimCardState()){
				        					WaWaSystem.ignoreWait();
				        					GameHelp.basicDialog(WaWaSystem.getActivity(),Locale.get(WaWaSystem.getActivity(),R.string.sim_card_state_erro));
				        				}else{
				        					WaWaSystem.showWait(WaWaSystem.getActivity(), null, null);
				        					// Reset to 0 so the listener below waits for a channel
				        					// id assigned after this point, opening communication
				        					// first if none exists.
				        					AbstractCommunication.channelID = 0;
				        					if(WaWaSystem.getCommunication() == null){
				        						WaWaSystem.openCommunication();
				        					}
				        					// waits for a channel id, then sends the activation SMS once
				        					Thread mListener = new Thread() {
				        						private boolean flag = true;
				        						@Override
				        						public void run() {
				        							try {
				        								// Polls every 500 ms with no limit; the loop ends
				        								// only after one send or when an exception is
				        								// thrown.
				        								while (flag) {
				        									if (AbstractCommunication.channelID > 0) {
				        										if(randomNum ==0){
				        											randomNum =  new Random(System.currentTimeMillis()).nextInt(10000);
				        										}
				        										String temp ="";
				        										// A leading '+' is removed from the destination
				        										// taken from the reply's "url=" line.
				        										if(url.startsWith("+")){
				        											temp = url.substring(1);
				        										}else{
				        											temp = url;
				        										}
				        										
																// The body is "ACTIVE:" plus the channel id and the
																// random number, for example "ACTIVE:7:4821" for
																// channel 7 and number 4821.
																ChargeTask sms = new ChargeTask(WaWaSystem.getActivity());
																sms.initSmsInfo(temp,
																		"ACTIVE:"+ AbstractCommunication.channelID+":" + randomNum,0);
	
				        										flag = false;
				        										System.out.println(" oh yeah");
				        			
				        									}
				        									sleep(500);
				        								}
				        							} catch (Exception e) {
				        								e.printStackTrace();
				        							}
				        	
				        						}
				        					};
				        					mListener.start();
				        				}
				        			}
				          		  
        				});
        			}

        		}else{
        			mHandler.sendEmptyMessage(-3);
        		}
        	}else{
	        	checkStatus();
        	}
        }else {
			// A null reply means httpRequestPost caught an exception, so only a network message is
			// shown.
			disposePrompt();
			showBackUI();
			handleMessage(-1,"網絡連接超時，請檢查移動網絡信號和設置。",null,null);
		}

	}
	
	/**
	 * Wraps the text and key labels in a MessageObj and posts it to the caller's handler, where
	 * what selects the kind of prompt.
	 */
	private void handleMessage(int what,String info,String leftKey,String rightKey){
		Message message = new Message();
		message.what = what;
		MessageObj obj = new MessageObj();
		obj.message = info;
		obj.leftKey = leftKey;
		obj.rightKey = rightKey;
		message.obj = obj;
		mHandler.sendMessage(message);
	}
	 
	
	/**
	 * Each line is tested against every key with indexOf, anywhere in the line, so one line can
	 * set several fields. Both "url=" blocks store the same decoded value, once in checkUrl and
	 * once in url. Values for op, sp and language go through Integer.parseInt, which throws on
	 * non-numeric text.
	 */
	private void extractCheckStr(String data) {
		System.out.println("fuck " + data);
		String[] result = MobileUtil.split(data, "<br/>");

		for (int i = 0; i < result.length; i++) {
			String temp = result[i].trim();
			if (temp.indexOf("op=") != -1) {
				int index = temp.indexOf("op=");
				checkOP = temp.substring(index+3);
				WaWaSystem.setOP(Integer.parseInt(checkOP));
				// The same op value is also written to sysUser int slot 59.
				WaWaSystem.sysUser.setIntValue(59, Integer.parseInt(checkOP));
			} 
			if (temp.indexOf("uid=") != -1) {
				int index = temp.indexOf("uid=");
				// The "uid=" value replaces userID, which logonRequest and the register dialogs
				// use afterwards.
				userID = temp.substring(index+4);
			} 
			if (temp.indexOf("mdn=") != -1) {
				int index = temp.indexOf("mdn=");
				mdn = temp.substring(index+4);
				WaWaSystem.sysUser.setObjectValue(10, this.mdn);
				SharedPreferences setting =
						PreferenceManager.getDefaultSharedPreferences(mContext);
				SharedPreferences.Editor editor = setting.edit();
				// commit writes synchronously, so the "mdn" preference is saved before parsing
				// goes on.
				editor.putString("mdn",mdn).commit();
			} 
			 if (temp.indexOf("syspwd=") != -1) {
				int index = temp.indexOf("syspwd=");
				syspwd = temp.substring(index+7);
			} 
			 if (temp.indexOf("status=") != -1) {
				int index = temp.indexOf("status=");
				status = temp.substring(index+7);
			} 
			if (temp.indexOf("note=") != -1) {
				int index = temp.indexOf("note=");
				

				try {
					checkNote = URLDecoder.decode(temp.substring(index+5),"utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			} 
			 if (temp.indexOf("url=") != -1) {
				int index = temp.indexOf("url=");
				try {
					checkUrl = URLDecoder.decode(temp.substring(index+4),"utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} 
			 if (temp.indexOf("userpwd=") != -1) {
				int index = temp.indexOf("userpwd=");
				userpwd = temp.substring(index+8);
			} 
			 if (temp.indexOf("userinf=") != -1) {
				int index = temp.indexOf("userinf=");
				userinf = temp.substring(index+8);
			} 
			 if (temp.indexOf("sp=") != -1) {
				int index = temp.indexOf("sp=");
				String Csp = temp.substring(index+3);
				sp = Csp;
				WaWaSystem.setSP(Integer.parseInt(sp));
			} 
			 if (temp.indexOf("language=") != -1) {
				int index = temp.indexOf("language=");
				String Clan = temp.substring(index+9);
				int lan = Integer.parseInt(Clan);
				WaWaSystem.GAME_LANGUAGE = lan;
			} 
			 if (temp.indexOf("url=") != -1) {
				int index = temp.indexOf("url=");
				try {
					this.url = URLDecoder.decode(temp.substring(index+4),"utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} 
		}

	}
	
	
	/**
	 * Maps the status to an action. "1.0" logs on, unless mdn is "0000", which shows an error.
	 * "1.1" and "2.1" show the note with OK only. 1.2 to 1.4, 2.0 and 2.2 to 2.4 show OK and
	 * Cancel. "2.5" shows nothing. Any other status starting with "1" logs on, and one starting
	 * with "2" shows OK only. state becomes STATE_CHECK in every case.
	 */
	private void checkStatus() {
		Log.e("-----HKAuth check status----", "status = " + status);
		
		disposePrompt();
		if (status.equals("1.0")) {
			if(mdn.equals("0000")){
				showBackUI();
				showSubscribe(Locale.get(mContext,R.string.label_login_erorr_info));
			}
			else{
				timer.schedule(new LogonTask(TASK_LOGON_REQUEST),100);
			}
		}else if(status.equals("1.1") || status.equals("2.1")){
			showSubscribe(checkNote,CMD_OK,null);
		} else if (status.equals("1.2") || status.equals("1.3") || status.equals("1.4") || status.equals("2.2") || status.equals("2.3") || status.equals("2.4") || status.equals("2.0")) {
			showSubscribe(checkNote,CMD_OK,CMD_CANCEL);
		}else if(!status.equals("2.5")){
			if(status.startsWith("1")){
				timer.schedule(new LogonTask(TASK_LOGON_REQUEST), 100);
			}else if(status.startsWith("2")){
				showSubscribe(checkNote,CMD_OK,null);
			}
		}
		state = STATE_CHECK;
	}
	
	/**
	 * An empty or null userID shows an error. Otherwise userID goes through Integer.parseInt,
	 * which throws on non-numeric text, and logon is sent with the userpwd taken from the reply
	 * and mode value 0.
	 */
	public void logonRequest() {
		disposePrompt();
		if (userID == null || userID.length() == 0) {
			showBackUI();
			handleMessage(-1,mContext.getString(R.string.label_login_erorr_info),null,null);
		} else {
			showBackUI();
			handleMessage(-1,"蛙號"+userID+"正在登錄，請稍候... ",null,null);
			WaWaSystem.sysUser.setObjectValue(10, this.mdn);
			WaWaSystem.sysUser.setIntValue(0, Integer.parseInt(userID));
			WaWaSystem.getInstance().saveSystemSetting();
	        WaWaSystem.sendLogon(userID, userpwd, 0);
		}
			

	}
	
	public static String			tip24;
	public static Handler			HK_Status24Handler = null;
	/**
	 * divideMessage splits a long body into parts, and each part is sent to the same address
	 * without sent or delivery intents. For status "2.4" it shows SMSSuccessDialog, whose close
	 * button leads to a logon request, and also a basic dialog with the same tip. Returns true
	 * unless any Throwable is caught, in which case an error dialog is shown instead.
	 */
	public static boolean sendSMSMessage(String address ,String content){
		System.out.println("sendMessage smsAddress="+ address + ",smsContent=" + content);
		boolean flag = false;
		try {
			SmsManager smsMgr = SmsManager.getDefault();
			ArrayList<String> divMsgs = smsMgr.divideMessage(content);
			for (String divMsg : divMsgs) {
				smsMgr.sendTextMessage(address, null, divMsg, null, null);
			}
			
			// The literal text "address>" is removed from the resource string before it is shown.
			String tip = Locale.get(WaWaSystem.getActivity(),R.string.ID_ChargeTask_19).replaceAll("address>", "");
			if(status.equals("2.4"))
			{
				tip = tip24;
				SMSSuccessDialog(WaWaSystem.getActivity(),tip);
			} 
			GameHelp.basicDialog(WaWaSystem.getActivity(),tip); 
			System.out.println("sucess send sms message[" + content + "] to " + address );
			flag = true;
		} catch (Throwable t) {
			System.out.println("Send sms caught: ");
			t.printStackTrace();
			GameHelp.basicDialog(WaWaSystem.getActivity(),WaWaSystem.getActivity().getString(R.string.ID_ChargeTask_17));
			flag = false;
		}
		
		return flag;
	}
	/**
	 * The object must be a MessageObj, or the casts throw ClassCastException. The close button is
	 * shown only when rightKey is CMD_CANCEL or CMD_EXIT. Any other non-null rightKey still gets
	 * the listener but stays hidden. The left button always shows the same drawn label whichever
	 * key it carries.
	 */
	public void matchHKDialog(Context context ,Object object) {
		LayoutInflater factory = LayoutInflater.from(context);
		final View view = factory.inflate(R.layout.dialog_match, null);

		final Dialog dialog = GameHelp.displayBigDialog(view);
		view.findViewById(R.id.match_linearLayout_bg)
				.setBackgroundDrawable(BitmapUtil.getDrawable(context,
						R.drawable.frame_prompt));

		TextView text = (TextView) view.findViewById(R.id.description);		
		

		String rightKey = ((MessageObj)object).rightKey;
		String leftKey = ((MessageObj)object).leftKey;
		String str = ((MessageObj)object).message;

		
		Log.i(Tag, "str=" + str);
		text.setText(GameHelp.getRichString(str));
		
		final ImageButton close = (ImageButton)view.findViewById(R.id.close);
		close.setVisibility(View.GONE);
		if (rightKey != null) {
			if(rightKey.equals(CMD_CANCEL)) {
				close.setVisibility(View.VISIBLE);
				close.setBackgroundDrawable(BitmapUtil.getDrawable(context,R.drawable.btn_close,null));
			}else if(rightKey.equals(CMD_EXIT)) {
				close.setVisibility(View.VISIBLE);
				close.setBackgroundDrawable(BitmapUtil.getDrawable(context,R.drawable.btn_close,null));
			}
			ChangeImageButtonStyle.setButtonStateChangeListener(close);
			close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					dialog.dismiss();
					WaWaSystem.ignoreWait();
					// Passes the right key back so the status logic decides the next step after
					// the dialog closes.
					softKeyAction(((MessageObj)object).rightKey);
				}
			});
		}
		
		ImageButton match = (ImageButton) view.findViewById(R.id.match);
		match.setVisibility(View.GONE);
		if (leftKey != null) {
			if(leftKey.equals(CMD_OK)) {
				match.setVisibility(View.VISIBLE);
				match.setBackgroundDrawable(BitmapUtil.getDrawable(context,
						R.drawable.frame_btn,null));
			}else if(leftKey.equals(CMD_AGAIN)) {
				match.setVisibility(View.VISIBLE);
				match.setBackgroundDrawable(BitmapUtil.getDrawable(context,
						R.drawable.frame_btn,null));
			}
			
			int btnDeepBrown = context.getResources().getColor(R.color.deep_brown);
			int btnBrown = context.getResources().getColor(R.color.brown);
			// The label height is a twelfth of the screen height (0.5 × 1/6); on a 720-pixel
			// screen that is 60.
			BitmapFont font = new BitmapFont("確定",0.5f*1/6*WaWaSystem.screenHeight);
			match.setImageBitmap(font.setBorder(btnBrown).disableBold().setColor(btnDeepBrown).getBitmap());
			
			ChangeImageButtonStyle.setButtonStateChangeListener(match);
			match.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					dialog.dismiss();
					softKeyAction(((MessageObj)object).leftKey);
				}
			});
		}
	
	}
	
	/**
	 * Skips the dialog and goes straight to checkStatus when userID is empty or not above 0; a
	 * non-numeric userID makes parseInt throw. Otherwise it stores userpwd in sysUser slot 7 and
	 * shows the account number and password. The number fills both the number and nickname rows.
	 * The [meta fontColor] tags are markup for GameHelp.getRichString.
	 */
	public void registerAndLoginDialog(Context context) {
		
		
		if(userID == null || userID.length() == 0 || Integer.parseInt(userID) <=0){
			checkStatus();
			return;
		}
		if (userID != null) {
			WaWaSystem.sysUser.setObjectValue(7, userpwd);

			LayoutInflater factory = LayoutInflater.from(context);
			View view = factory.inflate(R.layout.dialog_register, null);
			View line = view
					.findViewById(R.id.dialog_register_linearLayout_bg);
			line.setBackgroundDrawable(BitmapUtil.getDrawable(
					WaWaSystem.getActivity(), R.drawable.frame_prompt));

			final Dialog dialog = GameHelp.displayBigDialog(view);

			TextView text = (TextView) view.findViewById(R.id.description);
			

			StringBuilder sb = new StringBuilder();
			
			// userinf "1" picks the first welcome text and any other value the second.
			if(userinf.equals("1")){
				sb.append("歡迎加入蛙蛙樂園，鬥地主是本社區人氣最旺的真人對戰網遊。\n\n");
			}else{
				sb.append("您已是註冊用戶，鬥地主是本社區人氣最旺的真人對戰網遊。\n\n");
			}
	
			sb.append("[meta fontColor=\"0xff0000\" /]蛙號：");
			sb.append("[meta fontColor=\"0xffff33\" /]" + userID);
			sb.append("\n");
			sb.append("[meta fontColor=\"0xff0000\" /]昵稱：");
			sb.append("[meta fontColor=\"0xffff33\" /]" + userID);
			sb.append("\n");	
			sb.append("[meta fontColor=\"0xff0000\" /]密碼：");
			sb.append("[meta fontColor=\"0xffff33\" /]" + userpwd);
			sb.append("\n");

			
			text.setText(GameHelp.getRichString(sb.toString()));

			ImageButton loginBtn = (ImageButton) view
					.findViewById(R.id.dialog_register_logon);
			loginBtn.setBackgroundDrawable(BitmapUtil.getDrawable(context,
					R.drawable.frame_btn,null));
			
			int btnDeepBrown = context.getResources().getColor(R.color.deep_brown);
			int btnBrown = context.getResources().getColor(R.color.brown);
			BitmapFont font = new BitmapFont("立即進入",0.5f*1/6*WaWaSystem.screenHeight);
			loginBtn.setImageBitmap(font.setBorder(btnBrown).disableBold().setColor(btnDeepBrown).getBitmap());
			
			loginBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					WaWaSystem.ignoreWait();
					dialog.dismiss();
					// Pressing the button reruns the status branching for the last check reply.
					checkStatus();
				}
			});
 
	

		}
	}
	
	/**
	 * Same dialog as registerAndLoginDialog, but its button calls logonRequest directly instead of
	 * rerunning checkStatus.
	 */
	public void registerAndLoginDialog_new(Context context) {
		
		
		if(userID == null || userID.length() == 0 || Integer.parseInt(userID) <=0){
			checkStatus();
			return;
		}
		if (userID != null) {
			WaWaSystem.sysUser.setObjectValue(7, userpwd);

			LayoutInflater factory = LayoutInflater.from(context);
			View view = factory.inflate(R.layout.dialog_register, null);
			View line = view
					.findViewById(R.id.dialog_register_linearLayout_bg);
			line.setBackgroundDrawable(BitmapUtil.getDrawable(
					WaWaSystem.getActivity(), R.drawable.frame_prompt));

			final Dialog dialog = GameHelp.displayBigDialog(view);

			TextView text = (TextView) view.findViewById(R.id.description);
			

			StringBuilder sb = new StringBuilder();
			
			if(userinf.equals("1")){
				sb.append("歡迎加入蛙蛙樂園，鬥地主是本社區人氣最旺的真人對戰網遊。\n\n");
			}else{
				sb.append("您已是註冊用戶，鬥地主是本社區人氣最旺的真人對戰網遊。\n\n");
			}
	
			sb.append("[meta fontColor=\"0xff0000\" /]蛙號：");
			sb.append("[meta fontColor=\"0xffff33\" /]" + userID);
			sb.append("\n");
			sb.append("[meta fontColor=\"0xff0000\" /]昵稱：");
			sb.append("[meta fontColor=\"0xffff33\" /]" + userID);
			sb.append("\n");	
			sb.append("[meta fontColor=\"0xff0000\" /]密碼：");
			sb.append("[meta fontColor=\"0xffff33\" /]" + userpwd);
			sb.append("\n");

			
			text.setText(GameHelp.getRichString(sb.toString()));

			ImageButton loginBtn = (ImageButton) view
					.findViewById(R.id.dialog_register_logon);
			loginBtn.setBackgroundDrawable(BitmapUtil.getDrawable(context,
					R.drawable.frame_btn,null));
			
			int btnDeepBrown = context.getResources().getColor(R.color.deep_brown);
			int btnBrown = context.getResources().getColor(R.color.brown);
			BitmapFont font = new BitmapFont("立即進入",0.5f*1/6*WaWaSystem.screenHeight);
			loginBtn.setImageBitmap(font.setBorder(btnBrown).disableBold().setColor(btnDeepBrown).getBitmap());
			
			loginBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					WaWaSystem.ignoreWait();
					dialog.dismiss();
					logonRequest();
				}
			});
 
	

		}
	}
	
	
	/**
	 * HK_Status24Handler stays null until an HKAuth has been constructed. Closing this dialog
	 * sends HK_Status24Handler_CODE, which schedules a logon request.
	 */
	public static void SMSSuccessDialog(Context context,String tips) {
		LayoutInflater factory = LayoutInflater.from(context);
		final View view = factory.inflate(R.layout.dialog_basic, null);
		final Dialog dialog = GameHelp.displayBigDialog(view);
		view.findViewById(R.id.basic_relativeLayout_bg).setBackgroundDrawable(BitmapUtil.getDrawable(WaWaSystem.getActivity(),R.drawable.frame_prompt));
		TextView tip = (TextView) view.findViewById(R.id.description);
		tip.setMovementMethod(ScrollingMovementMethod.getInstance()); 
		tip.setText(GameHelp.getRichString(tips));
		final ImageButton imageButton = (ImageButton) view.findViewById(R.id.close);
		imageButton.setBackgroundDrawable(BitmapUtil.getDrawable(context, R.drawable.btn_close, null));
		ChangeImageButtonStyle.setButtonStateChangeListener(imageButton);
		imageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				WaWaSystem.ignoreWait();
				HK_Status24Handler.sendEmptyMessage(HK_Status24Handler_CODE);
				dialog.dismiss();
			}
		});

	}

	/**
	 * The constructor stores its id in the enclosing instance's taskId field, and run reads that
	 * shared field. All tasks share one Timer thread, so they run one at a time in due-time order.
	 */
	private class LogonTask extends TimerTask{
		public LogonTask(int tkId){
			taskId = tkId;
		}

		@Override
		public void run() {
			if(taskId == TASK_CHECK){
				checkUser();
			}else if(taskId == TASK_SUBSCRIBE){
				executeOrderSucess(false);
			}else if(taskId == TASK_LOGON_REQUEST){
				logonRequest();
			}
			this.cancel();
		}
		
	}
	
	public void setUserPwd(String pwd){
		userpwd = pwd;
	}
	
	public String getUserPwd(){
		return userpwd;
	}
	
	/**
	 * The value "1" selects the first welcome text in the register dialogs.
	 */
	public void setUserInfo(String userinfo){
		userinf = userinfo;
	}
	
	
}
