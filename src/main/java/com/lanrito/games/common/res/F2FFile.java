package com.lanrito.games.common.res;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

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
	 * Moves pFrom to pTo: a rename, or a copy and delete when the rename fails.
	 */
	public static void cutFile(String pFrom, String pTo) throws Exception {
		File from = new File(Environment.getExternalStorageDirectory(), pFrom);
		File to = new File(Environment.getExternalStorageDirectory(), pTo);
		to.getParentFile().mkdirs();
		if (from.renameTo(to)) {
			return;
		}
		InputStream in = new FileInputStream(from);
		try {
			OutputStream out = new FileOutputStream(to);
			try {
				byte[] buffer = new byte[4096];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
		from.delete();
	}
}
