/*
 * Opens as a pass-through screen. If WaWaSystem reports a live activity that is not finishing,
 * that activity's class is started; otherwise LaunchActivity is started. This screen then finishes
 * at once. REORDER_TO_FRONT brings an existing instance of the target forward instead of stacking
 * a new one. `getExistActivity` logs the running tasks of this package and returns the first base
 * activity that is neither LogonActivity nor this class, or null if there is none.
 */
package com.obreno.wawapak.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.obreno.wawapak.scene.WaWaSystem;

import java.util.List;

public class ShortCutActivity extends Activity{
	private static final String Tag = "ShortCutActivity";
	public void onCreate(Bundle bundle){
		super.onCreate(bundle);
		
		Intent intent = new Intent();
		
		if (WaWaSystem.getActivity() == null || WaWaSystem.getActivity().isFinishing()) {
			intent.setClass(this, LaunchActivity.class);
		} else {
			intent.setClass(this, WaWaSystem.getActivity().getClass());
		}
		
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		// Finishing right away keeps this pass-through screen off the back stack.
		finish();
		
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(null);
	}
	@Override
	protected void onStart() {
		super.onStart();
		Log.i(Tag, "enter onStart");
	}
	
	
	private String getExistActivity(){
		// This caps the running-task list at 1024 entries.
		int num = 1024;
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE); 
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(num);   
		for (ActivityManager.RunningTaskInfo taskInfo : runningTaskInfos) {  
		       // This matches any task whose base package name ends with this app's package name.
		       // The first loop only logs the tasks; the second loop chooses one.
		       if(taskInfo.baseActivity.getPackageName().endsWith(this.getPackageName())){   //这里是检测包名  
		    	   String msg = "";
		    	   msg += "  taskInfo.numRunning:" + taskInfo.numRunning;
		    	   msg += "  taskInfo.numActivities: " + taskInfo.numActivities;
		    	   
		    	   msg += "  classname:" + taskInfo.baseActivity.getClassName();
		    	   msg += "  package=:" + taskInfo.baseActivity.getPackageName();
		    	   msg += "  topActivity:" + taskInfo.topActivity.getClassName() + " lgon="+LogonActivity.class.getName() + " noti=" + ShortCutActivity.class.getName();
		           Log.i(Tag, msg);  
		       }  
		}
		
		for (ActivityManager.RunningTaskInfo taskInfo : runningTaskInfos) {  
		       if(taskInfo.baseActivity.getPackageName().endsWith(this.getPackageName())){   //这里是检测包名  
		    	   
		    	   // Tasks rooted at the logon screen or at this screen are skipped, so only a
		    	   // task rooted elsewhere is returned.
		    	   if(!taskInfo.baseActivity.getClassName().equals(LogonActivity.class.getName())
		    			   && !taskInfo.baseActivity.getClassName().equals(ShortCutActivity.class.getName())){
		    		   
		    		   return taskInfo.baseActivity.getClassName();
		    	   }
		       }  
		}
		 // Reached when no matching task has an eligible base activity.
		 return null;
	}
}
