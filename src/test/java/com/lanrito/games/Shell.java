package com.lanrito.games;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.lanrito.games.common.activity.F2FGameActivity;

import java.io.FileInputStream;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.PromotionServer;

/**
 * Starts the game as the launcher does, against the stand-in server, and waits for the work that
 * the plugs hand to their threads.
 */
public final class Shell {
	private Shell() {
	}

	public static PromotionServer server() {
		return PromotionServer.start();
	}

	/** A value of the game's settings file, as the start reads it. */
	public static String setting(String pKey) throws Exception {
		return settings().getProperty(pKey);
	}

	/** The game's settings file, as the start hands it to each plug. */
	public static Properties settings() throws Exception {
		Properties settings = new Properties();
		FileInputStream in = new FileInputStream("src/main/assets/config/f2fpropers.properties");
		try {
			settings.load(in);
		} finally {
			in.close();
		}
		return settings;
	}

	/** The manifest's launcher intent for this package. */
	public static Intent launcherIntent() {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setPackage(pkg);
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(intent, 0);
		intent.setClassName(pkg, found.get(0).activityInfo.name);
		return intent;
	}

	/** Starts the server, then the launcher activity through onCreate, onStart and onResume. */
	public static F2FGameActivity launch() throws Exception {
		server();
		Intent intent = launcherIntent();
		@SuppressWarnings("unchecked")
		Class<F2FGameActivity> launcher = (Class<F2FGameActivity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(launcher, intent).setup().get();
	}

	/** Runs the main looper until the condition holds; false after the timeout. */
	public static boolean waitFor(Callable<Boolean> pCondition, long pMillis) throws Exception {
		long end = System.currentTimeMillis() + pMillis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (pCondition.call()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(20);
		}
	}
}
