/*
 * Fetches and parses XML update information over HTTP, downloads an APK into a file while
 * reporting progress, and checks whether a domain resolves within one second. getUpdateInfo opens
 * the connection and hands the stream to getXmlToUpdateInfo, which pulls out three tags. testDNS
 * runs the blocking lookup in DNSResolver on its own thread and reads the result back through
 * synchronized accessors.
 */
package cn.com.weldetix.utils;

import android.app.ProgressDialog;
import android.util.Xml;

import cn.com.weldetix.vo.UpdateInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;

import org.xmlpull.v1.XmlPullParser;

public class UpdateUtil {

	/**
	 * 获取更新升级信息
	 * @param urlStr
	 * @return
	 */
	public static UpdateInfo getUpdateInfo(String urlStr){
		InputStream is = null ;
		try {
			// Any failure here or in parsing is printed and yields null; the stream is closed in
			// finally either way.
			URL url = new URL(urlStr);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(2000);
			con.setRequestMethod("GET");
			// Sends the request; the status is not compared, and getInputStream throws for error
			// statuses, ending in null.
			con.getResponseCode();
				is = con.getInputStream();
				return UpdateUtil.getXmlToUpdateInfo(is);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(is!=null){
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
	 * 得到xml格式的升级信息
	 * @param is
	 * @return
	 * @throws Exception
	 */
	public static UpdateInfo getXmlToUpdateInfo(InputStream is)throws Exception{
		UpdateInfo info = new UpdateInfo();
		XmlPullParser parser = Xml.newPullParser();                    //由android.util.Xml创建一个XmlPullParser实例
		parser.setInput(is, "UTF-8");              //设置输入流 并指明编码方式
		int eventType = parser.getEventType();
		// Only start tags named versionCode, description and apkUrl are read, via nextText; a
		// repeated tag overwrites the earlier value, and a missing one leaves that field unset.
		while(eventType != XmlPullParser.END_DOCUMENT){
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				if("versionCode".equals(parser.getName())){
					info.setVersion(parser.nextText());
				}else if("description".equals(parser.getName()))
					info.setDes(parser.nextText());
				else if("apkUrl".equals(parser.getName())){
					info.setUrl(parser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			eventType = parser.next();
		}
		return info;
	}
	
	/**
	 * 从服务器中下载APK
	 * @param urlStr
	 * @param path
	 * @param pd
	 * @return
	 * @throws Exception
	 */
	public static File getDownFile(String urlStr,String path,ProgressDialog pd) throws Exception{
		// Returns null for any status other than 200; connection and IO errors propagate to the
		// caller.
		URL url = new URL(urlStr);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setReadTimeout(5*1000);
		conn.setRequestMethod("GET");
		InputStream inputStream = conn.getInputStream();
		
		if(conn.getResponseCode()==200){
			// Progress counts bytes; getContentLength is -1 when the server sends no length. Three
			// full reads of 1024 bytes show 3072.
			pd.setMax(conn.getContentLength());
			File file = new File(path);
			try {
				FileOutputStream fos = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[1024];
					int len;
					int total=0;
					while((len=inputStream.read(buffer))!=-1){
						fos.write(buffer, 0, len);
						total+=len;
						pd.setProgress(total);
					}
					fos.flush();
				} finally {
					fos.close();
				}
			} finally {
				inputStream.close();
			}
			return file;
		}
		return null;
	}
	
	/**
	 * Holds the lookup result written by the worker thread; set and get are synchronized so the
	 * caller thread sees the stored address.
	 */
	private static class DNSResolver implements Runnable {
	    private String domain;
	    private InetAddress inetAddr;
	    
	    public DNSResolver(String domain) {
	        this.domain = domain;
	    }
	    
	    public void run() {
	        try {
	            InetAddress addr = InetAddress.getByName(domain);
	            set(addr);
	        } catch (UnknownHostException e) { }
	    }
	    
	    public synchronized void set(InetAddress inetAddr) {
	        this.inetAddr = inetAddr;
	    }
	    
	    public synchronized InetAddress get() {
	        return inetAddr;
	    }
	}

	/**
	 * True only when resolution finished within about one second. A lookup still running after the
	 * timeout keeps its thread alive but is ignored, and an interrupted wait returns false.
	 */
	public static boolean testDNS(String domain){
		try {
			//通过将getByName置于另一个线程中来避免主线程出现阻塞
			DNSResolver dr = new DNSResolver(domain);
			Thread t = new Thread(dr);
			t.start();
			t.join(1000); //设置加入t线程的超时时限为1s
			if(dr.get()==null) return false;  //dr.get()为t线程中getByName()方法的返回值
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
}
