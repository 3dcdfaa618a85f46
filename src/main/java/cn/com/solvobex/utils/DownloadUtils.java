/*
 * Network helpers for updates. getUpdateInfo fetches and pull-parses an XML description into an
 * UpdateInfo. downloadFile streams a URL into a file and reports the running byte count to a
 * ProgressDialog2. isHostReachable checks name resolution on a side thread with a time limit. The
 * first two block on network I/O, so on Android they must run off the main thread.
 */
package cn.com.solvobex.utils;

import android.util.Xml;

import cn.com.lanrator.view.ProgressDialog2;
import cn.com.solvobex.vo.UpdateInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;

/**
 * Update check and APK download.
 */
public class DownloadUtils {

	/**
	 * Reads the update description, XML with the elements versionCode, description and apkUrl;
	 * null when it can't be fetched.
	 */
	public static UpdateInfo getUpdateInfo(String urlStr) {
		InputStream is = null;
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(urlStr).openConnection();
			// Waits at most two seconds for the connection.
			con.setConnectTimeout(2000);
			con.setRequestMethod("GET");
			is = con.getInputStream();
			UpdateInfo info = new UpdateInfo();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			// Visits every parser event. Only start tags with the three names are read, through
			// nextText, and an element that is absent leaves its field unset.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					if ("versionCode".equals(parser.getName())) {
						info.setVersion(parser.nextText());
					} else if ("description".equals(parser.getName())) {
						info.setDes(parser.nextText());
					} else if ("apkUrl".equals(parser.getName())) {
						info.setUrl(parser.nextText());
					}
				}
				eventType = parser.next();
			}
			return info;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The stream is closed on both the success and the failure path.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Downloads urlStr to path, showing the progress in pd; null when the server does not answer 200.
	 */
	public static File downloadFile(String urlStr, String path, ProgressDialog2 pd) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
		conn.setReadTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		InputStream inputStream = conn.getInputStream();
		if (conn.getResponseCode() != 200) {
			inputStream.close();
			return null;
		}
		// getContentLength gives -1 when the server sends no length, so the maximum can be -1.
		pd.setMax(conn.getContentLength());
		File file = new File(path);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[1024];
				int len;
				int total = 0;
				while ((len = inputStream.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					total += len;
					// Progress is the running total, for example 3072 after three full 1024-byte
					// reads.
					pd.setProgress(total);
				}
				fos.flush();
			} finally {
				// The nested finally blocks close the file, then the network stream, even if a
				// write throws.
				fos.close();
			}
		} finally {
			inputStream.close();
		}
		return file;
	}

	public static File download(String urlStr, String path, ProgressDialog2 pd) throws Exception {
		return downloadFile(urlStr, path, pd);
	}

	/** whether the host name resolves within one second */
	public static boolean isHostReachable(final String host) {
		// A one-slot array lets the worker thread hand its result back. Both sides lock on it.
		final InetAddress[] result = new InetAddress[1];
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					InetAddress addr = InetAddress.getByName(host);
					synchronized (result) {
						result[0] = addr;
					}
				} catch (Exception e) {
				}
			}
		});
		try {
			t.start();
			// Waits at most 1000 ms. A slower lookup keeps running in the background, but its
			// result is read now as null, which gives false.
			t.join(1000);
		} catch (InterruptedException e) {
			return false;
		}
		synchronized (result) {
			return result[0] != null;
		}
	}
}
