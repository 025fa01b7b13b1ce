/*
 * Downloads a URL's body into a file under external storage and creates the parent folders first.
 * A failure at any step returns false instead of throwing.
 */
package com.lanrito.games.common.base;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadFile {

	/**
	 * Saves the url's body at pPath (relative to external storage); true when it was written.
	 */
	public static boolean downLoadFile(String pUrl, String pPath) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(pUrl).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			// A non-200 answer returns false before any file is created or opened.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			File file = new File(Environment.getExternalStorageDirectory(), pPath);
			file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			try {
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[4096];
					int count;
					// read returns -1 at end of stream, and only the count bytes just read are
					// written, since the last chunk may be shorter than 4096.
					while ((count = in.read(buffer)) != -1) {
						out.write(buffer, 0, count);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return true;
		} catch (Exception e) {
			Log.e("downLoadFile", e.toString());
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
