/*
 * Launches the game and dumps what each screen holds: the view tree of the activity and of every
 * showing dialog, the latest toast, and the activities and services started since the previous
 * dump. settle() always waits a fixed 3 seconds before each dump, so background replies have time
 * to arrive. tap() searches a showing dialog before the activity. A step with an unknown prefix
 * does nothing: it produces no dump and uses up no screen number.
 */
package com.lanrito.games;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrito.games.common.activity.F2FGameActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the game as a phone would: the stand-in server, then the manifest's launcher activity.
 * It prints what the screen holds and writes a PNG of each window to target/screen-N-*.png.
 * Optional input: -Dsteps=key:BACK,tap:imageView2 presses keys and taps views (by id name), one
 * screen print after each. Run: mvn -q test -Dtest=GameStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {
	private F2FGameActivity game;

	@Test
	public void start() throws Exception {
		game = Shell.launch();
		settle();
		show(0);
		// With no property, the empty string splits into one empty step, which matches neither
		// prefix, so only screen 0 is produced.
		String steps = System.getProperty("steps", "");
		int n = 1;
		for (String step : steps.split(",")) {
			if (step.startsWith("key:")) {
				// The text after "key:" is the key name without its prefix; "key:BACK", for
				// example, becomes KEYCODE_BACK, and an unknown name gives KEYCODE_UNKNOWN.
				int code = KeyEvent.keyCodeFromString("KEYCODE_" + step.substring(4));
				game.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
			} else if (step.startsWith("tap:")) {
				tap(step.substring(4));
			} else {
				// n is raised only for steps that ran, so screen numbers stay consecutive.
				continue;
			}
			System.out.println("== " + step);
			settle();
			show(n++);
		}
	}

	/** Gives the plugs' threads time to reach the server and post their answers. */
	private void settle() throws Exception {
		// The condition is never true, so every call waits the full 3000 ms.
		Shell.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return false;
			}
		}, 3000);
	}

	private void tap(String pIdName) {
		// getIdentifier returns 0 for a name that has no id resource.
		int id = game.getResources().getIdentifier(pIdName, "id", game.getPackageName());
		View view = null;
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A showing dialog lies over the activity, so its views are searched first and the
		// activity is the fallback.
		if (dialog != null && dialog.isShowing()) {
			view = dialog.findViewById(id);
		}
		if (view == null) {
			view = game.findViewById(id);
		}
		view.performClick();
	}

	private void show(int pStep) throws Exception {
		System.out.println("== screen " + pStep);
		print(game.getWindow().getDecorView(), "");
		png(game.getWindow().getDecorView(), "target/screen-" + pStep + "-activity.png");
		// d counts only showing dialogs, so the files are numbered dialog0, dialog1 and so on, in
		// the order the dialogs were shown.
		int d = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				System.out.println("-- dialog " + d);
				print(dialog.getWindow().getDecorView(), "");
				png(dialog.getWindow().getDecorView(), "target/screen-" + pStep + "-dialog" + d + ".png");
				d++;
			}
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
		}
		Intent started;
		// Each getNextStartedActivity call removes the intent it returns, so every dump reports
		// only starts that are new since the one before.
		while ((started = shadowOf(game.getApplication()).getNextStartedActivity()) != null) {
			System.out.println("-- started activity: " + started);
		}
		Intent service;
		while ((service = shadowOf(game.getApplication()).getNextStartedService()) != null) {
			System.out.println("-- started service: " + service.getComponent());
		}
	}

	private void print(View pView, String pIndent) {
		// A hidden or gone view is skipped together with its whole subtree.
		if (pView.getVisibility() != View.VISIBLE) {
			return;
		}
		String line = pIndent + pView.getClass().getSimpleName();
		// Views without an id hold View.NO_ID (-1); a positive id prints as its resource entry
		// name, or as the plain number when no resource carries that id.
		if (pView.getId() > 0) {
			try {
				line += " #" + pView.getResources().getResourceEntryName(pView.getId());
			} catch (Exception e) {
				line += " #" + pView.getId();
			}
		}
		line += " " + pView.getWidth() + "x" + pView.getHeight();
		if (pView instanceof TextView && ((TextView) pView).getText().length() > 0) {
			line += " \"" + ((TextView) pView).getText() + "\"";
		}
		System.out.println(line);
		if (pView instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) pView;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), pIndent + "  ");
			}
		}
	}

	private void png(View pView, String pPath) throws Exception {
		// A view that has not been laid out has zero width or height, and createBitmap rejects
		// zero sizes, so no file is written for it.
		if (pView.getWidth() == 0 || pView.getHeight() == 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(pView.getWidth(), pView.getHeight(), Bitmap.Config.ARGB_8888);
		pView.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and target/ is created if it is missing.
		new File(pPath).getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(pPath);
		// PNG is lossless, so the quality argument of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("-- wrote " + pPath);
	}
}
