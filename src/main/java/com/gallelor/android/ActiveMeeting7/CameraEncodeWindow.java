/*
 * Captures camera preview frames through the legacy Camera API into a TextureView, thins them
 * toward a target frame rate, hands them to an AvcEncoder and passes the encoded bytes to native
 * send calls. Settings move from the activity's config into currentSettings through loadSettings,
 * then are copied into targetSettings, which the preview, the encoder and the native session read.
 * startPreview opens a camera, applyCameraParameters picks a preview size and creates or resizes
 * the PreviewFrameProcessor, and then that processor is registered as the buffer callback. Every
 * frame must hand previewBuffer back to the camera or delivery stops. In external stream mode the
 * encoder reads the YUV bytes that showBitmap built instead of camera frames.
 */
package com.gallelor.android.ActiveMeeting7;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.core.math.MathUtils;

import com.belrelor.android.Natives.NativeFuncs;
import com.gallelor.android.util.ImageUtils;

import cn.com.lanrator.utils.Logger;
import data.global.app.config.ArrangementState;
import data.global.app.config.ConfigStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

public class CameraEncodeWindow  implements TextureView.SurfaceTextureListener,View.OnClickListener,View.OnTouchListener
{
	/**
	 * One encode configuration; currentSettings holds what was loaded from config or the UI, and
	 * targetSettings holds what the camera, encoder and native session use.
	 */
	public class CameraSettings
	{
		public int width = 640;
		public int height = 480;
		public int frameRate = 15;
		public int quality = 1;
		public int bitrate = 384;
		public int encodeMode = 1;
		
		CameraSettings()
		{			
		}
		/**
		 * Copies all six fields so that reconfigureIfChanged can compare the two instances field
		 * by field.
		 */
		CameraSettings(CameraSettings a)
		{
			width = a.width;
			height = a.height;
			frameRate = a.frameRate;
			quality = a.quality;
			bitrate = a.bitrate;
			encodeMode = a.encodeMode;
		}
	};
	
	// Runnable that saves one frame JPEG to disk
	private class FrameSaveTask implements Runnable {
		private final byte[] frameData;
		private final File target;
		/**
		 * True when saveFrame rotated the frame for portrait, so the buffer's width and height are
		 * swapped.
		 */
		boolean rotated=false;
		FrameSaveTask(byte[] data, File out,boolean b) { frameData = data; target = out; rotated=b;}
		@Override
		public void run() {
			try {
				// Dimensions are read from targetSettings when the task runs, not when it is
				// posted.
				int iwidth = targetSettings.width;
				int iheight =targetSettings.height;

				YuvImage yuv = null;
				// A rotated buffer is height wide, so a 640x480 target is wrapped as a 480x640
				// image.
				if (rotated) {

					iwidth = targetSettings.height;
					iheight = targetSettings.width;

					yuv = new YuvImage(frameData, ImageFormat.NV21, iwidth, iheight, null);

				} else {
					yuv = new YuvImage(frameData, ImageFormat.NV21, iwidth, iheight, null);
				}



				ByteArrayOutputStream output = new ByteArrayOutputStream();
				// The frame is compressed to JPEG at quality 80 in memory, decoded to a Bitmap and
				// written again at quality 100; any exception is swallowed, so a failed save
				// leaves no trace.
				yuv.compressToJpeg(new Rect(0, 0, iwidth, iheight), 80, output);
				Bitmap bmp = BitmapFactory.decodeByteArray(output.toByteArray(), 0, output.size());

				FileOutputStream fos = new FileOutputStream(target);
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
				output.close();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Camera buffer callback; for each frame it serves a pending save, drops frames to hold the
	 * target rate, converts and encodes the frame, sends the result and then re-queues the shared
	 * buffer.
	 */
	public class PreviewFrameProcessor implements Camera.PreviewCallback{
		/**
		 * Handle returned by nativeCompressBegin; zero means no native session is open.
		 */
		public long nativeHandle = 0;
		/**
		 * Camera frame size; setFrameSize derives the 16-aligned padded size from it.
		 */
		private int bufferWidth = 0;
		private int bufferHeight = 0;
		private int  fpsCount = 0;
		/**
		 * Start time of the current 3-second window in which frames are counted to measure the
		 * delivered rate.
		 */
		private long fpsWindowStart = 0;
		private int  framesInWindow = 0;
		
		private Boolean needsPadding = false;
		/**
		 * skipCounter counts frames toward skipTarget, the spacing of kept or dropped frames
		 * computed in onPreviewFrame.
		 */
		int skipCounter = 0;
		int skipTarget = 0;
		int paddedWidth = 0;
		int paddedHeight = 0;
		int paddedFrameSize = 0;
		/**
		 * Encoder output buffer, kept across frames and reallocated only when its size no longer
		 * fits the current path.
		 */
		byte[] convertBuffer = null;
		
		//Constructor
		public PreviewFrameProcessor(int width, int height){
			setFrameSize( width, height);
		}
		
		/**
		 * Closes the native session if the object is collected while compression is still on.
		 */
		protected void finalize(){
			if((nativeHandle != 0) && (compressing))
				NativeFuncs.nativeCompressEnd(nativeHandle);
			nativeHandle = 0;
		}
		
		
		/**
		 * The whole body sits in one try so that, whatever fails, the outer catch still re-queues
		 * previewBuffer and the camera keeps delivering frames.
		 */
		public synchronized void onPreviewFrame(byte[] data, Camera previewCamera){
			try
			{
			if (ActiveMeeting7Activity.instance == null)
				return;
			if (data == null || data.length == 0)
				return;
			// handle save-current-frame requests before any recording/streaming checks
			if (pendingSave) {
				pendingSave = false;
				saveFrame(data, outputPath);
				// When compression is off, saveFrame queued the buffer only for this capture, so
				// the method ends here without re-queuing it.
				if (!compressing) return;
			}
				
			// Frame thinning runs only when content is not streaming, callState is not 1 and
			// autoConnect is on; otherwise every frame goes to the encoder.
			if(!activity.contentStreaming && ActiveMeeting7Activity.callState != 1 && ActiveMeeting7Activity.autoConnect){
					// External stream keeps one frame in five: counts 0, 5, 10 pass and all others
					// re-queue the buffer and return.
					if(externalStream){
						if(frameCounter % 5 != 0){
							frameCounter++;
							camera.addCallbackBuffer(previewBuffer);
							return;
						} else {
							frameCounter++;
						}
					} else {
					// The rate is measured over 3-second windows; for example 75 frames in one
					// window gives fpsCount 25, which holds until the next window closes.
					long now = System.currentTimeMillis();
					framesInWindow++;
					if (fpsWindowStart == 0) fpsWindowStart = now;
					if ((now - fpsWindowStart) >= 3000) {
						fpsCount = framesInWindow / 3;
						framesInWindow = 0;
						fpsWindowStart = now;
					}

					// At least double the target keeps one frame in round(fps/target): 45 fps at
					// target 15 gives skipTarget 3, so every third frame passes. Below double, one
					// frame in round(fps/(fps-target)) is dropped: 25 fps at target 15 gives 25/10
					// = 2.5, rounded half-up to 3, so every third frame is dropped.
					if (fpsCount > targetSettings.frameRate) {
						if (fpsCount >= 2 * targetSettings.frameRate) {
							skipCounter++;
							// parseRoundedInt returns -1 if parsing fails, and then skipCounter
							// exceeds skipTarget, so the frame passes.
							skipTarget = parseRoundedInt( "" + (double) fpsCount / targetSettings.frameRate);
							if ((skipCounter == skipTarget) || (skipCounter > skipTarget)) {
								skipCounter = 0;
							} else {
								camera.addCallbackBuffer(previewBuffer);
								return;
							}
						} else {
							skipCounter++;
							// fpsCount is above the target in this branch, so the divisor is
							// positive.
							skipTarget = parseRoundedInt( "" + (double) fpsCount / (fpsCount - targetSettings.frameRate));
							if (skipCounter == skipTarget) {
								skipCounter = 0;
								camera.addCallbackBuffer(previewBuffer);
								return;
							}
						}
					}
					}
			}
		if (compressing) {
			if(encoder != null){
				int resultlength = 0;
				// External stream encodes the static jpegData bytes from bitmapToYuv; the output
				// buffer is sized to ImageUtils width times height.
				if(jpegData != null && externalStream){
					if(convertBuffer == null || convertBuffer.length < ImageUtils.width * ImageUtils.height)
						convertBuffer = new byte[ImageUtils.width * ImageUtils.height];
					resultlength = encoder.encodeFrame(jpegData, convertBuffer);
				} else if(needsPadding){
					if(convertBuffer == null || convertBuffer.length != paddedFrameSize)
						convertBuffer = new byte[paddedFrameSize];
					NativeFuncs.nativeNv21ToNv12NG(data, convertBuffer, bufferWidth, bufferHeight, paddedWidth, paddedHeight, encoder.convertToNv12 ? 1:0);
					resultlength = encoder.encodeFrame(convertBuffer, convertBuffer);
				}
				else {
					// Aligned frames are encoded directly; the output buffer is sized once from
					// the first frame's length.
					if(convertBuffer == null) convertBuffer = new byte[data.length];
					resultlength = encoder.encodeFrame(data, convertBuffer);
				}
				// A positive result is the count of encoded bytes in convertBuffer.
				if (resultlength > 0) {
					try {
						// External stream sends with ImageUtils dimensions and type 0, then
						// re-queues the buffer and returns before the byte tally.
						if(jpegData != null && externalStream){
							bufferWidth = ImageUtils.width;
							bufferHeight = ImageUtils.height;
							NativeFuncs.nativeSendCmpVideo(bufferWidth, bufferHeight, convertBuffer, resultlength, encoder.codecType, 0);
							camera.addCallbackBuffer(previewBuffer);
							return;
						}
						int nType = 0;
						if (activity.contentStreaming) {
							nType = 110;
						}

						// Running total of encoded bytes kept on the first surface's videoData;
						// stopCompression sets it back to zero.
						ActiveMeeting7Activity.instance.surfaceList.get(0).videoData.nGetDataLength += resultlength;

						// Portrait sends height and width swapped. Outside callState 1 and content
						// streaming, the height sent is bufferHeight*9/16 rounded up to a multiple
						// of 16: 480 gives 270, plus 15 is 285, and shifting right then left by 4
						// gives 272.
						if (!ActiveMeeting7Activity.isLandscape) {
							int sendHeight = bufferWidth;
							if (ActiveMeeting7Activity.callState != 1 && !activity.contentStreaming) {
								sendHeight = bufferHeight * 9 / 16 + 15 >> 4 << 4;
							}
							NativeFuncs.nativeSendCmpVideo(bufferHeight, sendHeight, convertBuffer, resultlength, encoder.codecType, nType);
						} else if (encoder.codecType == 3) {
							NativeFuncs.nativeSendCmpVideo(bufferWidth, bufferHeight, convertBuffer, resultlength, encoder.codecType, 0);
						} else if (bufferHeight != 720 && bufferHeight != 240 && bufferHeight != 288 ) {
							NativeFuncs.nativeSendCmpVideo(bufferWidth, bufferHeight, convertBuffer, resultlength, encoder.codecType, 0);
						} else {
							NativeFuncs.nativeSendCmpVideo(bufferWidth, bufferHeight + 16, convertBuffer, resultlength, encoder.codecType, 0);
						}
					} catch (java.lang.Exception e) {
					}
				}
			}
		}
			
		// With setPreviewCallbackWithBuffer the camera fills only buffers that have been queued,
		// so handing this one back is what makes the next frame arrive.
		camera.addCallbackBuffer(previewBuffer);
			}catch(Exception e){
				try{ if (camera != null) camera.addCallbackBuffer(previewBuffer); }catch(Exception e2){}
			}
		}
		
		/**
		 * Does nothing unless compression is on; releases the encoder, ends the native session,
		 * then clears the flags and the output buffer.
		 */
		public void stopCompression(){
			try{
			if (!compressing) return;
			Logger.logVerbose("ActiveMeeting7","StartVideoCompress  StopVideoCompress");
			if(encoder!=null) {
				encoder.release();
				encoder = null;
			}
			compressStartTime = 0;
			
			if(nativeHandle != 0) NativeFuncs.nativeCompressEnd(nativeHandle);
			
			compressing = false;
			nativeHandle = 0;
			convertBuffer = null;
			ActiveMeeting7Activity.instance.surfaceList.get(0).videoData.nGetDataLength = 0;
			}catch(Exception e){}
		}
		
		/**
		 * External stream replaces the given size with the ImageUtils size. Padding rounds each
		 * side up to 16: 640x360 pads to 640x368, giving a frame of 640*368*3/2 = 353280 bytes;
		 * 352x288 and 1280x720 need no padding.
		 */
		public void setFrameSize(int width, int height){
			if(externalStream){
				width = ImageUtils.width;
				height = ImageUtils.height;
			}
			bufferWidth = width;
			bufferHeight = height;
			paddedWidth = (width % 16 == 0) ? width : (width + (16 - width % 16));
			paddedHeight = (bufferHeight % 16 == 0) ? bufferHeight : (bufferHeight + (16 - bufferHeight % 16));
			paddedFrameSize = paddedWidth * paddedHeight * 3/2;
			
			needsPadding = (bufferWidth % 16 != 0) || (bufferHeight % 16 != 0);
		}
		
		/**
		 * Needs an open camera and does nothing while compression is on. The buffer holds one
		 * preview frame: for 640x480 NV21 at 12 bits per pixel that is 460800 bytes.
		 */
		void startCompression(){
			try{
			if (camera == null) return;
			if (compressing) return; 
			
			// allocate buffer
			if ((previewBuffer == null) || ((previewBuffer.length != bufferWidth * bufferHeight * ImageFormat.getBitsPerPixel(cameraParameters.getPreviewFormat()) / 8)) ) { 
				previewBuffer = new byte[bufferWidth * bufferHeight * ImageFormat.getBitsPerPixel(cameraParameters.getPreviewFormat()) / 8];
			}
			camera.addCallbackBuffer(previewBuffer); 
			
			// encodeMode 0 selects modeDefault, 1 selects modeAlternate, and any other value keeps
			// modeDefault.
			int mode = modeDefault;
			if(activeSettings.encodeMode == 0){
				mode = modeDefault;
			}
			
			if(activeSettings.encodeMode == 1){
				mode = modeAlternate;
			}
			
			// Quality 0, 1 and other values map to 50, 60 and 80, halved in alternate mode, so
			// quality 1 there gives 30.
			int ref = 80;
			if (targetSettings.quality == 0)
				ref = 50;
			else if (targetSettings.quality == 1)
				ref = 60;
			else 
				ref = 80;
			
			if (mode == modeAlternate)
			ref = ref/2;
			
			
			 // The encoder gets width and height swapped in portrait, while the native session
			 // below always gets the unswapped camera size.
			 if(ActiveMeeting7Activity.isLandscape)
			 {
				 encoder = new AvcEncoder(activity,bufferWidth, bufferHeight, targetSettings.frameRate, targetSettings.bitrate,false);
			}
			else
			 {
				 encoder = new AvcEncoder(activity,bufferHeight, bufferWidth, targetSettings.frameRate, targetSettings.bitrate,false);
			 }
			// When isH265Camera is set, the mode passed is 10 instead of the chosen one.
			nativeHandle = NativeFuncs.nativeCompressBegin(bufferWidth, bufferHeight, targetSettings.frameRate, ref, targetSettings.bitrate, MeetingStatusManager.isH265Camera ? 10 : mode, previewBuffer, true);
			compressing = true;
			
			// Publishes the frame size and rate on the first surface's videoData.
			ActiveMeeting7Activity.instance.surfaceList.get(0).videoData.nWidth = bufferWidth;
			ActiveMeeting7Activity.instance.surfaceList.get(0).videoData.nHeight = bufferHeight;
			ActiveMeeting7Activity.instance.surfaceList.get(0).videoData.m_frame_rate = targetSettings.frameRate;
			}catch(Exception e){}
		}//startCompression
	} // class PreviewFrameProcessor
	
	
	/**
	 * Shared across instances and re-read after each setParameters, so it mirrors the last
	 * parameters read back from whichever camera is open.
	 */
	public static Camera.Parameters	cameraParameters 			= null;
	public static boolean				multiCamera 				= false;
	/**
	 * Mode values that startCompression passes to nativeCompressBegin.
	 */
	static int modeDefault=1;

	static int modeAlternate=3;

	public Camera camera = null;
	public boolean previewEnabled = true;
	public boolean keepPreview = true;
	/**
	 * Read and written by the PreviewFrameProcessor as well; true between startCompression and
	 * stopCompression.
	 */
	public boolean compressing = false;
	public boolean autoStartPreview = true;
	/**
	 * When set, frames are encoded from jpegData at the ImageUtils size instead of from the
	 * camera.
	 */
	public boolean externalStream = false;
	public boolean showCloseButton = false;
	public int frameCounter = 0;
	public PreviewFrameProcessor previewProcessor = null;
	public ImageButton		cameraSwitchButton = null;
	/**
	 * The one callback buffer shared by startPreview, startCompression, saveFrame and
	 * onPreviewFrame.
	 */
	private byte[] previewBuffer = null;
	public AvcEncoder encoder=null;
	public Bitmap displayBitmap=null;
	public Bitmap overlayBitmap=null;
	/**
	 * Holds the YUV bytes that showBitmap builds from the displayed bitmap.
	 */
	public static byte[] jpegData=null;
	ActiveMeeting7Activity activity;
	public String outputPath="";
	File outputFile=null;
	/**
	 * Set by saveFrame and cleared by the next onPreviewFrame, which then saves that frame.
	 */
	boolean pendingSave=false;
	byte[] encodedBuffer=null;
	public LinearLayout settingsLayout = null;
	private Spinner fpsSpinner = null;
	private Spinner sizeSpinner = null;
	private Spinner qualitySpinner = null;
	private Spinner bitrateSpinner = null;
	public CameraSettings currentSettings = null;
	public CameraSettings targetSettings = null;
	long compressStartTime;
	private ArrangementState activeSettings;
	private String[] fpsOptions;
	private String[] sizeOptions;
	private String[] bitrateOptions;
	private TextureView textureView;  //texture view currently in use
	SurfaceTexture surfaceTexture;
	
	/**
	 * currentSettings must be filled by loadSettings before targetSettings copies it. When the
	 * activity's isClosing2 is set, the window starts in external stream mode with preview off.
	 */
	public CameraEncodeWindow(Context context)
	{
		try
		{
			previewEnabled = true;
		  activity = (ActiveMeeting7Activity)context;
		  if(activity.isClosing2){
			  externalStream = true;
			  previewEnabled = false;
		  }
		  currentSettings = new CameraSettings();
		  loadSettings();
		  targetSettings = new CameraSettings(currentSettings);

		  
		  cameraSwitchButton = new ImageButton(context);
		  cameraSwitchButton.setBackgroundResource(R.drawable.imm_camara_change);
		  cameraSwitchButton.setAlpha(50);
		  
		  cameraSwitchButton.setOnClickListener(new View.OnClickListener() {
			  public void onClick(View v) {
				  switchCamera();
			  }
		  });
		  
		  	if (getCameraCount() > 1){
			  cameraSwitchButton.setVisibility(View.GONE);
		  	}else{
		  		cameraSwitchButton.setVisibility(View.GONE);
		  	}
		}
		catch(Exception e){}
	}




public void setPreviewWidth(int value) {
	if(!ActiveMeeting7Activity.isCameraSwitched) {
		// Height is value*width/height, so 480 with a 640x480 setting gives a 480x640 view.
		FrameLayout.LayoutParams cameraParams = new FrameLayout.LayoutParams(value, (value * currentSettings.width / currentSettings.height), Gravity.CENTER);
		textureView.setLayoutParams(cameraParams);
	}
}
									

	
	private void loadSettings(){
		activeSettings = activity.conferenceConfig;
		
		currentSettings.frameRate = activeSettings.fps;
		currentSettings.quality = activeSettings.quality;
		
		// cameraSize must be "width*height". A missing '*' makes substring throw.
		String sizeText = activeSettings.cameraSize;
		String widthText = sizeText.substring(0, sizeText.indexOf('*'));
		String heightText = sizeText.substring(sizeText.indexOf('*')+1);
		currentSettings.width = Integer.parseInt(widthText);
		currentSettings.height = Integer.parseInt(heightText);
		
		currentSettings.bitrate = activeSettings.bitrate;
		// Content streaming, callState 1 or autoConnect off all replace the loaded size, bitrate
		// and rate with 1280x720, 1024 and 30.
		if(ActiveMeeting7Activity.contentStreaming || ActiveMeeting7Activity.callState == 1  || !ActiveMeeting7Activity.autoConnect){
			currentSettings.width = 1280;
			currentSettings.height = 720;
			currentSettings.bitrate = 1024;
			currentSettings.frameRate = 30;
		}
		
		currentSettings.encodeMode = activeSettings.encodeMode;
	}//loadSettings
	
	
	/**
	 * Writes back rate, quality, bitrate and size in the same "width*height" form loadSettings
	 * parses; encodeMode is not written.
	 */
	private void saveSettings(){
		activeSettings.fps = currentSettings.frameRate;
		activeSettings.quality = currentSettings.quality;
		activeSettings.bitrate = currentSettings.bitrate;
		activeSettings.cameraSize = "" + currentSettings.width + "*" + currentSettings.height;
		ConfigStore.save(activity, activeSettings);
	}//saveSettings
	
	/**
	 * The UI values reach targetSettings only through the saved config, because
	 * reconfigureIfChanged reloads from it.
	 */
	private void applySettings(){
		//save settings
		saveSettings();
		reconfigureIfChanged();
	}//applySettings
	
	
	/**
	 * Drops the camera reference without calling release, so stopPreview has to run first for the
	 * device to be freed; activeSlot returns to 1.
	 */
	public void reset(){
		activeSettings = null;
		textureView = null;
		camera = null;
		keepPreview = true;
		compressing = false;
		autoStartPreview = true;
		activity = null;
		previewProcessor = null;
		ActiveMeeting7Activity.activeSlot = 1;
		cameraParameters 			= null;
		multiCamera 				= false;
		cameraSwitchButton = null;
		previewBuffer = null;
	}

	
	/**
	 * Sets auto focus and starts a focus pass; when it succeeds and the camera is not switched,
	 * the callback moves to continuous focus.
	 */
	public void triggerAutoFocus(){
		if (camera == null) return;
		
		try{
			cameraParameters = camera.getParameters();
			// set a common focus mode
			if (cameraParameters != null){
				cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				camera.setParameters(cameraParameters);
			}
		}
		catch(Exception e){}

		camera.autoFocus(new Camera.AutoFocusCallback() {
			@Override
			public void onAutoFocus(boolean bActiveFocus, Camera camera) {
				Logger.logInfo("cameranew", "onautofocus rcv success="+bActiveFocus);

				if(bActiveFocus) {
					try{
						if(!ActiveMeeting7Activity.isCameraSwitched){
							setContinuousFocus();
						}
					}catch(Exception e){
						Logger.logInfo("VidEncWindow", "initCamera err");
						e.printStackTrace();
					}
				}
			}});
	}
	
	public void restartCompression(){
		if(compressing) {
			previewProcessor.stopCompression();
			previewProcessor.startCompression();
		}
	}
	
	/**
	 * Before opening a camera, this clears the rate counters so measurement starts fresh and
	 * releases any camera already open. It opens activeSlot when several cameras exist, otherwise
	 * camera 0; if the open fails, camera stays null and the method returns.
	 */
	public void startPreview(){	
		try
 		{
		if(ActiveMeeting7Activity.isCameraSwitched || ActiveMeeting7Activity.audioOnly || !previewEnabled) {
			previewEnabled = false;
			return;
		}
		Log.e("VidEncWindow", "VidEncWindow StartPreview");
		if(previewProcessor != null){
			previewProcessor.skipCounter = 0;
			previewProcessor.skipTarget = 0;
			previewProcessor.fpsCount = 0;
			previewProcessor.fpsWindowStart = 0;
			previewProcessor.framesInWindow = 0;
		}
		stopPreview();
		activity.canRestore = true;
		int cameraInUse = 0;
		if (Build.VERSION.SDK_INT >= 9) { // Build.VERSION_CODES.GINGERBREAD) {
			if (Camera.getNumberOfCameras() > 1){
				multiCamera = true;
				try {
					camera = Camera.open(ActiveMeeting7Activity.activeSlot);
					cameraInUse = ActiveMeeting7Activity.activeSlot;
				} catch (Exception e1) {
					e1.printStackTrace();
					cameraInUse = 0;
				}
			}
			else {
				try {
					camera = Camera.open(0);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
		else {
			try {
				camera = Camera.open(); // attempt to get a Camera instance
			} catch (Exception e) {
				// Camera is not available (in use or does not exist)
				e.printStackTrace();
			}
		}
		if (camera == null) return;
		try{
		cameraParameters = camera.getParameters();
		}catch(Exception e){}
		if (cameraParameters == null) return;
		
		// applyCameraParameters may create the PreviewFrameProcessor, so it runs before the
		// processor is registered as the callback.
		applyCameraParameters();
		setCameraOrientation(activity,cameraInUse,camera);
		
		try {
			if(!ActiveMeeting7Activity.isCameraSwitched){
				camera.setPreviewTexture(surfaceTexture);
			}
		} catch (Exception e) {
			camera.release();
			camera = null;
			e.printStackTrace();
			return;
		}
		 
 		try{
		// The buffer is queued here only while compressing; otherwise startCompression or
		// saveFrame queues it.
		if (compressing)
			camera.addCallbackBuffer(previewBuffer);//buffer is set by previewProcessor when compression starts
		
		camera.setPreviewCallbackWithBuffer(previewProcessor);
		cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		camera.startPreview();
 		}
 		catch(Exception e){}
		
		triggerAutoFocus();
		
		activity.setMediaEnabled(true);
		
		ActiveMeeting7Activity.instance.surfaceList.get(0).videoData.nWidth = targetSettings.width;
			ActiveMeeting7Activity.instance.surfaceList.get(0).videoData.nHeight = targetSettings.height;
			ActiveMeeting7Activity.instance.surfaceList.get(0).videoData.m_frame_rate = targetSettings.frameRate;

		}catch(Exception e){}
		
	}//startPreview()
	
	
	/**
	 * Stops frames, removes the callback and then releases the device, in that order, so no
	 * callback runs against a released camera.
	 */
	public void stopPreview(){
		try{
		activity.canRestore = false;
		if (camera == null) return;
		
		camera.stopPreview();
		camera.setPreviewCallbackWithBuffer(null);
		//release the camera for other applications
		camera.release();
		camera = null;
		}catch(Exception e){}				
	}
	
	
	public void switchCamera(){
		try{
		// Only with several cameras: flips activeSlot between 0 and 1 and reopens the preview on
		// the other slot.
		if (multiCamera) {
			if (ActiveMeeting7Activity.activeSlot == 1) ActiveMeeting7Activity.activeSlot = 0;
			else ActiveMeeting7Activity.activeSlot = 1;
			stopPreview();
			startPreview();
			previewEnabled = true;
		}
		}
		catch(Exception e){}
	}//switchCamera

	
	//re-instantiate preview processor, encoder, preview buffers, camera preview callback and compressor
	public void selectPreviewSize(){
		// Picks the first supported size, in the camera's list order, that is smaller than the
		// target in both width and height, raises it to at least 352x288, and falls back to
		// 352x288 when none qualifies. For a list 1920x1080, 1280x720, 640x480 and a 1280x720
		// target, it picks 640x480.
		if(ActiveMeeting7Activity.isCameraSwitched)
			return;
		Camera.Size maxAreaSize = null;
		Camera.Parameters p = null;

		previewProcessor.stopCompression();
		camera.stopPreview();
		try{
			p = camera.getParameters();
		}catch(Exception e){
			Logger.logDebug("VidEncWindow", " get Camera parameters failed");
		}
		if (p == null) return;

		int width = 352;
		int height = 288;


		List<Camera.Size> sizeList= p.getSupportedPreviewSizes();



		for (Camera.Size candidateSize : sizeList) {
			if (candidateSize.width < targetSettings.width && candidateSize.height < targetSettings.height) {
				maxAreaSize = candidateSize;
				break;
			}
		}

		if(maxAreaSize != null){
			if((maxAreaSize.width<352) || (maxAreaSize.height<288)){
				maxAreaSize.width = 352;
				maxAreaSize.height = 288;
			}
			width = maxAreaSize.width;
			height = maxAreaSize.height;
		}
		// Both settings take the chosen size, so the next reconfigureIfChanged sees no size change
		// from this step.
		currentSettings.frameRate = targetSettings.frameRate;
		currentSettings.width = width;
		currentSettings.height = height;
		currentSettings.quality = targetSettings.quality;
		currentSettings.bitrate = targetSettings.bitrate;
		currentSettings.encodeMode = targetSettings.encodeMode;
		
		targetSettings.width = width;
		targetSettings.height = height;
		
		try{
			camera.setParameters(p);
		}catch(Exception e){
			e.printStackTrace();
			return;
		}

		try{
		cameraParameters = camera.getParameters();
		}catch(Exception e){}
		if (cameraParameters == null) return;

		cameraParameters.setPreviewSize(width, height);
		// A new processor is built for the new size and compression restarts on it at the end,
		// where startCompression reallocates the buffer to match.
		previewProcessor = new PreviewFrameProcessor(width, height);
		
		try{
			camera.setPreviewTexture(surfaceTexture);
		} catch (Exception e) {
			camera.release();
			camera = null;
			e.printStackTrace();
			return;
		}
		
		try{
			camera.addCallbackBuffer(previewBuffer);
			camera.setPreviewCallbackWithBuffer(previewProcessor);
			
			try{
			camera.setParameters(cameraParameters);
			}catch(Exception e){}
			camera.startPreview();
		}
		catch(Exception e){}

		ActiveMeeting7Activity.instance.surfaceList.get(0).videoData.nWidth = targetSettings.width;
		ActiveMeeting7Activity.instance.surfaceList.get(0).videoData.nHeight = targetSettings.height;
		ActiveMeeting7Activity.instance.surfaceList.get(0).videoData.m_frame_rate = targetSettings.frameRate;

			previewProcessor.startCompression();
	}
	
	public int getCameraCount(){
		try{
		// The camera count is only available from API 9; earlier levels report one camera.
		if (Build.VERSION.SDK_INT >= 9) { 
			return Camera.getNumberOfCameras(); 
		}
		}catch(Exception e){}
		// api < 9 has only one camera
		return 1;
	}

	public void setContinuousFocus(){
		try{
		if (camera == null) return;
		
		// Any running focus pass is cancelled before the focus mode changes.
		camera.cancelAutoFocus();
			cameraParameters = camera.getParameters();
			cameraParameters.setPictureFormat(ImageFormat.JPEG);
			if (cameraParameters == null) return;
			
			cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		}
		catch(Exception e){
			Logger.logInfo("VidEncWindow", "initCamera err");
			e.printStackTrace();
			return;
		}
		try{
			camera.setParameters(cameraParameters);
		}catch(Exception e){}
	}
	
	//check if any settings has changed and update current settings ; then re-start preview.
	public void reconfigureIfChanged(){
		try{
		// Reloads config into currentSettings; if any of the six fields differs from
		// targetSettings, the target takes the new values and the preview is reopened with them.
		loadSettings();
		if (currentSettings.frameRate != targetSettings.frameRate || 
			currentSettings.width != targetSettings.width ||
			currentSettings.height != targetSettings.height ||
			currentSettings.quality != targetSettings.quality ||
			currentSettings.bitrate != targetSettings.bitrate ||
			currentSettings.encodeMode != targetSettings.encodeMode) {
			targetSettings = new CameraSettings(currentSettings);
			startPreview();
		}
		}catch(Exception e){}
	}
	
	public void reloadSettings(){
		loadSettings();
	}
	
	public void onClick(View v) {
		int id = v.getId();
  		if (id == R.id.imm_button_defult)
		{
			// The default button only moves the spinners; nothing is applied until the OK button
			// is pressed.
			sizeSpinner.setSelection(1);
			fpsSpinner.setSelection(0);
			qualitySpinner.setSelection(0);
			bitrateSpinner.setSelection(1);
		}
  		else if (id == R.id.imm_button_ok)
		{
			//fps
			int spinnerSelectedIndex = fpsSpinner.getSelectedItemPosition();
			currentSettings.frameRate = Integer.parseInt(fpsOptions[spinnerSelectedIndex]);
			//camera size
			spinnerSelectedIndex = sizeSpinner.getSelectedItemPosition();
			String strSize = sizeOptions[spinnerSelectedIndex];
 			String st1 = strSize.substring(0,strSize.indexOf('*'));
 			String st2 = strSize.substring(strSize.indexOf('*')+1);
 			currentSettings.width = Integer.parseInt(st1);
 			currentSettings.height = Integer.parseInt(st2);
			currentSettings.quality = qualitySpinner.getSelectedItemPosition();
			//bitrate
			spinnerSelectedIndex = bitrateSpinner.getSelectedItemPosition();
			// Bitrate position 0 means 0; other entries are parsed up to their first space.
			if(spinnerSelectedIndex == 0){
				currentSettings.bitrate = 0;
			}
			else{
				String strbitrate = bitrateOptions[spinnerSelectedIndex];
				st1 = strbitrate.substring(0,strbitrate.indexOf(' '));
				currentSettings.bitrate = Integer.parseInt(st1);
			}
			applySettings();
  			Logger.logVerbose("ActiveMeeting7","camera setting fps= " + currentSettings.frameRate + "quality= " + currentSettings.quality + 
  					"width= " + currentSettings.width + "Height= " + currentSettings.height);
  			// Reloads the settings from config after saving them.
  			reloadSettings();
		}
		else if  (id == R.id.imm_button_cancel)
		{
			// Cancel discards spinner changes by reloading currentSettings from config.
			reloadSettings();  //restore settings
		}
		else if (id == R.id.imm_btn_audio_apply)
		{
		}
	}

	/**
	 * Without image sending, this turns the camera on or off. With image sending, turning preview
	 * off switches to external stream and restarts compression, while audio-only closes the
	 * camera. Otherwise it leaves external stream and reopens the camera.
	 */
	public void togglePreview(){
		try{
		previewEnabled = !previewEnabled;
		if(!MeetingStatusManager.imageSendEnabled){
			externalStream = false;
			if(previewEnabled && !ActiveMeeting7Activity.audioOnly){
				startPreview();
			} else{
				stopPreview();
				activity.setMediaEnabled(false);
			}
			onIdle();
		} else if((!previewEnabled && !externalStream) || ActiveMeeting7Activity.audioOnly) {
			activity.videoControlImage.setImageResource(R.drawable.imm_menu_camera_close);
			if(ActiveMeeting7Activity.audioOnly) {
				stopPreview();
				previewEnabled = false;
				activity.setMediaEnabled(false);
				return;
			}
			externalStream = true;
			if(compressing) {
				previewProcessor.stopCompression();
				previewProcessor.startCompression();
			}
		} else {
			externalStream = false;
			previewEnabled = true;
			startPreview();
		}
		}catch(Exception e){}
	}
	
	public void onIdle(){
	
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		try{
		// The texture is kept even if the preview does not start, so a later startPreview can
		// attach to it.
		surfaceTexture = surface;
		if (ActiveMeeting7Activity.instance.isActive) {
			if(ActiveMeeting7Activity.isCameraSwitched){
								return;
			}
			if (keepPreview) {
				if (camera == null && previewEnabled) {
						startPreview();
				}
			}
		}
		}catch(Exception e){}
	}
	
	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
	}
	
	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		surfaceTexture = surface;
		try{
			// Closes the camera when the texture goes away, since the preview can no longer draw
			// to it.
			if (keepPreview) {
				stopPreview();
			}
		}catch(Exception e){}
		// Returning true lets the TextureView release the SurfaceTexture.
		return true;
	}
	
	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Each touch-down starts a focus pass; returning false leaves the event to other handlers.
		switch(event.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
				triggerAutoFocus();
		}
		return false;
	}
	
	//preview via texture
	public void bindTextureView(TextureView textureView, int defaultCameraWidth, int defaultCameraHeight, int defaultBitRate){
		try{
		this.textureView = textureView;
		textureView.setSurfaceTextureListener(this);
		textureView.setOnTouchListener(this);
		// keepPreview follows autoStartPreview and decides whether texture events open and close
		// the camera.
		if (autoStartPreview) {
			keepPreview = true;
		}
		else keepPreview = false;
		}catch(Exception e){}
	}

	/**
	 * First pass keeps sizes within 0.05 of the requested aspect ratio and picks the one closest
	 * in height; if none match, a second pass picks the closest height of all. For 640x480 with
	 * 1280x720, 800x600 and 320x240 on offer, 800x600 wins, 120 rows off against 240. It returns
	 * null for a null or empty list.
	 */
	private Camera.Size findClosestSize(List<Camera.Size> sizes, int width, int height)
	{
		Camera.Size result = null;
		if(sizes != null)
		{
			try
			{
			// Prefer a size with the requested aspect ratio, closest in height
			double reqRatio = ((double)(width)) / height;
			Iterator<Camera.Size> camSizes = sizes.iterator();
			double curDiff = Double.MAX_VALUE;
			double ratioTolerance = 0.05;

			while (camSizes.hasNext())
			{
				Camera.Size s = camSizes.next();
				final double ratio = (double) s.width / s.height;

				if (Math.abs(ratio - reqRatio) <= ratioTolerance)
				{
					if (Math.abs(s.height - height) < curDiff)
					{
						curDiff = Math.abs(s.height - height);
						result = s;
					}
				}
			}
			
			if (result == null)
			{
				curDiff = Double.MAX_VALUE;
				camSizes = sizes.iterator();
				while (camSizes.hasNext())
				{
					Camera.Size s = camSizes.next();
					if (Math.abs(s.height - height) < curDiff)
					{
						curDiff = Math.abs(s.height - height);
						result = s;
					}
				}
			}
			}
			catch(Exception e){}
		}
		return result;
	}

	public void applyCameraParameters() {
		Camera.Parameters paramCam = null;
		try {
			if (camera == null) {
			return;
		}
			try {
			paramCam = camera.getParameters();
		} catch (Exception e) {}
		if (paramCam == null) {
			return;
		}
		List<Camera.Size> tmpSizes = paramCam.getSupportedPreviewSizes();
		Camera.Size preferredSize = null;
		// If no size is found, preferredSize is null and the outer catch ends the method before
		// setParameters.
		preferredSize = findClosestSize(tmpSizes, targetSettings.width, targetSettings.height);

		List<Integer> tmpFps = paramCam.getSupportedPreviewFrameRates();
		if (null != tmpFps) {
			for (int i = tmpFps.size() - 1; i > 0; i--) {
				Integer first = tmpFps.get(i);
				Integer second = tmpFps.get(i - 1);
				if((second < first && first <= targetSettings.frameRate) 
									    || (second > first && first >= targetSettings.frameRate)){
										    break;
				}
		}
			if (tmpFps.size() == 1) {
				Integer first = tmpFps.get(0);
				Integer second = tmpFps.get(0);
	    }
	    }
		
		if(targetSettings != null)
		{
			paramCam.setPreviewSize(preferredSize.width, preferredSize.height);
		}

		List<int[]> tmpFpsRange= paramCam.getSupportedPreviewFpsRange();
		Logger.logVerbose("vidEncWindow", "Support Preview FPS Range List :  ");
		boolean fWrite=false;
		// Logs each supported fps range; a minimum of 1000 or more marks the list as scaled by
		// 1000, so the target is compared in the same units.
		for(int i=0; i< tmpFpsRange.size(); i++)
		{
			int range[] = (int[])tmpFpsRange.get(i);
			Logger.logVerbose("vidEncWindow", "< " + i + " > Min = " + range[0] + "  Max = " + range[1]);
			if (range[0]>=1000)
				fWrite = true;
			if (range[1]>=(fWrite?targetSettings.frameRate*1000:targetSettings.frameRate))
				break;
	  }

		    paramCam.getSupportedPreviewFormats();
			// Preview format is fixed to NV21, the layout that onPreviewFrame and the native
			// conversion expect.
			paramCam.setPreviewFormat(ImageFormat.NV21);

		try{
			camera.setParameters(paramCam);
		}
		catch(Exception e){
			e.printStackTrace();
			return;
		}

		try{
			cameraParameters = camera.getParameters();
		}catch(Exception e){}
		if (cameraParameters == null) return;

		 // A new processor needs no restart because compression is not running yet; a size change
		 // resizes the existing one and restarts compression so the encoder and buffer match.
		 if(previewProcessor == null){
			 previewProcessor = new PreviewFrameProcessor(cameraParameters.getPreviewSize().width, cameraParameters.getPreviewSize().height);
			 return;
		 } else if(previewProcessor.bufferWidth != cameraParameters.getPreviewSize().width || previewProcessor.bufferHeight != cameraParameters.getPreviewSize().height){
			// The assignments set the new size first, then setFrameSize recomputes the padding
			// from it.
			previewProcessor.setFrameSize(previewProcessor.bufferWidth = cameraParameters.getPreviewSize().width, previewProcessor.bufferHeight = cameraParameters.getPreviewSize().height);
			Logger.logVerbose("VidEncWindow", "width="+ previewProcessor.bufferWidth +"; height="+previewProcessor.bufferHeight);
		 }
		 restartCompression();
		} catch (Exception e) {}

	}

	public static void setCameraOrientation(Activity activity,int cameraId,Camera cameraNative) throws Exception {
		try {
			Camera.CameraInfo info = new Camera.CameraInfo();
			try{
				Camera.getCameraInfo(cameraId, info);
			}catch(Exception e){
				e.printStackTrace();
			}

			int degrees = 0;
			int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
			switch (rotation) {
				case Surface.ROTATION_0:
					degrees = 0;
					break;
				case Surface.ROTATION_90:
					degrees = 90;
					break;
				case Surface.ROTATION_180:
					degrees = 180;
					break;
				case Surface.ROTATION_270:
					degrees = 270;
					break;
			}

			int result;
			// Front cameras are mirrored, so the sum is inverted: orientation 270 with rotation 90
			// gives 360 mod 360, which is 0. Back cameras subtract: orientation 90 with rotation 0
			// gives 90.
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				result = (info.orientation + degrees) % 360;
				result = (360 - result) % 360;  // compensate the mirror
			} else {  // back-facing
				result = (info.orientation - degrees + 360) % 360;
			}

			cameraNative.setDisplayOrientation(result);
		}catch(Exception e){}
	}

 	public void saveFrame(byte[] data, String path){
		try{
			if(camera == null)
				return;
			outputPath = path; 
			// With no data this only queues the buffer and sets pendingSave; the next preview
			// frame calls back here with real bytes.
			if(data == null){
				if(!this.compressing){
					if(this.previewBuffer == null || (this.previewBuffer.length != targetSettings.width*targetSettings.height*ImageFormat.getBitsPerPixel(cameraParameters.getPreviewFormat())/8)){
						previewBuffer = new byte[targetSettings.width*targetSettings.height*ImageFormat.getBitsPerPixel(cameraParameters.getPreviewFormat())/8];
					}
					pendingSave = true;
					camera.addCallbackBuffer(previewBuffer); 
				} else
					// data not ready yet; previewProcessor will write it once available
					pendingSave = true;
				return;
			}
			try{
				outputFile = new File (outputPath);
				if(!outputFile.exists())
					outputFile.createNewFile();
			}catch (Exception e) {}
			if(encodedBuffer == null || encodedBuffer.length != data.length)
				encodedBuffer = new byte[data.length];
			// Copied into encodedBuffer before the portrait rotation, so the camera's buffer is
			// not altered.
			NativeFuncs.nativeencodedatacopy(data, 0, encodedBuffer, 0, data.length);
			if(!ActiveMeeting7Activity.isLandscape){
				encodedBuffer = NativeFuncs.nativecameraYUV420To90Scale169(encodedBuffer, targetSettings.width, targetSettings.height, targetSettings.width, ActiveMeeting7Activity.activeSlot);
			}

			// The JPEG work runs as a FrameSaveTask posted to uiHandler rather than on the camera
			// callback.
			if(!ActiveMeeting7Activity.isLandscape)
				ActiveMeeting7Activity.uiHandler.post(new FrameSaveTask(encodedBuffer,outputFile, true) );
			else
				ActiveMeeting7Activity.uiHandler.post(new FrameSaveTask(encodedBuffer,outputFile, false) );
		}catch(Exception ex){};
	}


	/**
	 * Converts ARGB pixels with integer BT.601 formulas into a Y plane followed by interleaved U,V
	 * pairs, one pair per 2x2 block, in width*height*3/2 bytes. For white, Y is (220*255+128)>>8 =
	 * 219, plus 16 gives 235. A trailing odd row or column is skipped.
	 */
	public static byte[] bitmapToYuv( @NonNull  Bitmap bitmap) {

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int index =0;
		int index2;
		int r;
		int g;
		int b;
		int y;
		int u;
		int v;
		int frameSize = width * height;
		int[] argb = new int[frameSize];

		bitmap.getPixels(argb, 0, width, 0, 0, width, height);

		byte [] yuv = new byte[frameSize*3/2];

		int paddedWidth = width & ~0x01;
		int paddedHeight = height & ~0x01;
		for (int j = 0; j <paddedHeight ; j++) {
			for (int i = 0; i < paddedWidth; i++) {
				index2 =j*width+i;
				r = (argb[index2] >> 16) & 0xff;
				g = (argb[index2] >> 8) & 0xff;
				b =  argb[index2]  & 0xff;
				y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
				yuv[j*paddedWidth+i] = (byte) MathUtils.clamp(y,16, 255);

				if(j%2==0 && i%2==0)
				{
					u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
					u = MathUtils.clamp(u,0, 255);
					v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
					v = MathUtils.clamp(v,0, 255);


					// i is even here, so U lands on an even offset after the Y plane and V
					// directly after it.
					index = j/2*paddedWidth+frameSize+i;
					yuv[index++] = (byte) u;
					yuv[index++] = (byte) v;



				}


			}

		}

		return yuv;
	}

	/**
	 * Rounds half-up and returns -1 on any parse failure: "2.5" gives 3, "1.6666666666666667"
	 * gives 2.
	 */
	private int parseRoundedInt(String positiveIn)
	{
		int value= -1;
		try{

			BigDecimal a=new BigDecimal(positiveIn).setScale(0, BigDecimal.ROUND_HALF_UP);
			String b=a.toString();
			value= Integer.parseInt(b);

		}
		catch (Exception ecx)
		{
			ecx.printStackTrace();
		}
		return value;
	}

	/**
	 * Steps targetSettings among 352x288 at 128 and 15 fps, 640x480 at 512 and 30, and 1280x720 at
	 * 1024 and 30, from prev_width. A prev_width of 640 with a 1280 target gives 640x480; 1280
	 * with a 640 target gives 1280x720; 1920 with a 640 target gives 1280x720. It returns true
	 * only when it changed something.
	 */
	public boolean selectResolution(int prev_width)
	{
		boolean isChanged = false;


		// Reject resolution change when external stream is active
		if(externalStream)
			return isChanged;

		// Hex bounds read as 640 (0x280) and 1280 (0x500); a target already at or above the tier
		// above prev_width is left alone.
		if(prev_width <= 352){
			if(targetSettings.width < 0x280) return isChanged;
		} else if(prev_width <= 0x280){
			if(targetSettings.width < 0x500) return isChanged;
		} else if(prev_width > 0x280){
			if(prev_width==0x500 && targetSettings.width!=0x500) {
				isChanged = true;
				targetSettings.width = 1280;
				targetSettings.height = 720;
				targetSettings.bitrate = 1024;
				targetSettings.frameRate = 30;
				return isChanged;
			}
			else if(targetSettings.width > 0x280)
				return isChanged;
		}

		if(prev_width == targetSettings.width) return isChanged;
		else if(prev_width >= 0x500 && targetSettings.width>0x280) return isChanged;

		if(prev_width <= 352){
			targetSettings.width = 0x160;
			targetSettings.height = 0x120;
			targetSettings.bitrate = 128;
			targetSettings.frameRate = 15;
			isChanged = true;
		} else if(prev_width < 0x500){
			targetSettings.width = 0x280;
			targetSettings.height = 0x1e0;
			targetSettings.bitrate = 512;
			targetSettings.frameRate = 30;
			isChanged = true;
		} else if(prev_width <= 0x780){
			targetSettings.width = 0x500;
			targetSettings.height = 0x2d0;
			targetSettings.bitrate = 1024;
			targetSettings.frameRate = 30;
			isChanged = true;
		}
		return isChanged;
	}

	public void adjustFrameRate(){
		// With a configured rate of 10 or more, the target rate is halved down to a floor of 10:
		// 30 gives 15, and 15 gives 10. Otherwise it becomes 5.
		if(activeSettings.fps >= 10)
			targetSettings.frameRate = (targetSettings.frameRate / 2) > 10 ? (targetSettings.frameRate / 2):10;
		else
			targetSettings.frameRate = 5;
	}

	public void showBitmap(Bitmap bitmap){

		// The previous display bitmap is recycled before it is replaced, so it must no longer be
		// drawn anywhere.
		if(displayBitmap != null)
			displayBitmap.recycle();

		displayBitmap = ImageUtils.addWatermark(activity,bitmap,overlayBitmap,"123",R.drawable.iactiveimg1);

		ActiveMeeting7Activity.instance.cameraControlLayout.setBackground(new BitmapDrawable(ActiveMeeting7Activity.instance.getResources(),displayBitmap));


		try{

			// The watermarked bitmap is converted to YUV for the external stream path of
			// onPreviewFrame; a failure leaves jpegData unchanged.
			jpegData=bitmapToYuv(displayBitmap);

			String jpegDataLengthtext="imageData.length: "+jpegData.length;

		}
		catch (Exception exc)
		{

		}

	}

}
