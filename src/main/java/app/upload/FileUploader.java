/*
 * Runs one multipart upload on a shared thread pool and reports the outcome to a Handler. The form
 * fields come from the current meeting room, the current user and the upload item.
 * HttpUploader.send does the POST, moving on to the next URL in the array when a server fails. Any
 * url the server returns is written back into the same IMChatUploadFileVo1 sent as message.obj, so
 * the Handler sees the updated item.
 */
package app.upload;

import cn.com.solvobex.vo.ACIMConstants;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.req.ACIMPublicResultVo1;
import cn.com.lanrator.vo.req.IMChatUploadFileVo1;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.MeetingStatusManager;

import java.io.File;
import java.util.TreeMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FileUploader {

    /**
     * Shared by every upload; the pool has twice as many threads as CPU cores, for example 8
     * threads on a 4-core device.
     */
    public static Executor executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2);

    public static void upload(
            final HttpUploader.UploadTask uploadTask,
            final Context context,
            final int uploaderType,//具体作用未知
            final File file,
            final String[] uploadUrl,
            final IMChatUploadFileVo1 uploadFile,
            final Handler handler) {
        // The caller's thread returns at once; results arrive only through the handler.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // If anything here throws, message 9002 is still sent, with arg1 set to -1.
                try {
                    Request request = new Request();
                    request.context = context;
                    request.mIMFileHttpUrl = uploadUrl;
                    request.jsonParser = new PublicResultParser();
                    TreeMap<String, String> treeMap = new TreeMap<String, String>();
                    treeMap.put("roomid", ActiveMeeting7Activity.roomId);
                    treeMap.put("userid", "" + MeetingStatusManager.currentUserId);
                    treeMap.put("imgtype", "" + uploadFile.m_imgtype);
                    treeMap.put("filename", uploadFile.m_CourseName);
                    request.m_imgtype = uploadFile.m_imgtype;
                    request.requestDataMap = treeMap;
                    ACIMPublicResultVo1 rvo = ((ACIMPublicResultVo1) HttpUploader.send(uploadTask, file, request, "file"));
                    // An empty or missing url leaves the item's previous url in place.
                    if (rvo != null && (!TextUtils.isEmpty(rvo.url))) {
                        uploadFile.url = rvo.url;
                    }

                    Message message = handler.obtainMessage();
                    message.what = ACIMConstants.Handler_What_FileAPI_UploadFile;
                    // arg1 carries the server's res or code value. A null result becomes -1: every
                    // URL failed, a network or JSON error occurred, or the body was empty.
                    message.arg1 = (rvo != null ? rvo.res : -1);
                    message.obj = uploadFile;
                    handler.sendMessage(message);
                } catch (Exception ex) {
                    handler.sendMessage(handler.obtainMessage(ACIMConstants.Handler_What_FileAPI_UploadFile, -1, 0, uploadFile));
                }
            }
        });
    }
}
