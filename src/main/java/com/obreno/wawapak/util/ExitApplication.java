/*
 * Keeps one process-wide list of activities behind synchronized methods. Screens register with
 * addActivity. exit() finishes those still running and empties the list.
 */
package com.obreno.wawapak.util;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 退出程序：登记打开过的Activity，exit()时全部关闭。
 */
public class ExitApplication {
	private static ExitApplication instance;

	private List<Activity> activityList = new LinkedList<Activity>();

	private ExitApplication() {
	}

	public static synchronized ExitApplication getInstance() {
		if (instance == null) {
			instance = new ExitApplication();
		}
		return instance;
	}

	// 已结束的Activity顺便移出，列表不会一直变长
	public synchronized void addActivity(Activity activity) {
		// Walking backwards keeps a removal from shifting entries that are still to be checked.
		for (int i = activityList.size() - 1; i >= 0; i--) {
			if (activityList.get(i).isFinishing()) {
				activityList.remove(i);
			}
		}
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	// 关闭所有登记的Activity
	public synchronized void exit() {
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}
}
