/*
 * Keeps a registry of open popups and ties each show or close to the main activity's dialog touch
 * box. showWindow shows the popup, registers it and then shows the touch box 100 ms later on the
 * activity's handler. closeWindow and closeAllWindows close first, then unregister and remove the
 * touch box.
 */
package com.obreno.wawapak.game.lord.window;

import android.view.View;

import com.galvavio.game.util.LogWawa;
import com.obreno.wawapak.game.lord.logic.GameManager;

public class WindowObservable extends Observable<WindowObserver> {
	public void closeWindow(WindowObserver observer) {
		System.out.println("close a window: size=" + observers.size());
		observer.closeWindow();
		// Failures while unregistering are printed and ignored, so the touch box below is still
		// removed.
		try {
			 unregisterObserver(observer);  //不受观察的对象
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(GameManager.mainActivity != null){
			LogWawa.i();
			GameManager.mainActivity.removeDialogTouchBox();
		}
	}

	public void closeAllWindows() {
		System.out.println("close all window: size=" + observers.size());

		// Each observer is closed while still registered; the registry is emptied only after the
		// loop.
		for (WindowObserver observer : observers) {
			observer.closeWindow();
		}

		if(GameManager.mainActivity != null){
			LogWawa.i();
			GameManager.mainActivity.removeDialogTouchBox();
		}
		unregisterAll();
	}

	public void showWindow(WindowObserver observer, View parent) {
		System.out.println("show a window: size=" + observers.size());
		observer.showWindow(parent);
		registerObserver(observer);				//受观察的对象
		
		if(GameManager.mainActivity != null){
			LogWawa.i();
			GameManager.mainActivity.mHandler.postDelayed(new Runnable(){
				public void run(){
					// Checked again because the static field can become null during the 100 ms
					// delay.
					if(GameManager.mainActivity != null){
						GameManager.mainActivity.showDialogTouchBox();
					}
				}
			},100);
			
		}
	}

}
