package com.obreno.wawapak.run;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: runs AppRun (the app under Robolectric, driven from standard input) outside the test suite.
 * On x86 the screens are also drawn to target/screens as PNG.
 */
public class AppMain {
	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		String arch = System.getProperty("os.arch");
		if (System.getProperty("robolectric.graphicsMode") == null && ("amd64".equals(arch) || "x86_64".equals(arch))) {
			System.setProperty("robolectric.graphicsMode", "NATIVE");
		}
		Result result = new JUnitCore().run(AppRun.class);
		for (Failure f : result.getFailures()) {
			System.err.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
