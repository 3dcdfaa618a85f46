/*
 * Resolves a media storage folder once and builds per-item video file paths inside it. initDir
 * must run before getMediaFile, because getMediaFile joins paths onto storageDir, which starts
 * empty. getMediaFile refuses a sub-folder name that resolves outside storageDir, creates that
 * folder if it is missing, and returns a file in it named from the id.
 */
package cn.com.solvobex.Recorder;

import android.content.Context;
import android.os.Environment;

import cn.com.solvobex.vo.IMChatUploadFileVo;

import java.io.File;
import java.io.IOException;

public class RecordStorage {

	private static boolean initialized = false;
	public static String storageDir = "";


	public static void initDir(Context context) {
		// Only the first call made while storageDir is still empty picks a location; later calls
		// keep it even if the storage state changes.
		if (storageDir.equals("")) {
			// 当前手机是否有内存卡
			String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				// 获得sd卡路径
				storageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/iactivemedia";
			} else {
				// 获得手机缓存路径
				storageDir = context.getCacheDir().getAbsolutePath() + "/iactivemedia";
			}
		}

		if(initialized) {
			return;
		}
		
		initialized = true;
	}

	public static File getMediaFile(IMChatUploadFileVo fileVo,int id) {
		String dirs = storageDir;
		try {
			String candidate = storageDir + "/" + fileVo.filetruename;
			// Compares canonical paths, so a name such as ../x that climbs out of storageDir is
			// refused; the first catch rethrows this so the general catch below cannot swallow it.
			if (!isInside(new File(storageDir + "/"), new File(candidate))) {
				throw new IllegalArgumentException("invalid file name: " + fileVo.filetruename);
			}
			dirs = candidate;
			File m = new File(dirs);
			if (!m.exists()) {
				boolean ret = m.mkdirs();
				if (!ret) {
					throw new RuntimeException("create file failed");
				}
			}

		} catch (IllegalArgumentException e) {
			throw e;
		} catch (Exception e) {
			// 创建目录失败时仍返回目标文件
		}

		// For id 7 the file is main7.mp4 in the sub-folder named by filetruename.
		return new File(dirs, "main" +id+ ".mp4");
	}

	private static boolean isInside(File base, File target) {
		try {
			String basePath = base.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return targetPath.equals(basePath) || targetPath.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
}
