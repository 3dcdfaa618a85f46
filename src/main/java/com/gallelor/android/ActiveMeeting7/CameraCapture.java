/*
 * Connects a glasses camera, reached through ALGlassSDK and CameraClient, to the meeting video
 * pipeline. The constructor starts the SDK, sets the LCD preview, creates the CameraClient with
 * its callbacks, and opens it if the activity allows restoring. When the device opens, the phone
 * camera preview is stopped and the phone's compression state moves here. When the device closes
 * or detaches, compression moves back to the phone camera. Each frame in onFrameAvailable is
 * copied, or padded and converted, then encoded by AvcEncoder and sent through NativeFuncs.
 * startCompression creates both the AvcEncoder and a native compress handle, and stopCompression
 * releases both.
 */
package com.gallelor.android.ActiveMeeting7;

import android.view.Surface;

import cn.valvivia.glass.camera.client.CameraClient;
import cn.valvivia.glass.camera.client.ICameraClientCallback;
import cn.valvivia.glass.camera.client.ICameraClientFrameCallback;
import cn.valvivia.glass.sdk.ALGlassSDK;
import cn.valvivia.glass.sdk.core.data.DeviceType;
import cn.valvivia.glass.sdk.core.listener.IDeviceStateListener;
import cn.valvivia.glass.sdk.core.listener.IFactoryTestResultCallback;
import cn.valvivia.glass.sdk.core.utils.SystemUtils;

import cn.com.lanrator.utils.Logger;
import com.belrelor.android.Natives.NativeFuncs;

/** Camera Capture
 *
 */
public class CameraCapture implements ICameraClientFrameCallback, IFactoryTestResultCallback, IDeviceStateListener

{
	
	/** Frame Callback */
	public CameraCapture frameCallback = null;
	
	/**
	 * Set only once startCompression has created both encoders, and it gates frame encoding. When
	 * the glasses go away it is ORed into cameraHelper.compressing so the phone camera resumes
	 * encoding.
	 */
	public boolean compressing = false;
	/** Encoder */
	public AvcEncoder encoder = null;
	
	/** Camera Client */
	public CameraClient camera;
	private ICameraClientCallback cameraCallback;

	
	/** Camera Activity */
	public ActiveMeeting7Activity activity = null;
	
	/**
	 * Sized to width*height*3/2 in startCompression and handed to the native compressor; the copy
	 * path in onFrameAvailable enlarges it when a frame is bigger.
	 */
	private byte[] encodeBuffer = null;
	/**
	 * A value of 0 means no native compressor is open.
	 */
	public long compressHandle = 0;
	static int qualityLevel = 3;
	
	public boolean cameraOpen = false;
	
	public int previewWidth = 1280;
	public int previewHeight = 720;
	public int previewMode = 1;
	
	/**
	 * Set by setPreviewSize when either preview dimension is not a multiple of 16; it selects the
	 * padding conversion in onFrameAvailable.
	 */
	private Boolean useNv12Convert = false;
	
	int alignedPreviewWidth;
	int alignedPreviewHeight;
	/**
	 * These are computed only by setPreviewSize, which onDeviceOpen calls after startCompression;
	 * until then they are 0.
	 */
	int frameBufferSize;
	byte[] outputBuffer = null;

	/** Constructor */
	public CameraCapture(ActiveMeeting7Activity activity)
	{
		this.activity = activity;
		frameCallback = this;
		
		// The SDK is initialised only when there is no instance and this is not a remote process,
		// with the device type taken from FeatureFlags; the calls below then use getInstance
		// directly.
		if(ALGlassSDK.getInstance() == null && !SystemUtils.isRemoteProcess(activity)) {
			ALGlassSDK.init(activity, (FeatureFlags.ar9Enabled ? DeviceType.AR9 : DeviceType.ARX));
		}
		
		ALGlassSDK.getInstance().registerDeviceStateListener(this);
		ALGlassSDK.getInstance().setLCDPower(false);
		ALGlassSDK.getInstance().setLCDCameraPreview(true);

		camera = new CameraClient(this.activity);
        createCameraCallback();
        camera.setCameraCallback(cameraCallback);
        camera.setFrameAvailableCallback(frameCallback);
        if(camera != null && camera.isPreview()) {
        	camera.resetPreviewParameter(previewWidth, previewHeight, previewMode);
        }
        // The camera is opened only if activity.canRestore is set; otherwise media is disabled.
        openCameraIfReady();
	}
	
	/** Close camera */
	public void closeCamera()
	{
		// canRestore is cleared so that a later openCameraIfReady leaves the camera closed and
		// media disabled.
		if(camera!= null && camera.isOpen()) {
			camera.release();
		}
		activity.canRestore = false;
		activity.setMediaEnabled(false);
	}
	
	public void createCameraCallback() {
		cameraCallback = new ICameraClientCallback() {
            @Override
            public void onPreviewStart() {
            	// The Surface is created once from the activity's preview texture and reused on
            	// every preview start.
            	if(previewSurface == null) {
            		previewSurface = new Surface(activity.cameraPreview.getSurfaceTexture());
            	}
            	
            	if(camera != null) {
            		// must be called after the surface has been created.
            		camera.addSurface(previewSurface);
            	}
            }

            @Override
            public void onPreviewStop() {
            	try {
            		if(camera != null) {
            			camera.removeSurface(previewSurface);

            		}
            	}
            	catch(Exception e) {
            		
            	}
            }
            
            @Override
            public void onDeviceOpen() {
            	ALGlassSDK.getInstance().getDeviceType();
            	DeviceType deviceType = DeviceType.AR8;

            	if(camera  == null) {
            		return;
            	}
            	
    			ActiveMeeting7Activity.isCameraSwitched = true;
    			ActiveMeeting7Activity.isLocked = true;
                ActiveMeeting7Activity.uiHandler.sendEmptyMessage(2034);

            	// Order matters: the phone preview stops, the glasses preview starts, compression
            	// is taken over, and only then are the sizes set. An exception skips the rest,
            	// leaving canRestore unchanged and message 1031 unsent.
            	try {
                    if(activity.cameraHelper != null) {
                    	activity.cameraHelper.stopPreview();
                    }
            		
            		cameraOpen = true;
                    camera.setPreviewParameter(previewWidth, previewHeight, previewMode);
                    camera.startPreview();


					// The phone helper's flag is cleared after taking over, so only one side
					// encodes.
					if(activity.cameraHelper != null && activity.cameraHelper.compressing) {
                        startCompression();
                        activity.cameraHelper.compressing = false;
                    }

                    setPreviewSize(previewWidth, previewHeight);
                    if(camera != null && camera.isPreview()) {
                        camera.resetPreviewParameter(previewWidth, previewHeight, previewMode);
                    }

                    activity.canRestore = true;
					
		            ActiveMeeting7Activity.uiHandler.sendEmptyMessage(1031);
            	}
            	catch(Exception e) {
            		
            	}
            }
            
            @Override
            public void onDeviceClose() {
            	// This acts only while switched: the compressing flag goes back to the phone
            	// helper before stopCompression clears it here, and then the phone preview
            	// restarts.
            	if(ActiveMeeting7Activity.isCameraSwitched) {
            		ActiveMeeting7Activity.isCameraSwitched = false;
                	camera.release();
                	closeCamera();
            		activity.cameraHelper.compressing |= compressing;
            		stopCompression();
            		activity.cameraHelper.startPreview();
            	    activity.setMediaEnabled(true);
            	    activity.updateLayout();
            		return;
            	}
            }
            
            @Override
            public void onError(int error, String errorMsg) {
            }

        };
	}


	/** Relaunch camera */
	public void openCameraIfReady()
	{
		if(activity.canRestore) {
			if ((camera != null) && !camera.isOpen()) {
				camera.open();
			}
			
            activity.setMediaEnabled(true);
		}
		else {
            activity.setMediaEnabled(false);
		}
	}

	/** Start the encoder */
	void startCompression()
	{
		try {

			if(compressing) {
				return;
			}
						
			// For 1280x720, this is 1,382,400 bytes; the buffer is reallocated only when the size
			// changes.
			if(encodeBuffer == null || encodeBuffer.length != previewWidth*previewHeight*3/2) {
				encodeBuffer = new byte[previewWidth*previewHeight*3/2];
			}
	
			int quality = qualityLevel;
			// quality was read from qualityLevel on the line above, so level is 40 here.
			int level = quality == qualityLevel ? 40 : 80; 

			// The Java encoder gets 25 fps and bitrate 1536 (scaled by 1024 inside AvcEncoder),
			// while the native compressor gets 30 fps; the type argument is 10 for an H.265 camera
			// and otherwise the quality value.
			encoder = new AvcEncoder(activity, previewWidth, previewHeight, 25, 1536, false);

			compressHandle = NativeFuncs.nativeCompressBegin(previewWidth, previewHeight, 30, level, 1536, MeetingStatusManager.isH265Camera ? 10 : quality, encodeBuffer, true);		 
			compressing = true;
			Logger.logVerbose("ActiveMeeting7", "StartVideoCompress, encoder = " + compressHandle);
			ActiveMeeting7Activity.instance.surfaceList.get(0).videoData.nWidth = previewWidth;
			ActiveMeeting7Activity.instance.surfaceList.get(0).videoData.nHeight = previewHeight;
			ActiveMeeting7Activity.instance.surfaceList.get(0).videoData.m_frame_rate = 30;
		}
		catch(Exception e) {
			
		}
	}
	
	/** Stop encoder */
	void stopCompression()
	{
		try {
			if(!compressing)
			{
				
				return;
			}
	
			Logger.logVerbose("ActiveMeeting7", "StartVideoCompress  StopVideoCompress");
	
			// The Java encoder is released before the native handle ends, and the byte counter
			// nGetDataLength is reset to 0.
			if(encoder != null) {
				encoder.release();
				encoder = null;
			}

			if(compressHandle != 0) {
				NativeFuncs.nativeCompressEnd(compressHandle);
			}
			compressing = false;
			compressHandle = 0;
			outputBuffer = null;
			ActiveMeeting7Activity.instance.surfaceList.get(0).videoData.nGetDataLength = 0;
		}
		catch(Exception e) {
			
		}
	}

	/** Release camera */
	public void releaseCamera()
	{
		if(camera != null)
			camera.release();

		stopCompression();
		encoder = null;
		compressing = false;

		cameraOpen = false;
		outputBuffer = null;
		// The device state listener is unregistered last, so no further attach or detach events
		// reach this object.
		ALGlassSDK.getInstance().unregisterDeviceStateListener(this);
	}
    

    public Surface previewSurface;
	@Override
	protected void finalize()
	{
		// If the object is collected while still compressing, the native handle is ended here.
		if(compressHandle != 0 && compressing) {
			NativeFuncs.nativeCompressEnd(compressHandle);
		}
		compressHandle = 0;
	}

	@Override
	public void onDeviceStateChange(IDeviceStateListener.UsbState state) {
		
		switch (state) {
		// Glasses connected after the constructor (its SDK service not bound yet, or no glasses
		// then) get its LCD settings now.
		case CONNECTED:
			ALGlassSDK.getInstance().setLCDPower(false);
			ALGlassSDK.getInstance().setLCDCameraPreview(true);
			break;
		// On detach the glass state is cleared and the phone camera preview is restarted, with the
		// encoding that onDeviceOpen moved to the glasses.
		case DETTACH:
			cameraOpen = false;
            ActiveMeeting7Activity.isCameraSwitched = false;
			ActiveMeeting7Activity.isLocked = false;
			closeCamera();
			if(null != activity.cameraHelper){
				activity.cameraHelper.compressing |= compressing;
				stopCompression();
				activity.cameraHelper.stopPreview();
				activity.cameraHelper.startPreview();
			}
			
			break;
		default: break;
		}
		
	}

	@Override
	public void onFrameAvailable(byte[] data) {
		try {
							
			if(ActiveMeeting7Activity.instance != null && data != null && data.length != 0)
			{
				int encodedLength = 0;
				if(compressing && encoder != null)
				{
					// Sizes not aligned to 16 are padded during the NV21 to NV12 conversion
					if(useNv12Convert) {
						// For example, 1270x720 aligns to 1280x720, giving a 1,382,400-byte
						// buffer. The same array is both input and output, which works because
						// encodeFrame copies the input into the codec before writing results.
						if(outputBuffer == null || outputBuffer.length != frameBufferSize) {
							outputBuffer = new byte[frameBufferSize];
						}
						NativeFuncs.nativeNv21ToNv12NG(data, outputBuffer, previewWidth, previewHeight, alignedPreviewWidth, alignedPreviewHeight, encoder.convertToNv12 ? 1 : 0); 
						encodedLength = encoder.encodeFrame(outputBuffer, outputBuffer);		
					}
					else {
						// outputBuffer is allocated once from the first frame's length, while
						// encodeBuffer grows whenever a frame is larger.
						if(outputBuffer == null) {
							outputBuffer = new byte[data.length]; 
						}
						if(encodeBuffer == null || encodeBuffer.length < data.length) {
							encodeBuffer = null;
							encodeBuffer = new byte[data.length];
						}
						NativeFuncs.nativeencodedatacopy(data, 0, encodeBuffer, 0, data.length);
						encodedLength = encoder.encodeFrame(encodeBuffer, outputBuffer);
					}

					// Results of 0 and -1 are not sent; nGetDataLength adds the full length,
					// including the 26 leading header bytes.
					if(encodedLength > 0) {
						ActiveMeeting7Activity.instance.surfaceList.get(0).videoData.nGetDataLength += encodedLength;
						NativeFuncs.nativeSendCmpVideo(previewWidth, previewHeight, outputBuffer, encodedLength, encoder.codecType, 0);
					}

				}
			}
			else
			{
				Logger.logVerbose("MainActivity", "ERROR  onPreviewFrame null");
			}

		} catch (Exception e) {

		}
	}
	
	public void setPreviewSize(int width, int height) {
		previewWidth = width;
		previewHeight = height;
		
		// For example, 1280x720 keeps its sizes and sets useNv12Convert false, while 1270x720
		// aligns to 1280x720 and sets it true.
		alignedPreviewWidth = (previewWidth % 16 == 0) ? previewWidth : previewWidth + (16 - (previewWidth % 16));
		alignedPreviewHeight = (previewHeight % 16 == 0) ? previewHeight : previewHeight + (16 - (previewHeight % 16));
		
		frameBufferSize = (alignedPreviewWidth * alignedPreviewHeight * 3)/2;
		
		if(previewWidth % 16 != 0 || previewHeight % 16 != 0) {
			useNv12Convert = true;
		}
		else {
			useNv12Convert = false;
		}
	}
	

	@Override
	public void onTestResult(int slot, byte[] data) {
		
	}

}
