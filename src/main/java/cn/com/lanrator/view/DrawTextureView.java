/*
 * Provides the output Surface for an AvcDecoder and lets the user zoom and pan the picture by
 * touch. When the SurfaceTexture becomes available, a Surface is wrapped around it and handed to a
 * new decoder through configure. startRenderer rebuilds the decoder, and destroying the texture
 * releases both the decoder and the Surface. Touch stays off until setIsCanTouch(true). After
 * that, a double tap or a pinch changes the scale between 1 and 4, and a one-finger drag shifts
 * the pivot that the scaling is applied around. The constructor registers the view as its own
 * texture listener and touch listener.
 */
package cn.com.lanrator.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.AvcDecoder;

public class DrawTextureView extends TextureView implements TextureView.SurfaceTextureListener, View.OnTouchListener {
    private Surface surface;
    /**
     * Created or replaced by onSurfaceTextureAvailable and startRenderer, and set to null after
     * release when the texture is destroyed.
     */
    public AvcDecoder renderer = null;
    private float downX, downY;
    double pinchStartDistance, pinchDistance;
    public int mode = 0;
    /**
     * Static, so every instance of this view shares the double-tap timing.
     */
    private static long lastTapTime = 0;
    private boolean touchEnabled = false;
    /**
     * The number of fingers down, as counted by onTouch: 1 selects drag-to-pan, and 2 or more
     * selects pinch zoom.
     */
    private int pointerCount = 0;
    /**
     * The zoom factor worked out by the double-tap and pinch code; it reaches the screen only
     * through setScaleX/Y.
     */
    private float scale = 1;
    private double pointerDistance(MotionEvent event) {
        if (event.getPointerCount() >= 2) {
            double dx = event.getX(0) - event.getX(1);
            double dy = event.getY(0) - event.getY(1);
            return Math.sqrt(dx * dx + dy * dy);
        }
        return 0;
    }

    /**
     * Scaling happens about the pivot, so moving the pivot pans the zoomed picture. The sign
     * branches raise a negative coordinate to 0 and cap one beyond the width or height at that
     * size, which keeps the pivot over the view in the cases they cover.
     */
    private void movePivot(float distanceX, float distanceY) {
        try {
            float nX, nY;
            nX = getPivotX() + distanceX;
            nY = getPivotY() + distanceY;
            if (nX < 0 && nY < 0) {
                nX = nY = 0;
            } else if (nX > 0 && nY < 0) {
                if (nX > this.getWidth()) nX = getWidth();
                nY = 0;
            } else if (nX < 0 && nY > 0) {
                if (nY > this.getHeight()) nY = getHeight();
                nX = 0;
            } else {
                if (nX > this.getWidth()) nX = getWidth();
                if (nY > this.getHeight()) nY = getHeight();
            }
            setPivotX(nX);
            setPivotY(nY);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        try {
            if (renderer != null) {
                renderer.release();
                renderer = null;
            }
        } catch (Exception e) {
        }
        if (surface != null) {
            surface.release();
        }
        surface = null;
        // Returning true tells TextureView it may release the SurfaceTexture now.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    /**
     * Any existing decoder is released first, so only one renders into the surface; the surface
     * must already exist from onSurfaceTextureAvailable.
     */
    public void startRenderer() {
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
        renderer = new AvcDecoder(ActiveMeeting7Activity.instance);
        // Devices that report this hardware name get a 1920x1080 configuration, and all others get
        // 1280x720.
        if (Build.HARDWARE.compareToIgnoreCase("hi3751") == 0) {
            renderer.configure(surface, 1920, 1080, mode);
        } else {
            renderer.configure(surface, 1280, 720, mode);
        }
    }

    public void resetScale() {
        DrawTextureView.this.setScaleX(1);
        DrawTextureView.this.setScaleY(1);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        try {
            // Returning false while touch is disabled leaves the event to other handlers.
            if (!touchEnabled) return false;
            float x = motionEvent.getX(), y = motionEvent.getY();
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    if (ActiveMeeting7Activity.instance != null) {
                        ActiveMeeting7Activity.instance.autoHideControls(false);
                    }
                    pointerCount = 1;
                    long currentTapTime = System.currentTimeMillis();
                    // double tap near the previous tap zooms in
                    if (currentTapTime - lastTapTime < 300 && Math.abs(downX - x) < 20 && Math.abs(downY - y) < 20) {
                        // Each double tap multiplies the scale by 1.5, capped at 4: 1, 1.5, 2.25,
                        // 3.375, then 4.
                        scale *= 3;
                        scale /= 2;
                        if (scale >= 4) {
                            scale = 4;
                        }
                        DrawTextureView.this.setScaleX(scale);
                        DrawTextureView.this.setScaleY(scale);
                        // The break skips the updates below, so lastTapTime and the down point
                        // stay those of the earlier tap, and another quick tap nearby zooms again.
                        break;
                    }
                    lastTapTime = currentTapTime;
                    downX = x;
                    downY = y;
                }
                break;
                case MotionEvent.ACTION_POINTER_UP:
                    pointerCount--;
                    break;
                case MotionEvent.ACTION_UP:
                    pointerCount = 0;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // The baseline finger distance for the pinch, which the next move compares
                    // against.
                    pinchStartDistance = pointerDistance(motionEvent);
                    pointerCount++;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (pointerCount == 1) {
                        // The offset is measured from the previous point (previous minus current),
                        // so dragging right moves the pivot left.
                        float _x = downX - motionEvent.getX(), _y = downY - motionEvent.getY();
                        float ex = motionEvent.getX(), ey = motionEvent.getY(), trawx = motionEvent.getRawX(), trawy = motionEvent.getRawY();

                        movePivot(_x, _y);
                        // Stores this point so the next move measures only the new offset.
                        downX = x;
                        downY = y;
                    } else if (pointerCount >= 2) {
                        pinchDistance = pointerDistance(motionEvent);
                        double deltaScale = pinchDistance - pinchStartDistance;
                        // The baseline is reset on each move, so the scale changes in increments:
                        // on a view 1000 px wide, fingers spreading 100 px add 0.1.
                        pinchStartDistance = pinchDistance;
                        scale = (float) (getScaleX() + deltaScale / getWidth());
                        // Scales strictly between 1 and 4 are applied. Below 1 the view snaps back
                        // to 1, and at 4 or more the view keeps its current scale.
                        if (scale > 1 && scale < 4) {
                            DrawTextureView.this.setScaleX(scale);
                            DrawTextureView.this.setScaleY(scale);
                        } else if (scale < 1) {
                            DrawTextureView.this.setScaleX(1);
                            DrawTextureView.this.setScaleY(1);
                        }
                    }
            }
        } catch (Exception e) {
        }
        // Consumes each event that gets past the enabled check, even one whose handling threw.
        return true;
    }

    /**
     * Turning touch off also resets the scale to 1, so a disabled view is shown unzoomed.
     */
    public void setIsCanTouch(boolean isCanTouch) {
        if (!isCanTouch) {
            DrawTextureView.this.setScaleX(1);
            DrawTextureView.this.setScaleY(1);
        }
        touchEnabled = isCanTouch;
    }

    public DrawTextureView(Context context) {
        this(context, null);
    }

    public DrawTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(this);
        setOnTouchListener(this);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
        // Wraps the new texture. The decoder is rebuilt here at 1280x720 whatever the hardware,
        // unlike in startRenderer.
        surface = new Surface(surfaceTexture);
        try {
            if (renderer != null) {
                renderer.release();
                renderer = null;
            }
            renderer = new AvcDecoder(ActiveMeeting7Activity.instance);
            renderer.configure(surface, 1280, 720, mode);
        } catch (Exception e) {
        }
    }
}
