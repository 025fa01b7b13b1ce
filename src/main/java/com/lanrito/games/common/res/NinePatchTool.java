/*
 * Decodes a bitmap from a stream with BitmapFactory, which returns null when the data cannot be
 * decoded.
 */
package com.lanrito.games.common.res;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class NinePatchTool {

	public static Bitmap decodeFromStream(InputStream pStream) {
		return BitmapFactory.decodeStream(pStream);
	}
}
