/*
 * Takes a screenshot of the meeting's open video surface, previews it and uploads it for the
 * current room. A click on start_capture_cancel builds a timestamped .jpg path in fileName, saves
 * every open channel-110 surface to it and posts MSG_TAKE_PIC. PhotoHandler turns that into
 * MSG_TAKEPIC_DLG 500 ms later, which loads fileName into photoView. A click on start_capture_ok
 * uploads the file on a TaskExecutor thread if it exists, and dismisses either way. The worker
 * stores the parsed reply in result and posts MSG_UPLOAD_SUCCESS, so the handler shows the outcome
 * toast.
 */
package com.gallelor.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.lanrator.utils.MessageUtils;
import cn.com.lanrator.utils.TaskExecutor;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.req.ACIMPublicResultVo1;

import app.parser.FileApiResultParser;
import app.upload.HttpUploader;
import app.upload.PublicResultParser;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.MeetingStatusManager;
import com.gallelor.android.ActiveMeeting7.R;
import com.gallelor.android.util.VideoLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.TreeMap;

public class PhotoCaptureDialog2 extends Dialog implements View.OnClickListener {
    Button cancelButton = null;
    Button okButton = null;
    ImageView photoView = null;
    Context context = null;

    /**
     * Holds its initial value until the first capture click; showPhoto and the upload read
     * whatever path it holds when they run.
     */
    public String fileName = "";  //保存的文件名称
    /**
     * Created with the no-argument Handler constructor, so messages are delivered on the looper of
     * the thread that built the dialog.
     */
    public PhotoHandler handler = null;

    public PhotoCaptureDialog2(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.imm_active_photo_dlg1);
        cancelButton = (Button) findViewById(R.id.start_capture_cancel);
        okButton = (Button) findViewById(R.id.start_capture_ok);
        photoView = (ImageView) findViewById(R.id.screenphoto);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        if(handler==null) {
            handler = new PhotoHandler();
        }
        this.context = context;
        // After a 10 ms delay showPhotoTask sends MSG_SHOW_PHOTO, which loads fileName into the
        // preview.
        handler.postDelayed(showPhotoTask,10);
    }

    Runnable showPhotoTask = new Runnable() {
        @Override
        public void run() {
            Message msg = MessageUtils.obtainMessage(handler,PhotoHandler.MSG_SHOW_PHOTO);
            handler.sendMessage(msg);
        }
    };

    /**
     * Carries the file into the worker runnable through a final reference.
     */
    public class FileHolder {
        public File file;
    }

    /**
     * Written by the upload worker and read by handleMessage after MSG_UPLOAD_SUCCESS arrives.
     */
    ACIMPublicResultVo1 result;

    /**
     * Builds a Request carrying the context, the url array and a PublicResultParser. On a
     * TaskExecutor thread it adds room_id to the TreeMap parameters and sends the file under the
     * field name file. Once send returns, MSG_UPLOAD_SUCCESS is posted whatever came back, and the
     * handler judges success from result.res.
     */
    public void uploadPhoto() {
        FileApiResultParser parser = null;
        final String[] urls = {parser.lastUrl};
        final File file = new File(fileName);
        final Request request = new Request();
        request.context = context;
        request.mIMFileHttpUrl = urls;
        request.jsonParser = new PublicResultParser();
        final HttpUploader uploader;
        uploader = null;
        TreeMap<String, String> params = new TreeMap<>();
        final FileHolder holder = new FileHolder();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                holder.file = file;
                request.requestDataMap = params;
                params.put("room_id", ActiveMeeting7Activity.roomId);
                result = (ACIMPublicResultVo1) uploader.send(null, holder.file, request, "file");
                handler.sendEmptyMessage(PhotoHandler.MSG_UPLOAD_SUCCESS);
            }
        });

    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.start_capture_cancel) {
            //生成截屏，保存成图片到沙盒文件夹中
            String currentTime = ToastUtils.getCurrentTime();
            // The name is currentUserId, then _android_, then the current time as yyyyMMddHHmmss,
            // so two captures within the same second produce the same path.
            fileName = ActiveMeeting7Activity.appStoragePath + "iactiveupload/" + MeetingStatusManager.currentUserId + "_android_"
                    + ToastUtils.formatTime(ToastUtils.parseTime(currentTime).longValue(), "yyyyMMddHHmmss") + ".jpg";
            Log.e("m_filename", "m_filename=" + fileName);
            // Index 0 of surfaceList is skipped, and every open surface on channel 110 is saved to
            // the same fileName.
            for (int i = 1; i < ActiveMeeting7Activity.instance.surfaceList.size(); i++) {
                if (ActiveMeeting7Activity.instance.surfaceList.get(i).getChannel() == 110) {
                    if (ActiveMeeting7Activity.instance.surfaceList.get(i).isVideoOpen()) {
                        VideoLayout.saveScreenshot(ActiveMeeting7Activity.instance.surfaceList.get(i).drawTextureView,
                                ActiveMeeting7Activity.instance.surfaceList.get(i).container,
                                ActiveMeeting7Activity.instance.getWindowManager(), fileName);
                    }
                }
            }
            // The preview is not loaded at once: MSG_TAKE_PIC schedules MSG_TAKEPIC_DLG 500 ms
            // later, and that message loads fileName.
            Message msg = MessageUtils.obtainMessage(handler,PhotoHandler.MSG_TAKE_PIC);
            handler.sendMessage(msg);
        } else if (v.getId() == R.id.start_capture_ok) {
            //表示有生成截屏图片文件
            File fileImg = new File(fileName);
            // Upload starts only when the screenshot file exists; otherwise a toast is shown, and
            // the dialog is dismissed in both cases.
            if(fileImg.exists()){
                Log.e("Camera_photo_Dlg", "SetUploadDataList m_uploadFileName=" + fileName);
                uploadPhoto();
                this.dismiss();
            }
            else{   //未生成截屏文件
                Toast.makeText(context,R.string.iactive_image_file_not_generated, Toast.LENGTH_SHORT).show();
                this.dismiss();            //关闭该对话框
            }
        }
    }

    /**
     * Loads the bitmap only when filePath names a regular file, closes the stream after decoding
     * and sets the result on photoView; exceptions are printed and leave the preview unchanged.
     */
    public void showPhoto(String filePath) {
        try {
            FileInputStream is = null;
            File file = new File(filePath);
            if (file.isFile()) {
                try {
                    is = new FileInputStream(filePath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                if (is != null) {
                    is.close();
                }
                BitmapDrawable bd = new BitmapDrawable(bitmap);
                photoView.setImageDrawable(bd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * MSG_SHOW_PHOTO and MSG_TAKEPIC_DLG both reload fileName into the preview, and MSG_TAKE_PIC
     * only adds the delay. MSG_UPLOAD_SUCCESS reports success only when result is present with res
     * 200, and shows the error toast otherwise.
     */
    private class PhotoHandler extends Handler {
        public static final int MSG_SHOW_PHOTO = 1;
        public static final int MSG_TAKE_PIC = 2;
        public static final int MSG_TAKEPIC_DLG = 3;
        public static final int MSG_UPLOAD_SUCCESS = 4;
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TAKE_PIC:
                    this.sendEmptyMessageDelayed(MSG_TAKEPIC_DLG, 500);
                    break;
                case MSG_SHOW_PHOTO:
                    showPhoto(fileName);
                    break;
                case MSG_TAKEPIC_DLG:
                    showPhoto(fileName);
                    break;
                case MSG_UPLOAD_SUCCESS:
                    if (result != null) {
                        if (result.res == 200) {
                            ActiveMeeting7Activity.instance.initToast(context.getString(R.string.imm_dialog_upload_success));
                        } else {
                            ActiveMeeting7Activity.instance.initToast(context.getString(R.string.imm_dialog_upload_error));
                        }
                    } else {
                        ActiveMeeting7Activity.instance.initToast(context.getString(R.string.imm_dialog_upload_error));
                    }
                    break;
            }
        }


    }

}
