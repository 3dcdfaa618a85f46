/*
 * Measures the bytes under a path. getPathSize chooses directory or file handling, getDirSize
 * walks listFiles recursively and adds each entry, and getFileSize reads the file's length(). Any
 * exception thrown during the walk is logged, and the caller gets 0.
 */
package cn.com.lanrator.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;

public class FileSizeUtil {
	// SD卡的目录
	static {
		String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	}

	// 获取指定文件/文件夹大小
	public static long getPathSize(String filePath) {
		long result = 0;
		File file = new File(filePath);
		try {
			// A path that does not exist has size 0 and is not created by asking.
			if (file.isDirectory()) {
				result = result + getDirSize(file);

			} else if (file.exists()) {
				result = result + getFileSize(file);

			}
		} catch (Exception e) {
			// The sum is assigned only after getDirSize or getFileSize returns, so a failure
			// anywhere in the recursion leaves the result at 0 rather than a partial total.
			e.printStackTrace();
			Log.e("获取文件大小", "获取失败!");

		}
		return result;
	}

	// 获取文件夹大小
	private static long getDirSize(File file) throws Exception {
		long result = 0;
		// 递归计算目录内容的总大小
		File[] fList = file.listFiles();
		// listFiles returns null when a directory cannot be read; counting that as 0 lets the sums
		// of sibling entries still be added.
		if (fList == null) {
			return result;
		}
		for (int i = 0; i < fList.length; i++) {
			if (fList[i].isDirectory()) {
				result = result + getDirSize(fList[i]);

			} else {
				result = result + getFileSize(fList[i]);
			}
		}
		return result;
	}

	// 获取文件大小
	private static long getFileSize(File file) throws Exception {
		// 判断文件是否存在
		long result = 0;
		if (file.exists()) {
			// 如果存在返回文件大小
			FileInputStream fis = null;
			fis = new FileInputStream(file);
			try {
				// Opening the stream throws if the file cannot be read, which getPathSize turns
				// into 0; the size itself comes from length().
				result = file.length();
			} finally {
				fis.close();
			}
		} else {
			file.createNewFile();
			Log.e("获取文件大小", "文件不存在!");
		}
		return result;
	}
}
