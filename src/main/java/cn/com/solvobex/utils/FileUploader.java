/*
 * Uploads a set of files one after another on a shared thread pool and reports the outcome to a
 * Handler. uploadFiles builds one Request per file, carrying a Gson-encoded ReqFileUploadVo. It
 * passes each request to app.upload3.FileUploader.upload along with the progress listener, and
 * after the loop it posts a message holding obj to the handler.
 */
package cn.com.solvobex.utils;

import cn.com.solvobex.vo.ACIMConstants;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import cn.com.lanrator.vo.Request;
import cn.com.solvobex.Recorder.PlayListActivity;
import cn.com.solvobex.vo.ACIMPublicResultVo;
import cn.com.solvobex.vo.IMChatUploadFileVo;
import cn.com.solvobex.vo.req.ReqFileUploadVo;
import app.upload3.ACIMPublicResultParser;

import java.io.File;
import java.util.TreeMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FileUploader {
	/**
	 * The pool has twice the processor count in threads and is shared by all callers, so several
	 * upload batches can run at once while the files inside one batch stay sequential.
	 */
	public static Executor executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()*2);
	
	public static void uploadFiles(final app.upload3.FileUploader.UploadProgressListener l, final Context context,final int userId, final File[] files,final String[] fileHttpUrls, final IMChatUploadFileVo obj, final Handler handler){
		
		executor.execute(new Runnable() {
			@Override
			public void run() {
				ACIMPublicResultVo result = null;
				try {
					for (int i = 0; i < files.length;i++) {
						Request request = new Request();
						request.context = context;
						// Every request receives the whole fileHttpUrls array rather than one
						// entry per file.
						request.mIMFileHttpUrl = fileHttpUrls;
						// 设置解析结果
						request.jsonParser = new ACIMPublicResultParser();
						// 设置上传的数据
						ReqFileUploadVo fileUploadVo = new ReqFileUploadVo();
						TreeMap<String, String> param = new TreeMap<String, String>();
						// Only the last file carries isEnd = 1 and the course metadata, marking
						// the batch complete; earlier files send just the course name and the
						// user.
						if(i==(files.length-1)){
							fileUploadVo.body.isEnd = 1;
							fileUploadVo.body.startTime = obj.m_strStartTime;
							fileUploadVo.body.endTime = obj.m_strEndTime;
							fileUploadVo.body.conferenceName = obj.m_ConferenceName;
							fileUploadVo.body.course_size = obj.FileSumSize ;
							fileUploadVo.body.courseName = obj.m_CourseName;
							// Sends the static PlayListActivity.currentUserId, not the userId argument.
							fileUploadVo.body.userId = PlayListActivity.currentUserId;
						}else{
							fileUploadVo.body.isEnd = 0;
							fileUploadVo.body.courseName = obj.m_CourseName;
							fileUploadVo.body.userId = PlayListActivity.currentUserId;
						}
						param.put("data", new Gson().toJson(fileUploadVo));
						request.requestDataMap = param;
						// result is overwritten on each pass, so only the last file's response is
						// kept; with an empty files array it stays null.
						result = (ACIMPublicResultVo) app.upload3.FileUploader.upload(l, files[i], request,"file");
					}
					// obj receives the returned url only when it is non-empty; otherwise any url
					// already in obj stays.
					if (result != null && !TextUtils.isEmpty(result.url))
						obj.url = result.url;
					// Sends message 9002 with arg1 set to the last response's res, or -1. If any
					// upload throws, the handler gets message 9002 with arg1 set to -1.
					Message msg = handler.obtainMessage();
					msg.what = ACIMConstants.Handler_What_FileAPI_UploadFile;
					msg.arg1 = result == null ? -1:result.res;
					msg.obj = obj;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = handler.obtainMessage();
					msg.what = ACIMConstants.Handler_What_FileAPI_UploadFile;
					msg.arg1 = -1;
					msg.obj = obj;
					handler.sendMessage(msg);
				}
			}
		});
	}
	
}
