package com.obreno.wawapak.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvavio.game.data.skin.BitmapPaths;
import com.galvavio.game.data.skin.GlobalSkins;
import com.galvavio.game.gamescene.GameScene;
import com.galvavio.game.main.child.PokerChild;
import com.galvavio.game.objects.ChildBox;
import com.galvavio.game.objects.ChildObject;
import com.obreno.wawapak.activity.LaunchActivity;
import com.obreno.wawapak.activity.MainMenuActivity;
import com.obreno.wawapak.game.lord.MainActivity;
import com.obreno.wawapak.hall.HallActivity;
import com.obreno.wawapak.scene.WaWaSystem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Drives the app under Robolectric as a person would: starts the activities the app starts,
 * clicks, types, goes back, lets time pass, and prints (and on NATIVE graphics draws) the screen.
 */
public class AppDriver {
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final PrintStream out;
	private int shots;
	/** Intents the app started for other apps (installing a file, opening another app), oldest first. */
	public final List<Intent> outside = new ArrayList<Intent>();
	private int toasts;

	/** A device with an SD card, on the machine's time of day (Robolectric's clock starts at 0). */
	public AppDriver(PrintStream out) {
		this.out = out;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SystemClock.setCurrentTimeMillis(new Date().getTime());
	}

	/** The app from its launcher to the main menu, as a new process would start. */
	public static AppDriver launch() {
		AppDriver app = newProcess();
		app.start(LaunchActivity.class, new Intent(Intent.ACTION_MAIN));
		app.idle(4600);
		return app;
	}

	/** A driver for the app as a new process: no connection, user or table state left over. */
	public static AppDriver newProcess() {
		WaWaSystem.stopCommunication();
		// nor the last run's threads: the hall's money refresh (HallActivity.initUserCash) reads the user every second
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (Arrays.toString(t.getStackTrace()).contains(HallActivity.class.getName())) {
				t.interrupt();
				try {
					t.join(2000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
		if (WaWaSystem.sysUser != null) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		WaWaSystem.sysUser = null;
		MainMenuActivity.logonout = false;
		MainActivity.treasureShowing = false;
		return new AppDriver(System.out);
	}

	/** The stand-in server started and the app logged on by quick start: a new account in the hall. */
	public static AppDriver toTheHall() throws Exception {
		StandIn.start();
		AppDriver app = launch();
		app.click("imbtn_1");
		if (!app.waitFor(HallActivity.class, 8000)) {
			throw new AssertionError("the hall did not open");
		}
		app.idle(1500);
		return app;
	}

	public Activity start(Class<? extends Activity> cls, Intent intent) {
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
		stack.add(c);
		surface(c.get(), true);
		return c.get();
	}

	/**
	 * A device creates the surface of a shown game scene (and with it the scene's draw and animation
	 * threads), gives its frames a canvas (a box moves its children as it draws them) and destroys it
	 * when the activity is hidden; Robolectric does none of these.
	 */
	private void surface(Activity a, boolean created) {
		GameScene scene = scene(a.getWindow().getDecorView());
		if (scene == null) {
			return;
		}
		if (created) {
			try {
				Field f = GameScene.class.getDeclaredField("mHolder");
				f.setAccessible(true);
				f.set(scene, new ShadowSurfaceView.FakeSurfaceHolder() {
					@Override
					public Canvas lockCanvas() {
						return new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
							@Override
							public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
								// the legacy graphics copy these pixels and fail outside the canvas
							}
						};
					}
				});
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(scene)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			if (created) {
				cb.surfaceCreated(holder);
				cb.surfaceChanged(holder, PixelFormat.RGBA_8888, scene.getWidth(), scene.getHeight());
			} else {
				cb.surfaceDestroyed(holder);
			}
		}
	}

	private static GameScene scene(View v) {
		if (v instanceof GameScene) {
			return (GameScene) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				GameScene s = scene(((ViewGroup) v).getChildAt(i));
				if (s != null) {
					return s;
				}
			}
		}
		return null;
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
			if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
				outside.add(next);
				out.println("  (started outside the app: " + next + " " + next.getExtras() + ")");
				continue;
			}
			try {
				Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
				if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
					for (int i = stack.size() - 1; i >= 0; i--) {
						if (stack.get(i).get().getClass() == cls) {
							while (stack.size() > i) {
								surface(current(), false);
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
					surface(c.get(), false);
					c.pause().stop().destroy();
				}
				if (i == stack.size() && i > 0) {
					stack.get(i - 1).restart().resume().visible();
					surface(stack.get(i - 1).get(), true);
				}
			}
		}
	}

	private void pauseTop() {
		if (!stack.isEmpty()) {
			Activity top = stack.get(stack.size() - 1).get();
			if (!top.isFinishing()) {
				surface(top, false);
				stack.get(stack.size() - 1).pause().stop();
			}
		}
	}

	public Activity current() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** The dialog on top of the current activity (dialogs of activities it covers stay behind it). */
	public Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Context c = shown.get(i).getContext();
			while (c instanceof ContextWrapper && !(c instanceof Activity)) {
				c = ((ContextWrapper) c).getBaseContext();
			}
			if (shown.get(i).isShowing() && (!(c instanceof Activity) || c == current())) {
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
		View v = d != null ? byId(d.getWindow().getDecorView(), id) : null;
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (v == null && p != null && p.isShowing()) {
			v = byId(p.getContentView(), id);
		}
		if (v == null) {
			v = byId(a.getWindow().getDecorView(), id);
		}
		if (v == null) {
			throw new IllegalArgumentException("no view " + idName + " on " + a.getClass().getSimpleName());
		}
		return v;
	}

	/** The first shown view with the id under root (e.g. the one shown button of a grid's items), else the first one. */
	private static View byId(View root, int id) {
		View v = shown(root, id);
		return v != null ? v : root.findViewById(id);
	}

	private static View shown(View v, int id) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v.getId() == id) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View s = shown(((ViewGroup) v).getChildAt(i), id);
			if (s != null) {
				return s;
			}
		}
		return null;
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
		View item = list.getAdapter().getView(position, null, list);
		if (!list.performItemClick(item, position, list.getAdapter().getItemId(position))) {
			item.performClick();
		}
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
		if (a == null) {
			out.println("=== (no screen of the app is left)");
			return;
		}
		View root = d != null ? d.getWindow().getDecorView() : a.getWindow().getDecorView();
		String name = d != null ? d.getClass().getSimpleName() + " on " + a.getClass().getSimpleName() : a.getClass().getSimpleName();
		out.println("=== " + name);
		print(root, "  ");
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			out.println("  Toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
		}
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (d == null && p != null && p.isShowing()) {
			out.println("  PopupWindow");
			print(p.getContentView(), "    ");
		}
		if (d == null) {
			out.print(table());
		}
		if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode")) && root.getWidth() > 0) {
			try {
				File dir = new File("target/screens");
				dir.mkdirs();
				File f = new File(dir, (++shots) + "-" + name.replace(' ', '_') + ".png");
				Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(b);
				root.draw(canvas);
				GameScene scene = d == null ? scene(root) : null;
				for (String layer : new String[] { "backgrounds", "ChildObjects", "child3ds", "DialogChildObjects", "effectsBox" }) {
					for (ChildObject o : scene == null ? new ArrayList<ChildObject>() : copy(field(scene, layer))) {
						o.draw(canvas);
					}
				}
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

	/** Words on the cells of the action-button text sheet (BitmapPaths.game_text_act). */
	private static final Pattern MENU = Pattern.compile("\\[menu_List\\] \\(-?\\d+,(-?\\d+)\\)");
	private static final String[] ACTS = { "叫地主", "不叫", "抢地主", "不抢", "明牌", "不明", "不出", "提示", "重选", "出牌" };
	private static final String[] RANKS = { "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "A", "2", "小王", "大王" };

	/**
	 * The live engine objects of the game scene on top, one a line: class, tag, screen rectangle and
	 * what it shows (a card's rank.colour, "up" when raised; a text; the image it shows, an action
	 * button by its word, "(off)" when greyed). Children are indented under their box.
	 */
	public String table() {
		StringBuilder sb = new StringBuilder();
		for (String line : objects().values()) {
			sb.append(line).append('\n');
		}
		return sb.toString();
	}

	/** Whether the game menu, which slides open (y 0) with each deal and catches every touch while open, is closed again (y -46). */
	public boolean menuClosed() {
		Matcher menu = MENU.matcher(table());
		return menu.find() && Integer.parseInt(menu.group(1)) <= -40;
	}

	/** Touches the middle of the shown part of the first table object whose line in table() holds what, e.g. "出牌". */
	public void touch(String what) {
		for (Map.Entry<ChildObject, String> e : objects().entrySet()) {
			if (e.getValue().contains(what)) {
				Rect r = new Rect(e.getKey().getRect());
				r.intersect(0, 0, current().getWindow().getDecorView().getWidth(), current().getWindow().getDecorView().getHeight());
				touch(r.centerX(), r.centerY());
				return;
			}
		}
		throw new IllegalArgumentException("nothing on the table shows " + what);
	}

	private Map<ChildObject, String> objects() {
		Map<ChildObject, String> lines = new LinkedHashMap<ChildObject, String>();
		GameScene scene = current() == null ? null : scene(current().getWindow().getDecorView());
		if (scene != null) {
			for (String layer : new String[] { "ChildObjects", "child3ds", "DialogChildObjects" }) {
				for (ChildObject o : copy(field(scene, layer))) {
					add(o, "  ", lines);
				}
			}
		}
		return lines;
	}

	/** Only NATIVE graphics keep a paint's alpha; elsewhere an object counts as shown while it is live. */
	private void add(ChildObject o, String indent, Map<ChildObject, String> lines) {
		if (!o.isLife() || o.getAlpha() == 0 && "NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
			return;
		}
		Rect r = o.getRect();
		Class<?> cls = o.getClass().isAnonymousClass() ? o.getClass().getSuperclass() : o.getClass();
		StringBuilder sb = new StringBuilder(indent).append(cls.getSimpleName());
		if (o.getTag() != null) {
			sb.append(" [").append(o.getTag()).append(']');
		}
		sb.append(" (").append(r.left).append(',').append(r.top).append(")-(").append(r.right).append(',').append(r.bottom).append(')');
		if (o instanceof PokerChild && ((PokerChild) o).getPoker() != null) {
			PokerChild p = (PokerChild) o;
			sb.append(Boolean.TRUE.equals(field(p, "isBack")) ? " back" : " " + RANKS[p.getPoker().getPokerNum()] + "." + p.getPoker().getPokerColor())
					.append(p.isUp() ? " up" : "");
		} else if (field(o, "text") instanceof String) {
			sb.append(" \"").append(field(o, "text")).append('"');
		} else {
			int i = (Integer) field(o, "bitmapIndex");
			sb.append(i < o.getBitmaps().size() ? image(o.getBitmaps().get(i)) : "");
		}
		ColorMatrix m = new ColorMatrix();
		ColorFilter filter = o.getPaint().getColorFilter(); // read once: the draw thread may change it
		if (filter instanceof ColorMatrixColorFilter) {
			((ColorMatrixColorFilter) filter).getColorMatrix(m);
			sb.append(m.getArray()[0] != 1f ? " (off)" : "");
		}
		lines.put(o, sb.toString());
		if (o instanceof ChildBox) {
			for (ChildObject c : copy(((ChildBox) o).getAllChildObject())) {
				add(c, indent + "  ", lines);
			}
		}
	}

	/** The asset a bitmap was cut from ("name.png" or "name.png[cell]"); the action buttons' text cells by their word. */
	private String image(Bitmap b) {
		for (Object skins : new Object[] { GlobalSkins.getInstance(current()), field(current(), "mLocalitySkins") }) {
			for (String map : new String[] { "SingleBitmaps", "BackgroundBitmaps", "SeveralBitmaps" }) {
				Map<?, ?> bitmaps = (Map<?, ?>) field(skins, map);
				for (Map.Entry<?, ?> e : bitmaps == null ? new ArrayList<Map.Entry<?, ?>>() : new ArrayList<Map.Entry<?, ?>>(bitmaps.entrySet())) {
					Bitmap[] cells = e.getValue() instanceof Bitmap[] ? (Bitmap[]) e.getValue() : new Bitmap[] { (Bitmap) e.getValue() };
					for (int i = 0; i < cells.length; i++) {
						if (cells[i] == b && b != null) {
							String name = " " + String.valueOf(e.getKey()).replaceAll(".*/", "");
							return e.getKey().equals(BitmapPaths.game_text_act) ? " \"" + ACTS[i] + "\""
									: cells.length > 1 ? name + "[" + i + "]" : name;
						}
					}
				}
			}
		}
		return "";
	}

	@SuppressWarnings("unchecked")
	private static List<ChildObject> copy(Object list) {
		synchronized (list) {
			return new ArrayList<ChildObject>((List<ChildObject>) list);
		}
	}

	private static Object field(Object o, String name) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// in a superclass
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return null;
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
