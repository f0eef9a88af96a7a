/*
 * Acts as a relay target. On creation it scans the running tasks for one that belongs to this app,
 * reopens that task's top activity by class name, and closes itself. When no task qualifies, it
 * opens LogonActivity instead.
 */
package com.obreno.wawapak.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

public class NotificationActivity extends Activity{
	private static final String Tag = "NotificationActivity";
	public void onCreate(Bundle savedInstanceState) { 
	     super.onCreate(savedInstanceState); 
	     Log.i(Tag,"enter onCreate");
	     
	     String className = getExistActivity();
	     Log.i(Tag,"className="+className);
	     // Null means no running task passed the filters in getExistActivity.
	     if(className == null){
	    	 className = LogonActivity.class.getName();
	     }
	     Log.i(Tag,"className="+className);
	     Intent intent = new Intent(); 
  		 intent.setClassName(this, className);
  		 startActivity(intent);
  		 finish();
	}
	

	protected void onStart(){
		super.onStart();
		Log.i(Tag,"enter onStart");
	}

	
	private String getExistActivity(){
		// Only the first 40 tasks returned by getRunningTasks are checked. The package test uses
		// endsWith, so a package whose name ends with this one also matches.
		int maxNum = 40;
		ActivityManager activityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
		List <RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(maxNum);
	    Iterator <RunningTaskInfo> taskInfoIter = runningTaskInfo.iterator();
	    String className = null;
	    while(taskInfoIter.hasNext()){
	    	RunningTaskInfo taskInfo = taskInfoIter.next();
	    	// Skips tasks rooted at LogonActivity or this class, or topped by this class, so it
	    	// never reopens itself. If several tasks match, the last one in the list wins.
	    	if((taskInfo.baseActivity.getPackageName()).endsWith(this.getPackageName())
	    			&& !taskInfo.baseActivity.getClassName().equals(LogonActivity.class.getName())
	    			&& !taskInfo.baseActivity.getClassName().equals(NotificationActivity.class.getName())
	    			&& !taskInfo.topActivity.getClassName().equals(NotificationActivity.class.getName())){
	    		String info = "";
	    		info += "  taskInfo.numRunning:"+taskInfo.numRunning;
	    		info += "  taskInfo.numActivities: "+taskInfo.numActivities;
	    		info += "  classname:"+taskInfo.baseActivity.getClassName();
	    		info += "  package=:"+taskInfo.baseActivity.getPackageName();
	    		info += "  topActivity:"+taskInfo.topActivity.getClassName()+" lgon="+ LogonActivity.class.getName()+" noti="
	    				+ NotificationActivity.class.getName();
	    		// The top activity is returned rather than the base one, so the user lands on the
	    		// screen that was last showing in that task.
	    		className =  taskInfo.topActivity.getClassName();
	    		Log.i(Tag,info);
	    	}
	    	
	    	
	    }
		return className;
	}
	
	
}
