/*
 * Drives a one-at-a-time file upload queue on a process-wide Handler and relays upload events to a
 * weakly held UploadListener. getInstance creates the singleton on its first call, fixing the
 * application context and progress callback. Most messages just forward to the listener, while the
 * file-upload message picks the next file from UploadFileAdapter.files by its upload_status, marks
 * it and hands it to the uploader. currentFile is static and shared between that step and the
 * finish message, which updates its status.
 */
package app.upload2;

import cn.com.solvobex.vo.ACIMConstants;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import app.upload3.FileUploader;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.solvobex.Recorder.PlayListActivity;
import cn.com.solvobex.adapter.UploadFileAdapter;
import cn.com.lanrator.utils.FileSizeUtil;
import cn.com.solvobex.vo.IMChatUploadFileVo;

import java.io.File;
import java.lang.ref.WeakReference;

public class UploadHandler extends Handler {

    /**
     * Held weakly so the handler does not keep the listener alive; once it is collected every
     * message is ignored.
     */
    private WeakReference listenerRef;
    public static Context context;
    public static UploadHandler instance;
    public static IMChatUploadFileVo currentFile;

    FileUploader.UploadProgressListener uploadCallback = null;

    public UploadHandler(UploadListener listener) {
        this.listenerRef = new WeakReference(listener);
    }


    /**
     * Only the first call has any effect; later calls return the existing instance and ignore both
     * arguments. The listener must be a Context, or the cast throws ClassCastException.
     */
    public static UploadHandler getInstance(FileUploader.UploadProgressListener callback, UploadListener listener) {
        if (instance == null) {
            context = ((Context) listener).getApplicationContext();
            instance = new UploadHandler(listener);
            instance.uploadCallback = callback;
        }
        return instance;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);
        UploadListener listener = (UploadListener) listenerRef.get();
        if (listener == null) return;
        switch (msg.what) {
            case 9001:
                listener.onUploadStarted((IMChatUploadFileVo) msg.obj);
                break;

            case ACIMConstants.Handler_What_FileAPI_UploadFile:
                IMChatUploadFileVo fileVo = (IMChatUploadFileVo) msg.obj;
                listener.onUploadFinished(msg.arg1, fileVo);
                // The status written belongs to the shared currentFile, not to msg.obj: arg1 0
                // sets 3, any other value sets 4.
                if (currentFile != null) {
                    if (msg.arg1 == 0)
                        currentFile.upload_status = 3;
                    else
                        currentFile.upload_status = 4;
                }
                break;

            case 8001:
                listener.onUploadStarted((IMChatUploadFileVo) msg.obj);
                break;
            case 8002: {
                IMChatUploadFileVo uploadFileVo = (IMChatUploadFileVo) msg.obj;
                listener.onUploadResult(msg.arg1, uploadFileVo);
            }
            break;
            case ACIMConstants.Handler_What_file_upload: {
                //上传文件
                if (UploadFileAdapter.files != null && UploadFileAdapter.files.size() > 0) {
                    if (PlayListActivity.refreshHandler != null)
                        PlayListActivity.refreshHandler.sendEmptyMessage(0);
                }else {
                    return;
                }
                // With no current file, the first file in status 2 is taken. A current file in
                // status 4 or 5 is replaced the same way but kept if no candidate exists, and a
                // current file in any other status is kept.
                if (currentFile == null) {
                    for (int i = 0; i < UploadFileAdapter.files.size(); i++) {
                        if (UploadFileAdapter.files.get(i).upload_status == 2) {
                            currentFile = UploadFileAdapter.files.get(i);
                            break;
                        }
                    }
                } else {
                    if (currentFile.upload_status == 5 || currentFile.upload_status == 4) {
                        boolean needBreak = false;
                        for (int i = 0; i < UploadFileAdapter.files.size(); i++) {
                            if (UploadFileAdapter.files.get(i).upload_status == 2) {
                                currentFile = UploadFileAdapter.files.get(i);
                                needBreak = true;
                                break;
                            }
                        }
                        if (!needBreak)
                            break;
                    }
                }
                if (currentFile == null)
                    return;
                File filePath = new File(currentFile.filepath);
                // Status 1 is set just before the upload starts, so a later message while the file
                // still holds it does not start it again.
                if (currentFile.upload_status == 1)
                    break;
                // A path that no longer exists marks the file with status 4, which lets the next
                // message move on to another file.
                if (!filePath.exists()) {
                    currentFile.upload_status = 4;
                    break;
                }
                currentFile.upload_status = 1;
                currentFile.FileSumSize = FileSizeUtil.getPathSize(currentFile.filepath);

                SharedPreferences settingsPrefs = PrefsHelper.getPreferences(context);
                String uploadUrl = settingsPrefs.getString("uploadurl", "");
                String[] sToUrlArray = {uploadUrl};

                // Passes the entries listed under the file path, the uploadurl preference as the
                // target, and the singleton handler itself to the uploader.
                cn.com.solvobex.utils.FileUploader.uploadFiles(uploadCallback, context, 0, filePath.listFiles(), sToUrlArray, currentFile, instance);
            }
            break;

        }
    }
}
