package com.obreno.wawapak.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obreno.wawapak.activity.LaunchActivity;
import com.obreno.wawapak.activity.MainMenuActivity;
import com.obreno.wawapak.scene.WaWaSystem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app under Robolectric as a person would: starts the activities the app starts,
 * clicks, types, goes back, lets time pass, and prints (and on NATIVE graphics draws) the screen.
 */
public class AppDriver {
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final PrintStream out;
	private int shots;

	public AppDriver(PrintStream out) {
		this.out = out;
	}

	/** The app from its launcher to the main menu, with no user left over from an earlier test. */
	public static AppDriver launch() {
		WaWaSystem.stopCommunication();
		WaWaSystem.sysUser = null;
		MainMenuActivity.logonout = false;
		AppDriver app = new AppDriver(System.out);
		app.start(LaunchActivity.class, new Intent(Intent.ACTION_MAIN));
		app.idle(4600);
		return app;
	}

	public Activity start(Class<? extends Activity> cls, Intent intent) {
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
		stack.add(c);
		return c.get();
	}

	/** Lets ms of time pass on the main looper and in real time (network and timer threads). */
	public void idle(long ms) {
		long step = 50;
		for (long t = 0; t < ms; t += step) {
			try {
				Thread.sleep(step);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			follow();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
			follow();
		}
	}

	/** Waits up to ms of real time until the given activity class is on top. */
	public boolean waitFor(Class<? extends Activity> cls, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			if (cls.isInstance(current())) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			idle(50);
		}
		return cls.isInstance(current());
	}

	/** Starts the activities the app asked for and drops the finished ones. */
	@SuppressWarnings("unchecked")
	public void follow() {
		Application app = RuntimeEnvironment.getApplication();
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			if (next.getComponent() == null) {
				continue;
			}
			try {
				Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
				if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
					for (int i = stack.size() - 1; i >= 0; i--) {
						if (stack.get(i).get().getClass() == cls) {
							while (stack.size() > i) {
								stack.remove(stack.size() - 1).pause().stop().destroy();
							}
							break;
						}
					}
				}
				pauseTop();
				start(cls, next);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (c.get().isFinishing() || c.get().isDestroyed()) {
				stack.remove(i);
				if (!c.get().isDestroyed()) {
					c.pause().stop().destroy();
				}
				if (i == stack.size() && i > 0) {
					stack.get(i - 1).restart().resume().visible();
				}
			}
		}
	}

	private void pauseTop() {
		if (!stack.isEmpty()) {
			Activity top = stack.get(stack.size() - 1).get();
			if (!top.isFinishing()) {
				stack.get(stack.size() - 1).pause().stop();
			}
		}
	}

	public Activity current() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	public Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	public View find(String idName) {
		Activity a = current();
		int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
		if (id == 0) {
			id = a.getResources().getIdentifier(idName, "id", "android");
		}
		Dialog d = dialog();
		View v = d != null ? d.getWindow().getDecorView().findViewById(id) : null;
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (v == null && p != null && p.isShowing()) {
			v = p.getContentView().findViewById(id);
		}
		if (v == null) {
			v = a.getWindow().getDecorView().findViewById(id);
		}
		if (v == null) {
			throw new IllegalArgumentException("no view " + idName + " on " + a.getClass().getSimpleName());
		}
		return v;
	}

	public void click(String idName) {
		find(idName).performClick();
		idle(100);
	}

	public void type(String idName, String text) {
		((TextView) find(idName)).setText(text);
		idle(50);
	}

	public void pick(String idName, int position) {
		AdapterView<?> list = (AdapterView<?>) find(idName);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		idle(100);
	}

	public void touch(int x, int y) {
		View root = current().getWindow().getDecorView();
		long now = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle(100);
	}

	public void back() {
		Dialog d = dialog();
		if (d != null) {
			d.onBackPressed();
		} else {
			Activity a = current();
			if (!a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))) {
				a.onBackPressed();
			}
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
		idle(100);
	}

	/** Prints the screen on top (dialog or activity) with its views, and draws it on NATIVE graphics. */
	public void show() {
		Dialog d = dialog();
		Activity a = current();
		View root = d != null ? d.getWindow().getDecorView() : a.getWindow().getDecorView();
		String name = d != null ? d.getClass().getSimpleName() + " on " + a.getClass().getSimpleName() : a.getClass().getSimpleName();
		out.println("=== " + name);
		print(root, "  ");
		if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode")) && root.getWidth() > 0) {
			try {
				File dir = new File("target/screens");
				dir.mkdirs();
				File f = new File(dir, (++shots) + "-" + name.replace(' ', '_') + ".png");
				Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
				root.draw(new Canvas(b));
				FileOutputStream fos = new FileOutputStream(f);
				b.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.close();
				out.println("    -> " + f);
			} catch (Exception e) {
				out.println("    (no picture: " + e + ")");
			}
		}
	}

	/** Every text shown under v, one a line. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v.getVisibility() == View.VISIBLE) {
			if (v instanceof TextView) {
				sb.append(((TextView) v).getText()).append('\n');
			}
			if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					sb.append(texts(((ViewGroup) v).getChildAt(i)));
				}
			}
		}
		return sb.toString();
	}

	private void print(View v, String indent) {
		if (v.getVisibility() == View.GONE) {
			return;
		}
		StringBuilder sb = new StringBuilder(indent).append(v.getClass().getSimpleName());
		if (v.getId() != View.NO_ID) {
			try {
				sb.append(" id/").append(v.getResources().getResourceEntryName(v.getId()));
			} catch (Exception e) {
				sb.append(" #").append(Integer.toHexString(v.getId()));
			}
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(" \"").append(((TextView) v).getText().toString().replace('\n', ' ')).append('"');
		} else if (v.getContentDescription() != null) {
			sb.append(" [").append(v.getContentDescription()).append(']');
		}
		if (v.getVisibility() != View.VISIBLE) {
			sb.append(" (hidden)");
		}
		out.println(sb);
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				print(g.getChildAt(i), indent + "  ");
			}
		}
	}
}
