/*
 * Downloads one app's APK to external storage with resume support, and reports progress to
 * DownloadController's handler as Messages. The constructor reads the saved resume offset from a
 * SharedPreferences file named after the URL's last segment. load then opens a connection with a
 * Range header starting at that offset, seeks the output file to the same point, and copies the
 * stream in 3 KB chunks. While DownloadController reports pause, the loop sleeps in one-second
 * steps; stop ends the loop and sends a pause message. After the stream opens, the offset is saved
 * in finally on every exit, so a later DLTask can continue from it. Message codes are 0 start, 1
 * progress, 2 error, 3 success and 5 pause.
 */
package com.obreno.wawapak.moregame;

import android.content.Context;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.galvavio.game.util.LogWawa;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class DLTask {
	private Context mContext;
	private int length;
	  private String urlStr;
	  private AppBean currApp;
	  private boolean stop=false;
	  
	  private boolean isResume = false;
	  
	  private int lastPos;
	  
	  private int downFileSize;
	  
	  public static final String FILE_LAST_POS="file_last_pos";
	  public static final String FILE_LENGTH="file_length";
	  
	  public static final String RESPONSE302_URL="response302_url";
	  
	  
	  public void stop(){
		  stop = true;
	  }
	  
	  public boolean isStop(){
		  return stop;
	  }

	  /**
	   * When remove is true the saved offset is ignored and the download starts at 0; isResume
	   * only changes the URL that load requests.
	   */
	  public DLTask(Context ctx,AppBean currApp,boolean remove, boolean isResume){
		  super();
		  this.mContext = ctx;
		  
		  this.currApp = currApp;
		  urlStr = currApp.getGameUrl();
		  this.isResume = isResume;
		  
		  lastPos = remove ? 0 : getLastPos();
		  downFileSize = lastPos;
		  
		  LogWawa.i("last pos:"+lastPos);
	  }

	  public  DLTask load() { 	
	     // A missing SD card only posts a toast to the handler's thread; load does not return here
	     // and goes on to open the connection.
	     if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
	    	 DownloadController.getInstance().getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					 Toast.makeText(mContext, "无SDcard", 
					 Toast.LENGTH_LONG).show();
				}
			});
	     }
	    
	     String resumeUrl = urlStr;
	     
	     if(isResume)
	    	resumeUrl = resumeUrl.replace("false", "true");
	     
	     LogWawa.i("==load="+resumeUrl);
	    
	    InputStream input; 
	    
		try {
			
			// Besides opening the connection, this sets length and may reset lastPos and
			// downFileSize to 0.
			URLConnection connection = initializeConnection(resumeUrl);
			if (connection == null) {
				dealError(lastPos);
				return this;
			}
			// Opening the stream sends the request; an IOException is reported as an error at the
			// unchanged offset.
			input = connection.getInputStream();
			
		} catch (IOException e) {
			e.printStackTrace();
			
			dealError(lastPos);
			
			return this; 
		}
		
		LogWawa.i("create file");
		
		RandomAccessFile oSavedFile = null;
		try {
			// The output path comes from the bean's package name and version, not from the URL.
			oSavedFile = new RandomAccessFile (getOutputFileName(urlStr), "rw");
		} catch (FileNotFoundException e) {
		    e.printStackTrace();
		    try {
		    	input.close();
		    } catch (IOException e2) {
		    	e2.printStackTrace();
		    }
		    dealError(lastPos);
		    return this;
		}
		
		try {
			// Seeking to the resume offset makes new bytes continue after the saved part; a failed
			// seek is only logged.
			oSavedFile.seek(lastPos);
		} catch (IOException e) {
			e.printStackTrace();
		}
		byte [] b = new byte[3*1024]; 
		int nRead;

		dealStart();
		
		// jiange counts chunks between progress messages: it climbs from 0 to 11 over 11 writes,
		// and the 12th write sends dealLoading and resets it, so one message covers at most 12 ×
		// 3072 = 36,864 bytes.
		int jiange = 0;
		try { 
				  
			while(true){
				// A read returning -1 at end of stream, or a set stop flag, falls through to the
				// pause check below, which breaks unless the controller is paused.
				if(!DownloadController.getInstance().isPause() && !stop){
					nRead = input.read(b, 0, b.length);
					if(nRead > 0){
						oSavedFile.write(b, 0, nRead);
						
						downFileSize += nRead;
						  lastPos = downFileSize;
						  
						  if(jiange>10){
							System.out.println("length:" + lastPos);
							jiange = 0;
							dealLoading();
						  }else{
							  jiange++;
						  }
						  continue;
					}
				}
				
				// 暂停时等待恢复，否则结束下载
				if(!DownloadController.getInstance().isPause()){
					break;
				}
				
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			  
		} catch (IOException e) {
			// A read or write failure reports the file's current length and returns before the
			// stop and success checks; finally still saves lastPos first.
			e.printStackTrace();
				
			try {
				dealError((int) oSavedFile.length());
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			
			return this;
		}finally{
			
			// Runs on every exit from the copy loop, including the error return, so the saved
			// offset matches the last byte written.
			saveLastPos(lastPos);
			
			try {
			    input.close();
			    oSavedFile.close();
			    
			} catch (IOException e) {
			    e.printStackTrace();
			}
			Log.e("stop","finally ");
		}
		
		// A stop during the loop produces a pause message instead of success, with the offset
		// already saved.
		if(stop){
			dealPause();
			
			return this;
		}
		
		dealSuccess();
	    return this;
	  }
	  
	  private void dealPause() {		  
		  // Code 5 carries only the URL, not the offset or length.
		  Message msg = new Message();
	      msg.what = 5;
	      
	      DownloadInfo info = new DownloadInfo();
	      info.url = urlStr;
	      msg.obj=info;
	      
	      DownloadController.getInstance().getHandler().sendMessage(msg);
	  }

	  //下载出错处理
	  // param:下载位置
	private void dealError(int lastPos){
		    	LogWawa.i();
				
				// The parameter hides the field, so each caller picks the offset reported: the
				// saved one before the transfer starts, or the file length after a failed write.
				Message msg_error = new Message();
	    	    msg_error.what = 2;
	    	    
	    	    DownloadInfo info_error = new DownloadInfo();
	    	    info_error.url = urlStr;
	    	    info_error.length = length;//文件长度
	    	    info_error.lastPos = lastPos;//最后位置，也就是已经下载好的字节（<=length）
	    	    msg_error.obj=info_error;
	    	    
	    	    DownloadController.getInstance().getHandler().sendMessage(msg_error);
	    	    return;
	}
	//开始下载事件通知
	private void dealStart(){			
				LogWawa.i();
	  			  			
	  			// Code 0 reports the expected length and the bytes already present, so a resumed
	  			// download starts partway through.
	  			Message msg_start = new Message();
	    	    msg_start.what = 0;
	    	    
	    	    DownloadInfo info_start = new DownloadInfo();
	    	    info_start.url = urlStr;
	    	    info_start.length = length;
	    	    info_start.downFileSize = downFileSize;
	    	    msg_start.obj = info_start;
	    	    
	    	    DownloadController.getInstance().getHandler().sendMessage(msg_start);
	}

	  
	private void dealLoading(){
		          		// Code 1 progress; lastPos and downFileSize are equal here because both
		          		// are set together after each write.
		          		Message msg_loading = new Message();
		    	    	msg_loading.what = 1;
		    	    	
		    	    	DownloadInfo info_start = new DownloadInfo();
		    	    	info_start.url = urlStr;
		    	    	
		    	    	info_start.length = length;		
		    	    	info_start.lastPos = lastPos;
		    	    	info_start.downFileSize = downFileSize;			    	    		    
		    	    	msg_loading.obj = info_start;
		    	     
		    	    	DownloadController.getInstance().getHandler().sendMessage(msg_loading);
	}
	
	private void dealSuccess(){		    	  	  	 						 		    	  	  	/*
	  	  	 						 * 下载结束时的事件通知
	  	  	 						 */
	  	  	 					LogWawa.i();
	    	  	  	 		
	    	  	  	 		  	// Code 3 carries the URL and the final byte count, without the
	    	  	  	 		  	// length.
	    	  	  	 		  	Message msg_success = new Message();
	    	  	  	 	  	  	msg_success.what = 3;
	    	    	    
	    	    	    		DownloadInfo info_success = new DownloadInfo();
	    	    	    		info_success.url = urlStr;
	    	    	    		
	    	    	    		info_success.downFileSize = downFileSize;
	    	    	    		msg_success.obj=info_success;
	    	    	    
	    	    	    		DownloadController.getInstance().getHandler().sendMessage(msg_success);	
	  }
	  
	private int getLastPos(){
		// Each download's state lives in a preferences file named after the URL's last path
		// segment, so two URLs ending in the same segment share one saved offset and length.
		return mContext.getSharedPreferences(getSingleFileName(urlStr), Context.MODE_PRIVATE).getInt(FILE_LAST_POS, 0);
	}
	
	private void saveLastPos(int lastPos){
		mContext.getSharedPreferences(getSingleFileName(urlStr), Context.MODE_PRIVATE).edit().putInt(FILE_LAST_POS, lastPos).commit();
	}
	
	private int getFileLength(){
		return mContext.getSharedPreferences(getSingleFileName(urlStr), Context.MODE_PRIVATE).getInt(FILE_LENGTH, 0);
	}
	
	private void saveFileLength(int length){
		mContext.getSharedPreferences(getSingleFileName(urlStr), Context.MODE_PRIVATE).edit().putInt(FILE_LENGTH, length).commit();
	}
	
	
	private void saveResponseUrl(String responseUrl){
		mContext.getSharedPreferences(getSingleFileName(urlStr), Context.MODE_PRIVATE).edit().putString(RESPONSE302_URL, responseUrl).commit();
	}
	
	private String getResponseUrl(){
		return mContext.getSharedPreferences(getSingleFileName(urlStr), Context.MODE_PRIVATE).getString(RESPONSE302_URL,null);
	}
	
	  private URLConnection initializeConnection(String urlStr)
	  { 
		  LogWawa.i();
		  
		URL url = null;
		URLConnection httpConnection=null;
		try {
			url = new URL(urlStr);
			
			httpConnection=url.openConnection();
			Log.i("test", "initializeConnection lastPos = "+lastPos);
			
			httpConnection.setRequestProperty("User-Agent", "ACS-NF/3.0 NEC-c616/001.00");
			// 注意这个值:bytes=50-     是下载到最后,,    [bytes=50-100]下载51-101字节的数据.
			
			httpConnection.setRequestProperty("RANGE", "bytes=" + lastPos + "-");// 设置获取实体数据的范围
			
			
			// On a fresh start the response's content length is taken as the full size and saved
			// for later resumes.
			if(lastPos== 0){
				length = httpConnection.getContentLength();				
				saveFileLength(length);
			}else{
				length = getFileLength();
				// Resume is dropped when the app's round size differs from the saved length: the
				// offset and counter return to 0, the Range header is rewritten to start at 0, and
				// the round size becomes the expected length; a saved 5,000,000 against a round
				// size of 5,100,000 restarts at byte 0.
				if(currApp.getGameRoundSize()!=getFileLength()){	
					lastPos = 0;
					downFileSize = 0;
					httpConnection.setRequestProperty("RANGE", "bytes=" + lastPos + "-");
					length = currApp.getGameRoundSize();
				}
			}			
			
			// Integer division truncates, so 1,500 bytes is stored as 1.
			currApp.setFileSize(length/1024);	
			
			LogWawa.i();

		} catch (Exception e1) {

			// Failures are only logged, and the connection is still returned, which may be null or
			// only partly set up.
			e1.printStackTrace();
		} 
		
	      return httpConnection;
	  }
	  
	  /**
	   * Casts to HttpURLConnection; on 301 or 302 it opens a new connection to the Location header
	   * and recurses, and any other status returns the connection as it is.
	   */
	  private static URLConnection getUrlConnection(URLConnection uc) throws Exception {
          HttpURLConnection _uc = (HttpURLConnection) uc;
          int c;
          c = _uc.getResponseCode();
          
          LogWawa.i("getResponseCode="+c);
          
          if (c == 301) {
              URL u = new URL(_uc.getHeaderField("location"));
              uc = u.openConnection();
              
              return getUrlConnection(uc);
              
          } 
          
          else if (c == 302) {
              URL u = new URL(_uc.getHeaderField("location"));
              uc = u.openConnection();
              
              return getUrlConnection(uc);
          }

          return uc;
      }	  

	  public String getOutputFileName(String input_url)
	  {
		  // The name is package name plus version plus ".apk", and getName keeps only the part
		  // after the last path separator.
		  String fileName = new File(this.currApp.getPackageName()+this.currApp.getGameVersion()+".apk").getName();
		  return Environment.getExternalStorageDirectory() + "/" + fileName;
	  }
	  
	  public String getSingleFileName(String input_url){
		  // Returns the text after the last slash; a URL with no slash comes back whole, since
		  // lastIndexOf gives -1 and substring starts at 0.
		  return input_url.substring(input_url.lastIndexOf("/") + 1);
	  }
	  
	  public int getInputLength(){
		  return length;
	  }

	  /**
	   * Payload of the handler Messages; which fields are filled depends on the message code.
	   */
	  public static class DownloadInfo{
		  public String url;
		  public int length;
		  public int lastPos;
		  public int downFileSize;
	  }
}
