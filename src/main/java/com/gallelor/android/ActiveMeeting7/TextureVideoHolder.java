/*
 * Wraps a DrawTextureView, passes incoming frame buffers to its renderer, and carries identity and
 * status fields for one stream. attach must run before pushFrame, setTouchEnabled,
 * CodecState.apply or release have any effect, since each does nothing while textureView or its
 * renderer is null.
 */
package com.gallelor.android.ActiveMeeting7;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;

import cn.com.lanrator.view.DrawTextureView;

public class TextureVideoHolder {
    public boolean enabled = true;
    public boolean active = true;
    public long timestamp = 0;
    public int state = 0;
    /** The stream shown: client (user) id, 0 for none, and device (channel) id. */
    public long clientId = 0;
    public int deviceId = 0;
    /** Set once a key frame has been asked for this stream. */
    public boolean keyFrameRequested = false;
    /** The stream's codec: codecMode 0 is H.264, 1 is H.265; apply() restarts the decoder with it. */
    public final CodecState codecState = new CodecState();

    /**
     * An inner, non-static class, so apply reads the textureView of its enclosing holder.
     */
    public class CodecState {
        public int codecMode = 0;

        public void apply() {
            if (textureView != null) {
                // The mode is written before startRenderer so that the renderer starts with the
                // new codec.
                textureView.mode = codecMode;
                textureView.startRenderer();
            }
        }
    }

    DrawTextureView textureView = null;

    public TextureVideoHolder(Context ctx, int flag) {
        new Matrix();
        new Matrix();
        new PointF();
        new PointF();
        new PointF();
        new PointF();
		init();
    }

    public void init(){

    }

    public void release(){
        if(textureView != null){
            if(textureView.renderer != null){
                textureView.renderer.release();
            }
        }
    }

    public void setFlag(Boolean svc){

    }
    public void pause(){

    }
    public void resume(){

    }

    public void setTouchEnabled(boolean istouch){
        if(textureView != null){
            textureView.setIsCanTouch(istouch);
        }
    }

    public void attach(DrawTextureView textureView, int w, int h, int spaceH){
        this.textureView = textureView;

        textureView.setScaleX(1.00001f);
    }

    public void pushFrame(long timestamp, int nativeFormat, int format,
    		int width, int height, int rotateDegree,
    		byte[] buffer, int offset, int length) {
    	try{
			// Frames are dropped only while an activity instance exists and is inactive; with no
			// instance they still pass through.
			if ((ActiveMeeting7Activity.instance != null) && !ActiveMeeting7Activity.instance.isActive) {
				return;
			}
			if((this.textureView != null)){
				if(this.textureView.renderer != null) {
					this.textureView.renderer.decodeFrame(timestamp, nativeFormat, format, width, height, rotateDegree, buffer, offset, length);
				}
			}
    	}catch(Exception ex){
    	}
    }
}
