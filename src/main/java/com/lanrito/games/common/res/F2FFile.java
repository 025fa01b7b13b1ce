package com.lanrito.games.common.res;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * File moves of the service; paths are relative to external storage.
 */
public class F2FFile {

	/**
	 * Deletes the files inside pDir; the folder stays.
	 */
	public static void delelteFile(String pDir) {
		File[] files = new File(Environment.getExternalStorageDirectory(), pDir).listFiles();
		if (files == null) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				files[i].delete();
			}
		}
	}

	/**
	 * Moves pFrom to pTo, making pTo's folder.
	 */
	public static void cutFile(String pFrom, String pTo) throws Exception {
		File from = new File(Environment.getExternalStorageDirectory(), pFrom);
		File to = new File(Environment.getExternalStorageDirectory(), pTo);
		to.getParentFile().mkdirs();
		if (!from.renameTo(to)) {
			throw new IOException("Cannot move " + pFrom + " to " + pTo);
		}
	}
}
