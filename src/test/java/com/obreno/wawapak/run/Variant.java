package com.obreno.wawapak.run;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.scene.WaWaSystem;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;

/**
 * Runs the app as another platform or region, leaving the defaults alone: the app's own reads of
 * R.string.platform (getString, WaWaSystem.getPlatform()) see {@link #platform} when it is set, and
 * {@link #use} sets WaWaSystem.region, {@link #sim} the phone's SIM. Registered for every test in
 * robolectric.properties; the start takes -Dplatform=NAME, -Dregion=NAME, -Dsim=OPERATOR|none and
 * -Dinstall=PACKAGE,... ({@link #install}).
 */
@Implements(Resources.class)
public class Variant extends ShadowResources {
	/** R.string.platform as the app reads it; null: the value in res/values */
	private static String platform;

	@RealObject
	private Resources real;

	/** The phone's SIM: "none" takes it out, otherwise its operator code (MCC+MNC, 454xx is a Hong Kong one); null leaves it. */
	public static void sim(String operator) {
		ShadowTelephonyManager tm = shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE));
		if ("none".equals(operator)) {
			tm.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		} else if (operator != null) {
			tm.setSimState(TelephonyManager.SIM_STATE_READY);
			tm.setSimOperator(operator);
		}
	}

	/** Installs each package named (comma-separated; null: none) as a phone has it: version 1.0, a launcher activity PACKAGE.MainActivity. */
	public static void install(String packages) throws Exception {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		for (String name : packages == null ? new String[0] : packages.split(",")) {
			PackageInfo info = new PackageInfo();
			info.packageName = name.trim();
			info.versionName = "1.0";
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = info.packageName;
			pm.installPackage(info);
			ComponentName main = new ComponentName(info.packageName, info.packageName + ".MainActivity");
			pm.addActivityIfNotPresent(main);
			IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
			launcher.addCategory(Intent.CATEGORY_LAUNCHER);
			pm.addIntentFilterForActivity(main, launcher);
		}
	}

	/** platform null keeps res/values' value, region null keeps "cn" */
	public static void use(String platformName, String region) {
		platform = platformName;
		WaWaSystem.region = region == null ? "cn" : region;
	}

	@Implementation
	protected CharSequence getText(int id) {
		if (id == R.string.platform && platform != null) {
			return platform;
		}
		return reflector(Text.class, real).getText(id);
	}

	/**
	 * A phone divides an SMS through its SMS service, which Robolectric's host has not: one part up to 160
	 * 7-bit characters (70 others), longer texts in parts of 153 (67). Sending is ShadowSmsManager's.
	 */
	@Implements(SmsManager.class)
	public static class Sms extends ShadowSmsManager {
		@Implementation
		protected ArrayList<String> divideMessage(String text) {
			boolean gsm = text.matches("[\\x20-\\x7e\\n\\r]*");
			int part = text.length() <= (gsm ? 160 : 70) ? text.length() : gsm ? 153 : 67;
			ArrayList<String> parts = new ArrayList<String>();
			for (int i = 0; i < text.length(); i += part) {
				parts.add(text.substring(i, Math.min(text.length(), i + part)));
			}
			return parts;
		}
	}

	@ForType(Resources.class)
	interface Text {
		@Direct
		CharSequence getText(int id);
	}
}
