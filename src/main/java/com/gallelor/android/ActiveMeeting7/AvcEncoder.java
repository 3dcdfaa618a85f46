/*
 * Wraps a MediaCodec video encoder for camera frames. The constructor chooses H.264 or HEVC from
 * the activity's static state, aligns the sizes to 16, finds an encoder that takes semi-planar or
 * planar YUV420, and configures and starts it at constant bitrate. Each encodeFrame call converts
 * the raw frame in place and feeds it to the codec. It then drains every available output: the
 * first output is kept as spsHeader, and later ones are queued in pendingFrames. Finally it writes
 * one queued frame into the caller's array after headerOffset bytes, adding SPS and start codes
 * where needed. release stops and frees the codec.
 */
package com.gallelor.android.ActiveMeeting7;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;

import cn.com.lanrator.utils.Logger;
import com.belrelor.android.Natives.NativeFuncs;
import com.gallelor.android.util.ImageUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class AvcEncoder 	
{
	/**
	 * Holds the first encoder output, which must begin with 00 00 00 01; it is null until then,
	 * and the constructor and release reset it to null.
	 */
	byte[] spsHeader = null;
	private MediaCodec codec = null;
	private int frameRate = 30;
	private String mimeType = MediaFormat.MIMETYPE_VIDEO_AVC;
	private MediaCodec.BufferInfo bufferInfo;
	
	public boolean convertToNv12 = true;
	
	int colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
	
	/**
	 * Counts encodeFrame calls in a row whose first output dequeue returned nothing; at 20 the
	 * codec is flushed, and any output resets the count.
	 */
	public int stallCount = 0;
	
	int width;
	int height;
	int alignedWidth;
	int alignedHeight;
	
	private class EncodedFrame
	{
		public int offset;
		public int length;
		public byte[] data;
	}
	
	public ArrayList<EncodedFrame> pendingFrames = new ArrayList<EncodedFrame>();
	
	@SuppressLint("NewApi")
	public AvcEncoder(Context context, int w, int h, int f, int bitrate, boolean disableHevc)
	{
		width = w;
		height = h;
		// Rounds up to a multiple of 16, for example a width of 1270 becomes 1270 + (16 - 6) =
		// 1280, while 720 stays 720.
		alignedWidth = (width % 16 == 0) ? width : width + (16 - (width % 16));
		alignedHeight = (height % 16 == 0) ? height : height + (16 - (height % 16));

		if(!ActiveMeeting7Activity.isLandscape && ActiveMeeting7Activity.callState != 1 && !ActiveMeeting7Activity.isCameraSwitched) {
			// Force a 16:9 height for the aligned width, rounded up to a multiple of 16
			int rheight = (alignedWidth*9/16 + 15) >> 4 << 4;
			// For example, an alignedWidth of 720 gives 720*9/16 = 405, then (405+15)>>4<<4 = 416;
			// this applies only in portrait, with callState other than 1 and the camera not
			// switched.
			alignedHeight = rheight;
		}
		spsHeader = null;
			
		stallCount = 0;
		detectHardwareQuirks();
		
		// For H.265
		if(ActiveMeeting7Activity.h265Enabled && ActiveMeeting7Activity.layoutMode2 == 1 && MeetingStatusManager.isH265Camera == true && !disableHevc) {
			// HEVC is chosen only when H.265 is enabled, layoutMode2 is 1, the camera supports
			// H.265, the caller has not disabled it and isH265Active is set; codecType 10 goes
			// with HEVC and 3 with AVC, and both are read later by the key-frame test and by
			// callers.
			if(ActiveMeeting7Activity.isH265Active) {
				codecType = 10;
				mimeType = MediaFormat.MIMETYPE_VIDEO_HEVC;
				ActiveMeeting7Activity.instance.surfaceList.get(0).codecName = "H.265 ";
			}
			else {
				codecType = 3;
				mimeType = MediaFormat.MIMETYPE_VIDEO_AVC;
				ActiveMeeting7Activity.instance.surfaceList.get(0).codecName = "H.264 ";
			}
		}
		else {
			codecType = 3;
			mimeType = MediaFormat.MIMETYPE_VIDEO_AVC;
			ActiveMeeting7Activity.instance.surfaceList.get(0).codecName = "H.264 ";
		}
		
		// An external stream overrides everything above: the sizes come from ImageUtils with no
		// alignment, and the codec is AVC at 30 fps with bitrate 1024, which becomes 1024*1024 bps
		// below.
		if(ActiveMeeting7Activity.instance.cameraHelper.externalStream) {
			alignedWidth = ImageUtils.width;
			alignedHeight = ImageUtils.height;	
			width = alignedWidth;
			height = alignedHeight;	
			codecType = 3;
			mimeType = MediaFormat.MIMETYPE_VIDEO_AVC;
			ActiveMeeting7Activity.instance.surfaceList.get(0).codecName = "H.264 ";	
			f = 30;
			bitrate = 1024;
		}
		
		try
		{
			MediaCodecInfo codecInfo = findEncoder(mimeType);
			// On this return, and on the return for an unsupported color format, codec stays null;
			// requestKeyFrame and release check for that.
			if (codecInfo == null) {
				DebugLog.debug("Unable to find an appropriate codec for " + mimeType);
				return;
			}
			
			// Semi-planar is preferred and planar is the fallback, and the choice decides which
			// native conversion convertColorFormat uses for each frame.
			if(!supportsColorFormat(codecInfo, mimeType, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar))
			{
				if(!supportsColorFormat(codecInfo, mimeType, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar)) return;
				else colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar; 
			}
			else {
				colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
			}
			DebugLog.info("find colorFormat: " + colorFormat);
			
			frameRate = f;
			// The format is created with width but alignedHeight; the stride and slice height set
			// below describe the aligned plane layout that each input frame is copied in with.
			MediaFormat mediaFormat = MediaFormat.createVideoFormat(mimeType, width, alignedHeight);
		
			mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
			// bitrate is scaled by 1024, so the 1536 passed by CameraCapture becomes 1,572,864
			// bps.
			mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate * 1024);
			mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
			mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);
			
			mediaFormat.setInteger(MediaFormat.KEY_STRIDE, alignedWidth); 
			mediaFormat.setInteger(MediaFormat.KEY_SLICE_HEIGHT, alignedHeight);
			// CBR mode is requested only above API 21; otherwise the encoder's default bitrate
			// mode applies.
			if(android.os.Build.VERSION.SDK_INT > 21) mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);

			codec = MediaCodec.createByCodecName(codecInfo.getName());
			codec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			codec.start();
		}
		catch(Exception e) {
			Logger.logVerbose("AvcEncoder", "AvcEncoder error"+e.toString());
			e.printStackTrace();
		}
	}
	
	
	@SuppressLint("NewApi")
	public static MediaCodecInfo findEncoder(String mimeType) {
		for (int i = 0; i < MediaCodecList.getCodecCount(); ++i) {
			MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
			if (!info.isEncoder())
			{
				continue;
			}
			String[] types = info.getSupportedTypes();
			for (int j = 0; j < types.length; j++) {
				if (types[j].equalsIgnoreCase(mimeType)) {
					return info;
				}
			}
		}
		return null;
	}
	
	@SuppressLint({"NewApi", "SuspiciousIndentation"})
	public void release()
	{
		try
		{
			if(codec == null) return;

			codec.stop();
			codec.release();
			spsHeader = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			
		}
	}
	
	// These chipsets take the frame without the NV21 to NV12 conversion
	void detectHardwareQuirks()
	{
		if(Build.HARDWARE.compareToIgnoreCase("Amlogic")==0 || Build.HARDWARE.compareToIgnoreCase("sun8i")==0 || Build.HARDWARE.compareToIgnoreCase("hws10101u")==0 || Build.HARDWARE.compareToIgnoreCase("k3v2oem1")==0)
			convertToNv12 = false;
	}
	
	@SuppressLint("NewApi")
	private static boolean supportsColorFormat(MediaCodecInfo info, String mediaType, int format) {
		try
		{
			MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(mediaType);
	
			for (int i = 0; i < capabilities.colorFormats.length; ++i) {
				if (capabilities.colorFormats[i] == format) {
					return true;
				}
			}
			return false;
		}
		catch(Exception e) {
			Logger.logVerbose("AvcEncoder", "AvcEncoder error"+e.toString());
			e.printStackTrace();
		} 
		return true;
	}
	
	/**
	 * Wraps the whole array (offset 0, full length) and appends it, so encodeFrame takes frames
	 * out first-in, first-out.
	 */
	public void queueEncodedFrame(byte[] data)
	{
		EncodedFrame e = new EncodedFrame();
		e.offset = 0;
		e.data = data;
		e.length = data.length - 0;
		
		pendingFrames.add(e);
	}
	
	long lastSyncRequestMs = 0;
	/**
	 * Sends at most one sync-frame request every 3000 ms; below API 23 the call still updates
	 * lastSyncRequestMs but sends nothing.
	 */
	public void requestKeyFrame()
	{
		if(codec == null) return;
		if(System.currentTimeMillis() - lastSyncRequestMs < 3000) {
			return;
		}
		lastSyncRequestMs = System.currentTimeMillis();
		
		if (android.os.Build.VERSION.SDK_INT >= 23) {
			Bundle params = new Bundle();
			params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
			codec.setParameters(params);
		}
	}
	
	// Bytes reserved at the start of the output buffer before the encoded data
	int headerOffset = 26;
	
	@SuppressLint("NewApi")
	public int encodeFrame(byte[] frameBytes, byte[] compressedBytes)
	{
		// Frames are converted only for the local camera; in portrait and not switched, they are
		// first passed through the native rotate/scale to 16:9 at alignedHeight.
		if(!ActiveMeeting7Activity.isRemoteMode && !ActiveMeeting7Activity.instance.cameraHelper.externalStream) {
			if(!ActiveMeeting7Activity.isLandscape && !ActiveMeeting7Activity.isCameraSwitched) {
				frameBytes = NativeFuncs.nativecameraYUV420To90Scale169(frameBytes, height, width, alignedHeight, ActiveMeeting7Activity.activeSlot);
				convertColorFormat(frameBytes, null, alignedWidth, alignedHeight);
			}
			else {
				convertColorFormat(frameBytes, null, alignedWidth, alignedHeight);
			}
		}
		
		try 
		{
			ByteBuffer[] inputBuffers  = codec.getInputBuffers();
	        ByteBuffer[] outputBuffers = codec.getOutputBuffers(); 
	              
	        // Waits up to 10,000 µs for an input buffer; if none is free, this frame is dropped,
	        // but the output is still drained below.
	        int inputBufferIndex = codec.dequeueInputBuffer(10000);
	        int frameSize = 0;
	        if (inputBufferIndex >= 0) 
	        {
	            ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
	            inputBuffer.clear();
	            
	            // For 1280x720 this is 1280*720*3/2 = 1,382,400 bytes, so frameBytes must hold at
	            // least that many.
	            frameSize = (alignedWidth * alignedHeight * 3)/2;
	            inputBuffer.put(frameBytes, 0, frameSize);
	            // Timestamps assume 30 fps whatever frameRate is: frame 1 gets 132 + 1000000/30 =
	            // 132 + 33333 = 33,465 µs.
	            long timeStamp = presentationTimeUs(++frameCount);
	            codec.queueInputBuffer(inputBufferIndex, 0, frameSize, timeStamp, 0);
	        }
	        
	        bufferInfo = new MediaCodec.BufferInfo();
	        int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 10000);
	        // Flush the codec after 20 calls in a row without output
	        if(outputBufferIndex < 0) {
	        	stallCount++;
	        }
	        if(stallCount == 20) {
	        	stallCount = 0;
	        	try {
	        		codec.flush();
	        	}
	        	catch(Exception e2) {}
	        }
	        // Each output is copied to a new array and its buffer released before the next
	        // dequeue, so one call can collect several frames.
	        while (outputBufferIndex >= 0) 
	        {           
	        	stallCount = 0;
	        	ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
	            byte[] currentOutArray = new byte[bufferInfo.size];
	            outputBuffer.get(currentOutArray);
	            codec.releaseOutputBuffer(outputBufferIndex, false);
	            outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 10000);
	            // The first output must be the codec configuration starting 00 00 00 01; anything
	            // else ends the call with -1, and the drain stops there.
	            if(spsHeader != null)
	            	queueEncodedFrame(currentOutArray);
	            else {
	            	// Obtain SPS buffer
	            	if(ByteBuffer.wrap(currentOutArray).getInt() == 0x00000001) {
	            		spsHeader = new byte[currentOutArray.length];
	            		System.arraycopy(currentOutArray, 0, spsHeader, 0, currentOutArray.length);
	            	}
	            	else
	            		return -1;
	            }
	        }
	    	
		}
		catch (Throwable t) 
		{
			t.printStackTrace();
		}
		
		// Only one queued frame is written per call, so a backlog is carried over to later calls.
		int outOffset = 0;
		EncodedFrame e;
		if(pendingFrames.size() > 0)
			e = pendingFrames.remove(0);
		else
			return 0;
		
		// For example, a 1000-byte frame that already starts with a start code gives 1000 + 26 =
		// 1026.
		int length = e.length + headerOffset;
		
		// The NAL header byte follows the 4-byte start code if there is one; otherwise it is the
		// first byte.
		boolean hasSeq = ((e.data[0] == 0) && (e.data[1] == 0) && (e.data[2] == 0) && (e.data[3] == 0x01));
		byte nalu = hasSeq ? e.data[4] : e.data[0];
		// Key frames get the SPS header in front
		if( (codecType == 3 && ((nalu & 0x1f) == 0x5)) ||
			(codecType == 10 && ((nalu & 0x7e) >> 1 >= 16 && (nalu & 0x7e) >> 1 <= 23) ) )
		{
			// This is a key frame by the H.264 and HEVC NAL type rules, for example H.264 byte
			// 0x65 gives 0x65&0x1f = 5, and HEVC byte 0x26 gives (0x26&0x7e)>>1 = 19. A 1000-byte
			// frame with no start code and a 30-byte SPS then returns 1000+26+30+4 = 1060.
			System.arraycopy(spsHeader, 0, compressedBytes, outOffset+headerOffset, spsHeader.length);
			outOffset += spsHeader.length;
			length += spsHeader.length;
			
			if(!hasSeq) {
				// Prepend the start code
				compressedBytes[outOffset+headerOffset] = 0;
				compressedBytes[outOffset+headerOffset+1] = 0;
				compressedBytes[outOffset+headerOffset+2] = 0;
				compressedBytes[outOffset+headerOffset+3] = 1;
				outOffset += 4;
				length += 4;
		
				System.arraycopy(e.data, e.offset, compressedBytes, headerOffset+outOffset, e.length);
			}
			else {
				System.arraycopy(e.data, e.offset, compressedBytes, headerOffset+outOffset, e.length);	
			}
		}
		else {
			// Other frames get only a start code when it is missing, for example 1000 bytes
			// without one returns 1030.
			if(!hasSeq) {
				// Prepend the start code
				compressedBytes[outOffset+headerOffset] = 0;
				compressedBytes[outOffset+headerOffset+1] = 0;
				compressedBytes[outOffset+headerOffset+2] = 0;
				compressedBytes[outOffset+headerOffset+3] = 1;
				outOffset += 4;
				length += 4;
		
				System.arraycopy(e.data, e.offset, compressedBytes, headerOffset+outOffset, e.length);
			}
			else
				System.arraycopy(e.data, e.offset, compressedBytes, headerOffset+outOffset, e.length);
		}
		return length;
	}
	
	/**
	 * Set by the constructor to 3 for AVC or 10 for HEVC, and passed by CameraCapture with each
	 * encoded frame it sends.
	 */
	public int codecType = 3;
	
	/**
	 * Converts in place. The planar conversion, when it applies, replaces the NV12 conversion.
	 */
	private void convertColorFormat(byte[] nv21Bytes, byte[] yv12Bytes, int w, int h)
	{
		if(colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
			NativeFuncs.nativeNv21ToYv12(nv21Bytes, w, h);
		}
		else if(convertToNv12) {
			NativeFuncs.nativeNv21ToNv12(nv21Bytes, w, h);
		}
		
	}
	
	private long presentationTimeUs(long frameCount) {
	    return 132 + frameCount * 1000000 / 30;
	}
	
	int frameCount = 0;
}
