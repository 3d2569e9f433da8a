/*
 * Helpers for external storage: the shared storage root path, and a one-time copy of a raw
 * resource to a file there. The copy runs only when the destination is absent, so an existing file
 * is kept as it is, whatever it contains.
 */
package com.dalmeto.foundation.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * @描述：SD 卡文件工具。
 */
public class FileUtils {

	/** SD 卡根目录，以 / 结尾 */
	public static String getSDRoot() {
		// The trailing slash lets callers append a file name directly.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	}

	/**
	 * 文件不存在时把 raw 资源复制到指定路径（自动创建目录）。
	 * 
	 * @param destPath
	 *            目标文件路径
	 * @param rawResId
	 *            raw 资源 id
	 */
	public static void writeRawToSd(String destPath, int rawResId, Context context) {
		File dest = new File(destPath);
		if (dest.exists()) {
			return;
		}
		File parent = dest.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getResources().openRawResource(rawResId);
			out = new FileOutputStream(dest);
			// Copies in 8 KB chunks, writing only the n bytes each read returned.
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Deleting the partial file after a failed copy lets the next call retry instead of
			// finding the file present and returning.
			dest.delete();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
