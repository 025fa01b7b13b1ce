/*
 * Reads the plug list from the game's properties file, launches the activity, and checks that the
 * activity is stored in the two static slots and that the plugMap keys are exactly the
 * comma-separated names under plugname. Both sides are compared as sorted sets, so order and
 * duplicate names do not matter.
 */
package com.lanrito.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.lanrito.games.common.activity.F2FGameActivity;
import com.lanrito.games.common.jni.F2FJNIInterface;

import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Properties;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherComesUpWithThePlugsThatPlugnameNames() throws Exception {
		Properties settings = new Properties();
		// The path is relative to the working directory, so the test has to run from the module
		// root.
		FileInputStream in = new FileInputStream("src/main/assets/config/f2fpropers.properties");
		settings.load(in);
		in.close();

		F2FGameActivity game = Shell.launch();

		assertSame(game, F2FGameActivity.signActivity);
		assertSame(game, F2FJNIInterface.mContext);
		// The names are not trimmed, so a space after a comma would become part of a name and fail
		// the comparison.
		assertEquals(new TreeSet<String>(Arrays.asList(settings.getProperty("plugname").split(","))),
				new TreeSet<String>(game.plugMap.keySet()));
	}
}
