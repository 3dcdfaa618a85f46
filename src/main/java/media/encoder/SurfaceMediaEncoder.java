/*
 * Feeds the base encoder from a Surface: a RenderThread draws frames into the codec's input
 * surface, and the base worker drains and sends the output. prepareEncoder configures an AVC codec
 * with surface input and opens a native compressor. attachEglContext then hands that surface to
 * the render thread, after which drawFrame announces each frame to the base class and queues a
 * draw. release tears down the surface, render thread, codec and native compressor in that order.
 */
package media.encoder;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.EGLContext;
import android.util.Log;
import android.view.Surface;

import com.belrelor.android.Natives.NativeFuncs;

import java.nio.FloatBuffer;

/**
 * Encoder thread
 */
public class SurfaceMediaEncoder extends MediaEncoder {
	private static final String TAG2 = SurfaceMediaEncoder.class.getSimpleName();

	private Surface inputSurface;
    private RenderThread renderThread;
    private int width;
    private int height;

    public long nativeEncoder = 0;

	/**
	 * The base constructor has already started the encoder worker before the render thread is
	 * created here.
	 */
	public SurfaceMediaEncoder(Listener listener, final int width, final int height, Context context, int channel) {
		super(TAG2, listener, context);
		this.width = width;
		this.height = height;
        this.channel = channel;
		renderThread = RenderThread.create(TAG2);
	}

    public boolean drawFrame(final int texId, final FloatBuffer vertexBuffer, final FloatBuffer texBuffer, final float[] matrix) {
    	    boolean ret = false;
    	try {
        	// A draw is queued only when the base encoder accepted the frame, so each draw matches
        	// one pending drain.
        	if (super.frameAvailable() && renderThread != null) {
            	ret = true;
        	}
        	if (ret) {
        		renderThread.drawTexture(texId, vertexBuffer, texBuffer, matrix);
        	}
    	} catch(Exception e) {
    	}
    	return ret;
    }
		
	@Override
	public void release() {
		if (inputSurface != null) {
			inputSurface.release();
			inputSurface = null;
		}
		if (renderThread != null) {
			// Blocks until the render thread has released its EGL surface, before the base release
			// stops the codec.
			renderThread.stop();
			renderThread = null;
		}
		Log.e("MediaEncoder", "MediaEncoder mIsCapturing VVVV4444");
		super.release();
		if (nativeEncoder != 0) {
			NativeFuncs.nativeCompressEnd(nativeEncoder);
			nativeEncoder = 0;
		}
	}

	@Override
	public void sendEndOfStream() {
		try {
			if (mediaCodec != null) {
				mediaCodec.signalEndOfInputStream();
			}
			endOfStream = true;
		} catch (Exception e) {
		}
	}
	
	public void clearPackets() {
		if (packets != null) {
	    	packets.clear();
	    }
	}
	
	public void prepareEncoder(int frameRate, int videoBitrate, int chinID) {
    	try {
        	endOfStream = false;
        	if (nativeEncoder != 0) {
        		NativeFuncs.nativeCompressEnd(nativeEncoder);
        		nativeEncoder = 0;
        	}
        	final MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, this.width, this.height);
  	        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
  	        // Example: videoBitrate 1000 at width 640 gives 500, set as 500 * 1024 = 512000; at
  	        // width 320 the 250 is raised to the 384 floor.
  	        int bitRate = videoBitrate * this.width / 1280;
  	        if (bitRate < 384) {
  	        	bitRate = 384;
  	        }
        	format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate * 1024);
  	        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
  	        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);
    		if (mediaCodec == null) {
				mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
	        }
    		mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
    		// MediaCodec requires the input surface to be created after configure and before
    		// start.
    		inputSurface = mediaCodec.createInputSurface();
            
	        videoWidth = this.width;
	        videoHeight = this.height;
	        mediaCodec.start();
	        // Cleared so the first output of the new session is taken as config data again.
	        configData = null;

            nativeEncoder = NativeFuncs.nativeCompressBegin(width, height, 30, 80, videoBitrate, 3, null, true);
            String s = "MediaEncoder mMediaCodec bit=" + videoBitrate + " mVideoWidth=" + this.width + " mVideoHeight=" + this.height; 
	        if (listener != null) {
	            try {
	            	listener.onEncoderStarted(this);
	            } catch (final Exception e) {
	                Log.e(TAG2, "prepare:", e);
	            }
	        }	        
		} catch (final Exception e) {
			e.printStackTrace();
            // On failure mediaCodec ends up null, so the base class drain and input paths do
            // nothing.
            if (inputSurface != null) {
            	inputSurface.release();
            	inputSurface = null;
            }
            if (mediaCodec != null) {
            	mediaCodec.release();
            }
            mediaCodec = null;
		}
    }

    public void attachEglContext(final int texId, final int flags, final EGLContext sharedContext) {
    	// Must follow a successful prepareEncoder, which creates the input surface handed over
    	// here; blocks until the render thread has set up EGL.
    	if (renderThread != null) {
    		renderThread.setSurfaceAndContext(texId, flags, inputSurface, sharedContext);
    	}
	}    
}
