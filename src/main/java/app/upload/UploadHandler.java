/*
 * Drives a one-at-a-time upload queue on the thread that owns the singleton Handler. A trigger
 * message picks an item from UploadQueue.uploadList with upload_status 2, marks it 1, builds one
 * URL per dbCallList server and hands the item to FileUploader. The finish message passes the
 * result to the listener and marks currentFile 3 when arg1 is 0, or 4 otherwise; a later trigger
 * can then move on to the next waiting item. The shared static currentFile links these steps.
 */
package app.upload;

import cn.com.solvobex.vo.ACIMConstants;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import cn.com.lanrator.utils.FileSizeUtil;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.UserLoginTool;
import cn.com.lanrator.vo.req.IMChatUploadFileVo1;

import com.belrelor.android.Natives.ConfigInfo;

import java.io.File;
import java.lang.ref.WeakReference;

public class UploadHandler extends Handler {
    /**
     * Only the first call creates the instance; later calls return it unchanged and ignore their
     * uploadTask and listener. The listener must also be a Context, since its application context
     * is kept for preference lookups.
     */
    public static UploadHandler getInstance(HttpUploader.UploadTask uploadTask, UploadListener listener){
        if(instance == null){
            appContext = ((Context) listener).getApplicationContext();
            instance = new UploadHandler(listener);
            instance.uploadTask = uploadTask;
        }
        return instance;
    }
    public static Context appContext;
    public static UploadHandler instance;
    public static IMChatUploadFileVo1 currentFile;
    HttpUploader.UploadTask uploadTask = null;

    /**
     * Held weakly so the handler, which lives in a static field, does not keep the listener alive.
     */
    private WeakReference listenerRef;

    public UploadHandler(UploadListener listener) {
        this.listenerRef = new WeakReference(listener);
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        super.handleMessage(message);
        UploadListener listener = (UploadListener) listenerRef.get();
        // Messages are dropped only when the listener is gone while ConfigInfo.isLogined is true.
        if (listener == null && ConfigInfo.isLogined) {
            return;
        }
        try {
            switch (message.what) {
                case 8001:
                    listener.onFileAdded(((IMChatUploadFileVo1) message.obj));
                    break;
                case 9001:
                    IMChatUploadFileVo1 fileVo = (IMChatUploadFileVo1)message.obj;
                    listener.onFileAdded(fileVo);
                    break;
                case ACIMConstants.Handler_What_FileAPI_UploadFile:
                    IMChatUploadFileVo1 uploadFile = (IMChatUploadFileVo1)message.obj;
                    listener.onUploadFinished(message.arg1, uploadFile);
                    if(currentFile != null ){
                        if(message.arg1 == 0){
                            currentFile.upload_status = 3;
                        }else{
                            currentFile.upload_status = 4;
                        }
                    }
                    break;
                case 8002:
                    IMChatUploadFileVo1 changedFile = (IMChatUploadFileVo1)message.obj;
                    listener.onStatusChanged(message.arg1, changedFile);
                    break;
                case ACIMConstants.Handler_What_file_upload:
                    if(UploadQueue.uploadList != null && UploadQueue.uploadList.size() > 0){
                        if(currentFile == null){
                            for(int i=0;i<UploadQueue.uploadList.size();i++){
                                if(UploadQueue.uploadList.get(i).upload_status==2){
                                    currentFile = UploadQueue.uploadList.get(i);
                                    break;
                                }
                            }
                        }else if(currentFile.upload_status == 5 ||currentFile.upload_status == 4){
                            boolean hasWaitingFile = false;
                            for(int i=0;i<UploadQueue.uploadList.size();i++){
                                if(UploadQueue.uploadList.get(i).upload_status==2){
                                    currentFile = UploadQueue.uploadList.get(i);
                                    hasWaitingFile =true;
                                    break;
                                }
                            }
                            if(!hasWaitingFile){
                                return;
                            }
                        }
                        if(currentFile == null){
                            return;
                        }
                        File file = new File(currentFile.filepath);
                        // Status 1 marks an upload in flight, so a repeated trigger during it
                        // returns without starting a second one.
                        if(currentFile.upload_status == 1){
                            return;
                        }
                        if(!file.exists()){
                            currentFile.upload_status = 4;
                            return;
                        }

                        // Set before the upload is queued so the status 1 check above holds from
                        // this point on.
                        currentFile.upload_status = 1;
                        currentFile.FileSumSize = FileSizeUtil.getPathSize(currentFile.filepath);
                        String[] mIMFileHttpUrl = new String[cn.com.lanrator.utils.UserLoginTool.dbCallList.size()];
                        String ip = PrefsHelper.getString(PrefsHelper.getPreferences(appContext),"imm_dbcall_host");
                        for (int i = 0; i < cn.com.lanrator.utils.UserLoginTool.dbCallList.size(); i++) {
                            // Each URL is the stored imm_dbcall_host prefix plus the server's
                            // ip:port and the upload path. The array follows dbCallList order,
                            // which sets the failover order in HttpUploader.
                            mIMFileHttpUrl[i] = ip + cn.com.lanrator.utils.UserLoginTool.dbCallList.get(i).serverip + ":" + cn.com.lanrator.utils.UserLoginTool.dbCallList.get(i).serverport+"/rcs_upload/fileapi/";
                        }

                        FileUploader.upload(uploadTask, appContext, 0, file, mIMFileHttpUrl, currentFile,UploadHandler.instance);
                    }
                    break;
            }
        } catch (Exception ex) {
            // If starting an upload fails after the item was marked 1, the item is put in status 4
            // so the next trigger can move past it.
            if (message.what == ACIMConstants.Handler_What_file_upload && currentFile != null && currentFile.upload_status == 1) {
                currentFile.upload_status = 4;
            }
        }
    }

}
