/*
 * Contract WindowObservable uses to show a popup over a parent view and close it.
 */
package com.obreno.wawapak.game.lord.window;

import android.view.View;

public interface WindowObserver {
	public void initWindow();

	public void showWindow(View parent);

	public void closeWindow();
}
