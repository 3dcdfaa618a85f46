/*
 * Draws a video frame bitmap onto a SurfaceView from a background thread, and turns one-finger
 * drags and two-finger pinches into the pan offset and zoom that the drawing uses. bindSurface
 * sizes the view and registers this object for surface and touch callbacks. surfaceCreated starts
 * a loop that calls drawFrame about every 60 ms, and surfaceDestroyed stops the loop and frees the
 * bitmap. allocBitmap sizes frameBitmap to the incoming frame, and setShowVideo switches between
 * drawing that bitmap and a plain background color. The touch thread writes translation and the
 * view size, and the render thread reads them without a lock.
 */
package com.gallelor.android.ActiveMeeting7;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Calendar;

import cn.com.lanrator.utils.MessageUtils;


public class AudioHelper implements SurfaceHolder.Callback, Runnable, View.OnTouchListener {
    private ActiveMeeting7Activity activity = null;
    public SurfaceView surfaceView;
    public SurfaceHolder surfaceHolder = null;

	/**
	 * bitmap* is the source frame size, surface* is the canvas size, and view* is the zoomed
	 * drawing size, equal to surface times scale.
	 */
	int bitmapWidth = 0, bitmapHeight = 0;
	int viewWidth = 0, viewHeight = 0;
    int surfaceWidth = 0, surfaceHeight = 0;
    Bitmap frameBitmap;
    
    /**
     * The loop keeps going only while running is set and it is still the thread stored in
     * renderThread, so starting a new thread makes an older loop exit on its next check.
     */
    volatile boolean running = false;
    volatile Thread renderThread;
    
    private Boolean showVideo = false;
    
    /**
     * 0 means idle, 1 means dragging with one finger, 2 means pinching.
     */
    int touchMode = 0;
    Matrix drawMatrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    PointF lastDownPoint = new PointF();
    PointF lastMovePoint = new PointF();
    PointF midPoint = new PointF();
    /**
     * Top-left offset of the drawn frame, kept between (surface - view) and 0 on each axis.
     */
    PointF translation = new PointF();
    float startSpacing = 1;
    /**
     * Current zoom, held between 1 and 3.
     */
    float scale = 1;

    private long lastClickTime = 0;
	private long secondClickTime = 0;
	private long doubleClickInterval = 0;
    
    public AudioHelper(Context context){
        activity = (ActiveMeeting7Activity) context;
    }

    public void bindSurface(SurfaceView getsurfaceView, int w, int h, int spaceH){
        surfaceView = getsurfaceView;
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);

        // a height of 0 keeps the view's current layout height
        int layoutHeight = (h == 0) ? surfaceView.getLayoutParams().height : h;

        // These params assume the parent is a LinearLayout; spaceH becomes the top margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, layoutHeight);
        params.setMargins(0, spaceH, 0, 0);
        surfaceView.setLayoutParams(params);
        surfaceView.setDrawingCacheBackgroundColor(0x00000000);
        surfaceView.setOnTouchListener(this);

        surfaceWidth = w;
        viewWidth = w;
        bitmapWidth = w;
        surfaceHeight = h;
        viewHeight = h;
        bitmapHeight = h;
    }
    
    @Override
	public boolean onTouch(View v, MotionEvent event) {
        // Handle touch events here...
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
        	// Keeps a snapshot so each move is applied relative to the state at touch-down.
        	savedMatrix.set(drawMatrix);
            lastDownPoint.set(event.getX(), event.getY());
        	lastMovePoint.set(event.getX(), event.getY());
            touchMode = 1;

    		Calendar c = Calendar.getInstance();
    		// A down within 300 ms of the last recorded down counts as a second tap; any other
    		// down becomes the new first tap.
    		if ((lastClickTime != 0) && (c.getTimeInMillis() - lastClickTime <= 300)){
    			if (secondClickTime == 0) {
    				secondClickTime = c.getTimeInMillis();
    				doubleClickInterval = secondClickTime - lastClickTime;
    			}

    			// The gap must be strictly between 50 and 300 ms (for example, downs at 1000 and
    			// 1200 give 200). Both branches clear the timestamps, so the next tap starts a new
    			// pair.
    			if ((doubleClickInterval > 50) && (doubleClickInterval < 300)) {
    				if (activity.isLandscape != activity.isLandscape) {
                        Message msg = MessageUtils.obtainMessage(ActiveMeeting7Activity.uiHandler, 1030);
                        ActiveMeeting7Activity.uiHandler.sendMessage(msg);
                    }
    				lastClickTime = 0;
    				secondClickTime = 0;
    			} else {
    				lastClickTime = 0;
    				secondClickTime = 0;
    			}
    		} else {
    			lastClickTime = c.getTimeInMillis();
    			doubleClickInterval = 0;
    		}



            break;
        case MotionEvent.ACTION_UP:
        	// Lifting any finger ends the gesture, and a remaining finger does not resume dragging
        	// until a new down.
        	touchMode = 0;
            break;
        case MotionEvent.ACTION_POINTER_UP:
        	touchMode = 0;
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            // A pinch starts only when the fingers are more than 10 px apart, which keeps the
            // later division by startSpacing away from near-zero values.
            startSpacing = spacing(event);
            if (startSpacing > 10f) {
                savedMatrix.set(drawMatrix);
                midPoint(midPoint, event);
                touchMode = 2;
            }
            break;
        case MotionEvent.ACTION_MOVE:
        	if(touchMode == 1){
        		drawMatrix.set(savedMatrix);
        		drawMatrix.postTranslate(event.getX() - lastDownPoint.x, event.getY() - lastDownPoint.y);

                // Unlike the matrix, which measures from the down point, translation adds up the
                // change since the previous move.
                translation.x += (event.getX() - lastMovePoint.x);
                translation.y += (event.getY() - lastMovePoint.y);
                // Clamps the offset so the frame always covers the surface. For example, with
                // surface 1000 and view 2000, x stays in [-1000, 0]; at zoom 1 it is forced to 0.
                translation.x = (translation.x > 0) ? 0 : translation.x;
                translation.y = (translation.y > 0) ? 0 : translation.y;
                translation.x = (((int)translation.x + viewWidth) - surfaceWidth < 0) ? (surfaceWidth - viewWidth) : translation.x;
                translation.y = (((int)translation.y + viewHeight) - surfaceHeight < 0) ? (surfaceHeight - viewHeight) : translation.y;

                lastMovePoint.x = event.getX();
                lastMovePoint.y = event.getY();

        	}else if(touchMode == 2){
	            float newDist = spacing(event);
	            if (newDist > 10f) {
	            	drawMatrix.set(savedMatrix);
                    // Damped pinch factor: a spread that grows from 100 to 200 px gives 100/1000 +
                    // 1 = 1.1.
                    float wScale = (newDist - startSpacing) / (startSpacing * 10f) + 1f;
                    drawMatrix.postScale(wScale, -1f * wScale, midPoint.x, midPoint.y);

                    // scale is updated on every move, so a held spread compounds (1.1, then 1.21,
                    // and so on) until the clamp to 3.
                    wScale = wScale * scale;
                    wScale = (wScale < 1) ? 1 : wScale;
                    wScale = (wScale > 3) ? 3 : wScale;

                    // Shifts the offset so the point under the pinch midpoint stays in place. For
                    // example, mid.x 400 with zoom going from 1 to 1.1 moves x by -40.
                    translation.x += (scale - wScale) * midPoint.x;
                    translation.y += (scale - wScale) * midPoint.y;

                    viewWidth = (int)(surfaceWidth * wScale);
                    viewHeight = (int)(surfaceHeight * wScale);
                    translation.x = (translation.x > 0) ? 0 : translation.x;
                    translation.y = (translation.y > 0) ? 0 : translation.y;
                    translation.x = (((int)translation.x + viewWidth) - surfaceWidth < 0) ? (surfaceWidth - viewWidth) : translation.x;
                    translation.y = (((int)translation.y + viewHeight) - surfaceHeight < 0) ? (surfaceHeight - viewHeight) : translation.y;

                    scale = wScale;
	            }
        	}
            break;
        }
        return true;
    }

    @Override
	public void run() {
		while (running && renderThread == Thread.currentThread()) {
			try {
				// Sleeping 60 ms caps drawing at roughly 16 frames per second; an interrupt is
				// only printed, and the loop goes on.
				Thread.sleep(60);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
		    // Locking on the holder serializes drawing with any other code that locks the same
		    // holder object.
		    synchronized (surfaceHolder) {

		    	drawFrame();
			}
		}
	}

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The width and height arguments are ignored; the size is read from a locked canvas
        // instead, and this resets the drawn size to the canvas size.
        if (!ActiveMeeting7Activity.instance.isActive) {
            return;
        }
        
    	try {
	    	Canvas canvas = surfaceHolder.lockCanvas(); // 先锁定当前surfaceView的画布
			if (canvas != null) {
                surfaceWidth = viewWidth = canvas.getWidth();
                surfaceHeight = viewHeight = canvas.getHeight();

		        surfaceHolder.unlockCanvasAndPost(canvas);     //在界面上更新lockCanvas的该画布
		    }

    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    	// Fetches the holder again and re-registers, removing the old registration first so the
    	// callback is not added twice.
    	if(surfaceHolder != null){
        	surfaceHolder.removeCallback(this);
        	surfaceHolder = surfaceView.getHolder();
        	surfaceHolder.addCallback(this);
    	}
    	
        running = true;
        // Replacing renderThread makes any loop from an earlier surface stop.
        renderThread = new Thread(this);
        renderThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // drawFrame checks isRecycled before drawing, so a pass that is already in progress skips
        // the freed bitmap.
        running = false;

        try {
            if (frameBitmap != null && !frameBitmap.isRecycled()) {
                frameBitmap.recycle();
            }
            frameBitmap = null;
        } catch (Exception exception) {
        }
    }

    public int allocBitmap(int w, int h){
        // Returns 1 when a new bitmap was created because the size changed or there was none, and
        // 0 when the current one is reused. RGB_565 uses 2 bytes per pixel, so 1280×720 takes
        // about 1.8 MB.
        if((bitmapWidth != w) || (bitmapHeight != h) || (frameBitmap == null)){
            bitmapWidth = w;
            bitmapHeight = h;
            if (frameBitmap != null && !frameBitmap.isRecycled()) {
                frameBitmap.recycle();
            }
            frameBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.RGB_565);
            return 1;
        }
        
        return 0;
    }
    
    public void drawFrame() {
        if(surfaceHolder == null){
        	return;
        }
        
    	Canvas canvas = null;
        try {
        	canvas = surfaceHolder.lockCanvas(); // 先锁定当前surfaceView的画布
	    	if (canvas == null) {
				return;
			}
    		
        	// With a zero frame size, nothing is drawn at all, not even the background.
        	if(bitmapWidth > 0 && bitmapHeight > 0){
        		if(this.showVideo && frameBitmap != null && !frameBitmap.isRecycled()){
                    Rect srcRect = new Rect(0, 0, bitmapWidth, bitmapHeight);
                    // The whole source frame is scaled into the zoomed rectangle shifted by
                    // translation, with a 1 px inset on every side.
                    Rect dstRect = new Rect((int)translation.x + 1, (int)translation.y + 1, viewWidth + (int)translation.x - 1, viewHeight + (int)translation.y - 1);
                    canvas.drawBitmap(frameBitmap, srcRect, dstRect, null);
                }else{
                	canvas.drawColor(this.activity.getResources().getColor(R.color.imm_main_video_bkg));
                }
        	}
        	
	    } catch (Exception ex) {
        	ex.printStackTrace();
	    } finally {
	        // Posting in finally releases the canvas even if drawing threw.
	        if (canvas != null) {
	        	surfaceHolder.unlockCanvasAndPost(canvas);//在界面上更新lockCanvas的该画布
	        }
	    }
    }

    /** 两点的距离 */
    private float spacing(MotionEvent event) {
        // Uses pointers 0 and 1 only, so the event must hold at least two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }

    /** 两点的中点 */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    public void setShowVideo(Boolean show){
        if(show){
            // Clearing to opaque black stops a stale frame from showing when video is turned back
            // on.
            if(frameBitmap != null){
                frameBitmap.eraseColor(0xFF000000);
            }
        }else{
            try {
                if (frameBitmap != null) {
                    if (!frameBitmap.isRecycled()) {
                        frameBitmap.recycle();
                    }
                }
            } catch (Exception e){
            }

            // With the bitmap gone, allocBitmap creates a new one on its next call, whatever the
            // size.
            frameBitmap = null;
        }


        this.showVideo = show;
    }

}
