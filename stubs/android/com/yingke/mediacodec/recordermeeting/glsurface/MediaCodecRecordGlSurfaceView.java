/*
 * Plain stand-in for com.yingke.mediacodec.recordermeeting.glsurface.MediaCodecRecordGlSurfaceView,
 * the outside recorder library's GL view that draws the local camera and encodes it for the
 * meeting (no registry serves it). A renderer is not rebuilt: this view draws nothing and has no
 * encoder or record decoder (encoder, encoderSize and recordDecoder stay null); it only keeps the
 * state its callers set, so the meeting screen runs without it.
 */
package com.yingke.mediacodec.recordermeeting.glsurface;

import android.content.Context;
import android.media.MediaCodec;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import video.decoder.VideoDecoder;

public class MediaCodecRecordGlSurfaceView extends FrameLayout {

	/** The running encoder and its codec. */
	public static class Encoder {
		public MediaCodec codec;
		private boolean running;

		public boolean isRunning() {
			return running;
		}
	}

	/** The size the encoder runs at. */
	public static class EncoderSize {
		public int width;
		public int height;
	}

	public boolean showCloseButton = false;
	public Encoder encoder = null;
	public EncoderSize encoderSize = null;
	public VideoDecoder recordDecoder = null;

	private boolean paused = false;
	private boolean recording = false;
	private int viewX;
	private int viewY;

	public MediaCodecRecordGlSurfaceView(Context context) {
		super(context);
	}

	public MediaCodecRecordGlSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPosition(int x, int y) {
		viewX = x;
		viewY = y;
	}

	public void refreshSurface() {
		invalidate();
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	public void setRecording(boolean recording) {
		this.recording = recording;
	}

	public void stopRecording() {
		recording = false;
	}

	public void resetRecorder() {
		recording = false;
	}

	public void startEncoder(int width, int height, int bitrate, int quality) {
	}

	public void stopEncoder() {
	}

	public void releaseEncoder() {
		encoder = null;
		encoderSize = null;
	}

	public void release() {
		releaseEncoder();
		recording = false;
	}
}
