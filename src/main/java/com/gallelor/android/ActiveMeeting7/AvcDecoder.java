/*
 * Decodes H.264 or H.265 frames with MediaCodec and renders them onto a Surface. configure must be
 * called first to set the surface and MIME type and to mark the decoder configured. decodeFrame
 * creates the codec on first use and rebuilds it whenever the frame size changes. It drops non-key
 * frames until a key frame (type 255) arrives, and while waiting it posts key-frame requests,
 * message 1010, to the UI handler no more often than requestIntervalMs allows. release flushes,
 * stops and frees the codec so the next decodeFrame builds a new one.
 */
package com.gallelor.android.ActiveMeeting7;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Message;
import android.view.Surface;

import java.nio.ByteBuffer;

import cn.com.lanrator.utils.Logger;
import cn.com.lanrator.utils.MessageUtils;

public class AvcDecoder {

    public MediaCodec codec = null;
    private boolean configured;
    /**
     * 0 means no size seen yet, and -1 marks a failed rebuild so the next frame compares unequal
     * and tries again.
     */
    private int width = 0;
    private int height = 0;
    private boolean keyFrameReceived;
    /**
     * Minimum gap in ms between key-frame requests: 3000 after configure or release, 2000 after a
     * resize, 8000 once a request is sent.
     */
    public int requestIntervalMs = 3000;
    String mimeType = "";
    MediaFormat format = null;
    MediaCodec.BufferInfo bufferInfo;

    private long inputFrameCount;
    /**
     * 0 means no request has been sent, so the first missing key frame triggers one immediately.
     */
    private long lastRequestTime;
    Surface surface;

    /**
     * The activity argument is not used.
     */
    public AvcDecoder(ActiveMeeting7Activity activity) {

    }
    
    /**
     * Any type other than 0 or 1 keeps "video/avc". This does not create or reset the codec; that
     * happens in decodeFrame.
     */
    @SuppressLint("NewApi") 
    public void configure(Surface surface, int width, int height, int type) {
        this.surface = surface;
        this.mimeType = "video/avc";

        if ( type == 0 ){
            this.mimeType = "video/avc";
        } else if (type == 1 ) {
            this.mimeType = "video/hevc";
        }

        this.width = width;
        this.height = height;
        requestIntervalMs = 3000;

        keyFrameReceived = false;
        inputFrameCount = 0;
        lastRequestTime = 0;
        configured = true;
    }

    /**
     * Returns without action if configure was never called. Each codec step is caught on its own,
     * so a failed flush still lets stop and release run.
     */
    @SuppressLint("NewApi") 
    public void release() {

        try {
	    	if (configured == false)
	    		return;
	
	        requestIntervalMs = 3000;
            if (codec != null) {
                try{ codec.flush(); }catch (Exception e) { Logger.logInfo("AvcDecoder", "mMediaCodecDecoder.flush  catch");}
                try{ codec.stop(); }catch (Exception e) { Logger.logInfo("AvcDecoder", "mMediaCodecDecoder.stop  catch");}
                try{ codec.release(); }catch (Exception e) { Logger.logInfo("AvcDecoder", "mMediaCodecDecoder.release  catch");}
            }
	    	codec = null;
	    	inputFrameCount = 0;
    	}catch (Exception e) {
    	}
    }

    // --------------------------------------------------------------------------------------------------
    // 请求I帧
    public void requestKeyFrame(int seqNum, int userId) {
        // Only posts message 1010 with the user id and sequence number to the UI thread, which
        // handles the actual request.
        Message msg = MessageUtils.obtainMessage(ActiveMeeting7Activity.uiHandler, 1010, userId, seqNum);
        ActiveMeeting7Activity.uiHandler.sendMessage(msg);
    }

    /**
     * Returns true when the activity is inactive, when the frame was handed to the codec, or when
     * a rebuild failed. It returns false while waiting for a key frame, or when there is no codec
     * or no configure call.
     */
    @SuppressLint("NewApi") 
    public boolean decodeFrame(long lastFrameNum, int userId, int index, int type, int frameWidth, int frameHeigth, byte[] dataBuffer, int dataPos, int dataLen) {
    	
    	if ( ActiveMeeting7Activity.instance != null ){
	    	if ( ActiveMeeting7Activity.instance.isActive  == false ) {
	    		return true;
	    	}
    	}
    	if (codec == null) {
    		try {
                bufferInfo = new MediaCodec.BufferInfo();

                // Created on first use with the size of the incoming frame; on failure codec stays
                // null and the call falls through to return false.
                codec = MediaCodec.createDecoderByType(this.mimeType);
                MediaFormat videoFormat = MediaFormat.createVideoFormat(mimeType, frameWidth, frameHeigth);
                codec.configure(videoFormat, this.surface, null, 0);

                codec.start();

                Logger.logInfo("AvcDecoder", "StartMediaCodecDecoder StartMediaCodecDecoder!=null end");
           
            } catch (Exception e) {
                e.printStackTrace();
                Logger.logDebug("AvcDecoder", "StartMediaCodecDecoder start error");
                if (codec != null) {
                    try{ codec.release(); }catch (Exception e2) { }
                    codec = null;
                }
            }
        }
		if (configured == true && codec != null) {

            //////////////////////////////////////////////////////////////////////////////////////////////////
            //
	        //  Resolution check.
            //
            //////////////////////////////////////////////////////////////////////////////////////////////////
            if (this.width == 0 && this.height == 0) {
                this.width = frameWidth;
                this.height = frameHeigth;
            }else{
                // A size change replaces the codec and requires a fresh key frame before any
                // further frames are decoded.
                if (frameWidth != this.width || frameHeigth != this.height) {
                    this.width = frameWidth;
                    this.height = frameHeigth;

                    try {
                        keyFrameReceived = false;


                        // Stop and delete codec.
                        try{ codec.flush(); }catch (Exception e) { }
                        try{ codec.stop(); }catch (Exception e) { }
                        try{ codec.release(); }catch (Exception e) { }

                        // Create and start codec.
                        codec = MediaCodec.createDecoderByType(this.mimeType);
                        format = MediaFormat.createVideoFormat(mimeType, frameWidth, frameHeigth);
                        codec.configure(format, this.surface, null, 0);
                        codec.start();
                        ActiveMeeting7Activity.instance.scheduleUiUpdate();

                        requestIntervalMs = 2000;

                        keyFrameReceived = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        this.width = -1;
                        this.height = -1;
                        return true;
                    }
                    Logger.logInfo("AvcDecoder", "[OnRcvMeidaData] width or height change,Flush Buffer!!");
                }
            }

            //////////////////////////////////////////////////////////////////////////////////////////////////
            //
            //  For P frame.
            //
            //////////////////////////////////////////////////////////////////////////////////////////////////
            if (type != 255)

            {
                // Example: after configure the first non-key frame sends a request at once, then
                // requestIntervalMs becomes 8000, so the next request comes at least 8 s later.
                if (keyFrameReceived != true){
                    if (lastRequestTime == 0 || System.currentTimeMillis() - lastRequestTime > requestIntervalMs) {

                        requestIntervalMs = 8000;
                        requestKeyFrame((int)lastFrameNum, userId);
                        lastRequestTime = System.currentTimeMillis();
                    }
                    return false;
                }
            }
            //////////////////////////////////////////////////////////////////////////////////////////////////
            //
            //  For I frame.
            //
            //////////////////////////////////////////////////////////////////////////////////////////////////
            else if (keyFrameReceived != true)
			{
				// The first key frame also posts a request message with its frame number.
				keyFrameReceived = true;
                requestKeyFrame((int)lastFrameNum, userId);
			}

            try {
                ByteBuffer[] inputBuffers = codec.getInputBuffers();
                int inputBufferIndex;
                int outputBufferIndex;
                // Repeats until an input buffer is free, waiting 10 µs per dequeue, and drains
                // every ready output buffer to the surface on each pass.
                do {
                    inputBufferIndex = codec.dequeueInputBuffer(10);
                    if (inputBufferIndex >= 0) {
                        ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                        inputBuffer.clear();
                        inputBuffer.put(dataBuffer, dataPos, dataLen);

                        // Timestamps come from the input count, not the sender's timing, which
                        // keeps presentation times strictly increasing.
                        long presentationTimeUs = computeTimestamp(inputFrameCount);
                        codec.queueInputBuffer(inputBufferIndex, 0, dataLen, presentationTimeUs, 0);
                        ++inputFrameCount;
                    }
                    outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 10);

                    while (outputBufferIndex >= 0) {
                        codec.releaseOutputBuffer(outputBufferIndex, true);
                        outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 10);
                    }

                    if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {

                        Logger.logInfo("AvcDecoder", "----------- INFO_OUTPUT_BUFFERS_CHANGED");
                    }
                } while (inputBufferIndex < 0);
            } catch (Exception e) {
                Logger.logInfo("AvcDecoder", "[OnRcvMeidaData] Exception No Input Buffer Index!!");
                e.printStackTrace();
            }
            return true;        
        } else {
            Logger.logInfo("AvcDecoder", "[OnRcvMeidaData] No Decoder Index:" + type);
        }
        return false;
    }

    private long computeTimestamp(long frameCount) {
        // Spaces frames 1/30 s apart in microseconds: frame 0 gives 132 and frame 30 gives 132 +
        // 1000000 = 1000132.
        return 132 + frameCount * 1000000 / 30;
    }

}
