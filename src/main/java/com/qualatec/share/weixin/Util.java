/*
 * Encodes a Bitmap as PNG bytes for a WeChat thumbnail, and recycles the source if asked.
 */
package com.qualatec.share.weixin;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 微信分享工具
 */
public class Util {

	private Util() {
	}

	/**
	 * 图片转为PNG字节数组（微信缩略图），needRecycle为true时回收原图
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		// Recycled only after compress, so the bytes are already captured; the caller must not
		// draw bmp afterwards.
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
}
