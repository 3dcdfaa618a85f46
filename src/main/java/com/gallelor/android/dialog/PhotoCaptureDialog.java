/*
 * Shows a dialog that saves a camera frame to a JPEG file, previews it, and on confirmation hands
 * the file to the meeting activity for upload. The constructor posts captureTask, which sends
 * message 1 to CaptureHandler. The handler saves a frame under a timestamped name in
 * uploadFileName and schedules message 3, which decodes that file into photoView. The cancel
 * button saves a fresh frame the same way, so it acts as a retake. The OK button uploads whatever
 * file uploadFileName points to.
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
import android.widget.TextView;

import cn.com.lanrator.utils.MessageUtils;
import cn.com.lanrator.utils.ToastUtils;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.MeetingStatusManager;
import com.gallelor.android.ActiveMeeting7.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class PhotoCaptureDialog extends  Dialog implements View.OnClickListener{

	Button cancelButton = null;
	Button okButton = null;
	TextView tipText = null;
	ImageView photoView = null;
	/**
	 * Checked by message 1: while it is 0, a frame is saved at once; any other value makes the
	 * handler repost captureTask every 1000 ms instead.
	 */
	int captureState = 0;
	/**
	 * Path of the latest saved frame; the OK button uploads only when a file exists at this path.
	 */
	public String uploadFileName = "";
	
	public PhotoCaptureDialog(Context context, int theme) {
		super(context, theme);
		
		setContentView(R.layout.imm_active_photo_dlg);//加载界面内容
		this.cancelButton = (Button)findViewById(R.id.start_capture_cancel);
		this.okButton = (Button)findViewById(R.id.start_capture_ok);
		this.photoView = (ImageView)findViewById(R.id.screenphoto);
		this.cancelButton.setOnClickListener(this);
		this.okButton.setOnClickListener(this);
		
		this.tipText = (TextView)findViewById(R.id.upload_tv);
		this.tipText.setText(R.string.imm_dialog_jieping_dshare);
		
		// Field initializers, including handler = null, run before this body, so the handler
		// created here is not overwritten later.
		if(this.handler == null) {
			this.handler = new CaptureHandler();
		}
		
		// Capture starts 10 ms after construction, on the thread whose looper the no-argument
		// Handler constructor bound to.
		this.handler.postDelayed(this.captureTask,10);
	}
	
	/**
	 * Does nothing when the path is not a regular file; exceptions thrown inside are printed
	 * rather than propagated to the caller.
	 */
	public void loadPhoto(String filename){
		 try{
			 FileInputStream is = null;
			 File file = new File(filename);
			 
			 if(file.isFile()){
				 try {  
					 is = new FileInputStream(filename);  
				    } catch (IOException e) {  
				        e.printStackTrace();  
				    }  
				    Bitmap bitmap = BitmapFactory.decodeStream(is);  
				    if (is != null) {
				        try {
				            is.close();
				        } catch (IOException e) {
				            e.printStackTrace();
				        }
				    }
				    BitmapDrawable drawable = new BitmapDrawable(bitmap);
				    photoView.setImageDrawable(drawable);
			 }
			 
		 } catch(Exception e){
			 e.printStackTrace();
		 }
	}

	public CaptureHandler handler = null;
	
	/**
	 * Only posts message 1, so the capture work itself runs in handleMessage on the handler's
	 * thread.
	 */
	Runnable captureTask = new Runnable(){
        public void run() {
        	Message msg = MessageUtils.obtain(handler, 1);
        	handler.sendMessage(msg);
        }
    }; 

	@Override
	public void onClick(View paramView) {
		if(paramView.getId() == R.id.start_capture_cancel) {
			String timeSTR =  ToastUtils.getCurrentTime();
			Long timeValue = ToastUtils.parseTime(timeSTR);
			String date = ToastUtils.formatTime(timeValue, "yyyyMMddHHmmss");
			// The name is the storage path, then iactiveupload/, the user id, _android_, a
			// yyyyMMddHHmmss stamp and .jpg, so two saves within the same second reuse one name.
			this.uploadFileName = ActiveMeeting7Activity.appStoragePath + "iactiveupload/" + MeetingStatusManager.currentUserId + "_android_" + date + ".jpg";
			ActiveMeeting7Activity.instance.cameraHelper.saveFrame(null, this.uploadFileName);
			Log.e("Camera_photo_Dlg", "SetUploadDataList m_uploadFileName=" + this.uploadFileName);
			// Message 2 only schedules message 3, so the new frame is shown 500 ms later instead
			// of immediately.
			Message msg = MessageUtils.obtain(handler, 2);
        	handler.sendMessage(msg);
		} else if(paramView.getId() == R.id.start_capture_ok){
			File uploadFile = new File(this.uploadFileName);
			// If no frame file was written, OK just closes the dialog without uploading.
			if(uploadFile.exists()) {
				Log.e("Camera_photo_Dlg", "SetUploadDataList m_uploadFileName=" + this.uploadFileName);
				ActiveMeeting7Activity.instance.uploadChatFile(uploadFile, ActiveMeeting7Activity.huiKongUploadImg.type);
				this.dismiss();
			} else {
				this.dismiss();
			}
		
		}
	}
	
	// 1: capture a frame, 2: frame captured, 3: show the saved photo
	private class CaptureHandler extends Handler {
		
		public CaptureHandler(){
			
		}
		
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
             switch(msg.what)
             {
                 case 1:
                 {
                	 if(captureState == 0)
                	 {
                		String timeSTR =  ToastUtils.getCurrentTime();
             			Long timeValue = ToastUtils.parseTime(timeSTR);
             			String date = ToastUtils.formatTime(timeValue, "yyyyMMddHHmmss");
             			uploadFileName = ActiveMeeting7Activity.appStoragePath + "iactiveupload/" + MeetingStatusManager.currentUserId + "_android_" + date + ".jpg";
             			ActiveMeeting7Activity.instance.cameraHelper.saveFrame(null, uploadFileName);
             			Log.e("Camera_photo_Dlg", "SetUploadDataList m_uploadFileName=" + uploadFileName);
                     	 // Loading is deferred by 500 ms rather than done right after saveFrame
                     	 // returns.
                     	 sendEmptyMessageDelayed(3, 500);
                	 }
                	 else {
                		 // While captureState is not 0, the whole message-1 path is retried a
                		 // second later.
                		 PhotoCaptureDialog.this.handler.postDelayed(PhotoCaptureDialog.this.captureTask,1000);
                	 }
                    break;
                 }
                 case 2:
                 {
                    sendEmptyMessageDelayed(3, 500);
                    break;
                 }
                 case 3:
                 {
                	 PhotoCaptureDialog.this.loadPhoto(PhotoCaptureDialog.this.uploadFileName);
                    break;
                 }
            }
		}
	};
}
