/*
 * Decodes incoming H.264 or HEVC frames with a MediaCodec that renders straight to a Surface.
 * start must run before decodeFrame: it creates and starts the codec and resets key-frame
 * tracking. stop flushes, stops and releases the codec, so a later start builds a fresh one.
 * decodeFrame drops frames until one flagged 255 arrives, asking for a key frame through the
 * activity's handler at most once per keyFrameTimeout milliseconds. It then queues each frame with
 * a computed timestamp and drains the decoded output.
 */
package com.gallelor.android.ActiveMeeting7;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import cn.com.lanrator.utils.MessageFactory;

import java.nio.ByteBuffer;

public class VideoDecoder {

	public MediaCodec codec = null; 
	private int width = 0, height = 0;
	MediaCodec.BufferInfo bufferInfo;

	private boolean started;
	private long lastRequestTime;
	private long frameIndex;
	private boolean keyFrameSeen;
	/**
	 * Minimum milliseconds between key-frame requests while waiting; start and stop restore it to
	 * 3000.
	 */
	public int keyFrameTimeout = 3000;

	public VideoDecoder(ActiveMeeting7Activity activity) {
	}

	//StartMediaCodecDecoder
	@SuppressLint("NewApi")
	public void start(Surface surface,int width, int height, int codecType){
		String MIME_TYPE; 
		// codecType 1 selects HEVC; any other value selects AVC.
		if (codecType == 1)
			MIME_TYPE = "video/hevc";
		else
			MIME_TYPE = "video/avc";
		
		if(started)
			return;
		
		this.width = width;
		this.height = height;

		MediaFormat format;
		// If creation throws, the error is only logged, codec stays null and started still becomes
		// true, so decodeFrame then returns false.
		if(codec == null){
			try{
				bufferInfo = new MediaCodec.BufferInfo();
				codec = MediaCodec.createDecoderByType(MIME_TYPE);
				format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
				codec.configure(format, surface, null, 0);
				codec.start();
			}catch(Exception e){
				e.printStackTrace();
				Log.e("AvcDecoder","StartMediaCodecDecoder start error");
			}
		}

		this.keyFrameTimeout = 3000;
		this.keyFrameSeen = false ;
		this.frameIndex = 0 ;
		this.lastRequestTime = 0 ;
		this.started = true;
		
	}

	//	stop the decoder
	@SuppressLint("NewApi")
	public void stop(){

		try{
			if (!started)
				return;

			started = false;

			keyFrameTimeout = 3000;


			// Each teardown step has its own catch, so a failing flush or stop does not prevent
			// release.
			if(codec != null){
				try{
					codec.flush();
				}catch(Exception e){}
				try{
					codec.stop();
				}catch(Exception e){}
				try{
					codec.release();
				}catch(Exception e){}
			}
			codec = null;
			
			frameIndex = 0 ;
		} catch (Exception e) {
		}

	}
	

	public void requestKeyFrame(int userId, int mediaType) {
		// Sends message 1010 to the activity handler, with mediaType and userId as its arguments.
		Message msg = MessageFactory.create(ActiveMeeting7Activity.handler, 1010,mediaType , userId);
		ActiveMeeting7Activity.handler.sendMessage(msg);
	}


	/**
	 * Timestamps in microseconds at 30 fps plus a constant offset: frame 0 gives 132, frame 1
	 * gives 33465, frame 30 gives 1000132.
	 */
	private long computePts(long frameIndex){
		return 132 + frameIndex * 1000000 / 30 ;
	}


	@SuppressLint("NewApi")
	public boolean decodeFrame(long fUid,int frameSeq
			,int fFlag,int Flag
			,int width,int height
			,byte[] data, int pos,int length) {
		
		// Returns true without decoding when the app has stopped, but false when no decoder is
		// ready.
		if(!ActiveMeeting7Activity.running){
			return true;
		}
		if(this.started == false || codec== null){
			String message = "[OnRcvMeidaData] No Decoder Index:"+fFlag;
			return false;
		}
		  // A size change after the first frame flushes the codec and requires a new key frame;
		  // the codec itself is not reconfigured.
		  if(this.width == 0 && this.height == 0){
			this.width = width ;
			this.height = height ; 
		}else if(width != this.width || height != this.height){
			try{
				this.keyFrameSeen = false ;
				codec.flush();
			}catch(Exception e){
				e.printStackTrace();
			}
			this.keyFrameSeen = false ;
			this.width = width ; 
			this.height = height ;
		}
						
		// Example: with keyFrameTimeout 3000, a non-key frame 1 s after the last request is
		// dropped silently, while one 3.5 s after triggers another request.
		if(fFlag != 255 && !this.keyFrameSeen){
			if(this.lastRequestTime == 0 || (System.currentTimeMillis() - this.lastRequestTime > this.keyFrameTimeout)){
				this.requestKeyFrame((int)fUid, frameSeq);
				this.lastRequestTime = System.currentTimeMillis();
				
			}
			return false ;
		}else if(fFlag == 255 && !this.keyFrameSeen){
			this.keyFrameSeen = true;
			// A request is also sent when the first key frame arrives.
			this.requestKeyFrame((int)fUid, frameSeq);
		}
		
		try{
			ByteBuffer[] inputBuffers = codec.getInputBuffers();

			// Loops until the frame is queued; each pass waits up to 10 ms for an input buffer and
			// drains output either way.
			while (true) {
				int inputBufferIndex = codec
						.dequeueInputBuffer(10000);// Returns the index of an input buffer to be filled with valid data or -1 if no such buffer is currently available. 
				if (inputBufferIndex >= 0) {
					ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
					inputBuffer.clear();
					inputBuffer.put(data, pos, length);
					long pts = this.computePts(this.frameIndex);
					codec.queueInputBuffer(inputBufferIndex, 0,length, pts, 0);
					this.frameIndex++ ;
				} else {
					// With no free input buffer, keyFrameSeen is cleared, so later frames are
					// rejected until the next key frame, while this frame keeps retrying.
					keyFrameSeen = false;
				}
				
				// Drain decoded output buffers to the surface
				int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo,10000);// Returns the index of an output buffer that has been successfully decoded or one of the INFO_* constants below.
				while (outputBufferIndex >= 0) {
					// true renders each decoded buffer to the surface given in start.
					codec.releaseOutputBuffer(outputBufferIndex, true);
					outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo,10000);
				}
				if (inputBufferIndex >= 0)
					break;
			}
			}catch(Exception e){
				e.printStackTrace();
			}
			return true;
	}

}
