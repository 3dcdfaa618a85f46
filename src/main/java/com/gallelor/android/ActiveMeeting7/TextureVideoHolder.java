package com.gallelor.android.ActiveMeeting7;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;

import cn.com.lanrator.view.DrawTextureView;

/**
 * Passes frames to the renderer of an attached DrawTextureView. Calls do nothing until attach
 * gives it a view.
 */
public class TextureVideoHolder {
    public boolean enabled = true;
    public boolean active = true;
    public long timestamp = 0;
    public int state = 0;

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

    /**
     * Frames are dropped while the activity instance exists and is inactive. Decoding exceptions
     * are swallowed here and never reach the caller.
     */
    public void pushFrame(long timestamp, int nativeFormat, int format,
    		int width, int height, int rotateDegree,
    		byte[] buffer, int offset, int length) {
    	try{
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
