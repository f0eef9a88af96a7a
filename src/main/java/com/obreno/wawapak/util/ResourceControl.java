/*
 * Keeps one ResourceControl per user in a static map, created on first getThis. The register
 * overloads append bitmaps to that instance's list; clear schedules a main-thread task that
 * recycles every non-null bitmap two seconds later, and drops the map entry at once.
 */
package com.obreno.wawapak.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 *
 *资源管理类，按使用者登记位图，调用clear()时延迟回收。
 *
 */
public class ResourceControl{
	
	/**
	 * Keyed by user equality, so the same user object always maps back to one instance until clear
	 * removes it.
	 */
	private static HashMap<ResourceUserInterface, ResourceControl> resourceControlls
			= new HashMap<ResourceUserInterface, ResourceControl>();
	
	ResourceUserInterface user;
	
	List<Bitmap> bitmapList = new ArrayList<Bitmap>();
	
	private ResourceControl(ResourceUserInterface user) {
		this.user = user;
	}
	
	public static ResourceControl getThis(ResourceUserInterface user) {
		if (resourceControlls.get(user) == null) {
			resourceControlls.put(user, new ResourceControl(user));
		}
		return resourceControlls.get(user);
	}
	
	public void register(Bitmap bitmap) {
		add(bitmap);
	}
	
	private void add(Bitmap b) {// add a recyclable bitmap
		bitmapList.add(b);
	}
	
	public void register(Bitmap[] bitmaps) {
		for (Bitmap b : bitmaps) {
			add(b);
		}
	}
	
	public void register(List<Bitmap> bitmaps) {
		for (Bitmap b : bitmaps) {
			add(b);
		}
	}
	
	public void clear() {
		// 延迟2秒后回收已登记的位图
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				// The task reads bitmapList when it runs, so bitmaps added to this instance after
				// clear but within the two seconds are recycled too.
				for (Bitmap b : bitmapList) {
					if (b != null) {
						b.recycle();
					}
				}
			}
		}, 2*1000);
		
		// Removal is immediate, so a getThis for the same user inside the delay gets a new, empty
		// instance.
		resourceControlls.remove(user);
		user = null;
	}
	
}
