/*
 * Turns finger strokes into a live H.264 stream. Touch events extend a smoothed Path. While the
 * surface exists, a worker thread redraws the path and a background bitmap about every 100 ms,
 * onto both the on-screen SurfaceHolder and a persistent MediaCodec input surface. An AVC encoder
 * reading that surface passes its output buffers to a callback. The callback keeps the first
 * output that begins with a start code as codec config, puts that config in front of IDR frames,
 * adds missing start codes and passes each result to NativeFuncs.nativeSendCmpVideo.
 * surfaceCreated starts the thread and the encoder, and surfaceDestroyed stops the loop and
 * releases the encoder and the input surface. The UI thread and the worker share the Path and lock
 * on it for every access.
 */
package cn.com.lanrator.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.belrelor.android.Natives.NativeFuncs;
import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.R;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class PaintView extends SurfaceView implements Runnable, SurfaceHolder.Callback {
    private Paint paint = null;
    private Path path = null;
    private float lastX, lastY;
    /**
     * Read by the loop in run; volatile so that the false written by surfaceDestroyed is seen
     * there.
     */
    volatile boolean running = true;
    SurfaceHolder holder = null;
    Bitmap background = null;
    /**
     * The first encoder output that begins with a start code. It stays null until then, and
     * outputs that arrive before it are dropped.
     */
    byte[] codecConfig = null;
    /**
     * A reused send buffer, reallocated only when a frame needs more room.
     */
    byte[] frameBuffer = null;
    /**
     * Bytes left free at the front of frameBuffer ahead of the payload; outIndex counts only the
     * bytes after them.
     */
    int headerOffset = 26;
    /**
     * Encoded outputs waiting to be sent, oldest first.
     */
    public ArrayList<FrameChunk> pendingChunks = new ArrayList<FrameChunk>();
    /**
     * The canvas target for drawFrame, set through setSurface to the encoder's persistent input
     * surface.
     */
    private Surface drawSurface;
    private MediaCodec encoder;
    private Surface inputSurface;
    private MediaFormat format = null;
    public int width = 640;
    public int height = 360;
    Canvas surfaceCanvas;
    Canvas encoderCanvas;


    private static class FrameChunk {
        public int size;
        public int offset;
        public byte[] data;
    }

    /**
     * Above API 21 the drawable is rendered into an ARGB_8888 bitmap at its intrinsic size, which
     * works for any Drawable type; older levels decode the resource file directly.
     */
    private static Bitmap loadBitmap(Context context, int res) {
        Bitmap bitmap;
        if (Build.VERSION.SDK_INT > 21) {
            Drawable d = context.getDrawable(res);
            bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            d.draw(canvas);
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), res);
        }
        return bitmap;
    }

    /**
     * Locks both canvases, draws the same content on each and posts them in finally, so a failed
     * draw still unlocks whatever was locked.
     */
    private void drawFrame() {
        surfaceCanvas = null;
        encoderCanvas = null;
        try {
            surfaceCanvas = holder.lockCanvas();
            encoderCanvas = drawSurface.lockCanvas(null);
            // Locked because touch handling on the UI thread edits the path while this code runs
            // on the worker thread.
            synchronized (path) {
                encoderCanvas.drawPath(path, paint);
                surfaceCanvas.drawPath(path, paint);
            }
            // The 640x360 region of the bitmap is stretched to the full size of the view on both
            // canvases.
            Rect srcBounds = new Rect(0, 0, 640, 360);
            Rect dstBounds = new Rect(0, 0, getWidth(), getHeight());
            encoderCanvas.drawBitmap(background, srcBounds, dstBounds, paint);
            surfaceCanvas.drawBitmap(background, srcBounds, dstBounds, paint);
        } catch (Exception e) {
            Log.e("TAG", "Drawe: " + e);
        } finally {
            if (encoderCanvas != null) {
                drawSurface.unlockCanvasAndPost(encoderCanvas);
            }
            if (surfaceCanvas != null) {
                holder.unlockCanvasAndPost(surfaceCanvas);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public PaintView(Context context) {
        super(context);
        holder = getHolder();
        holder.addCallback(this);
        holder.setFormat(PixelFormat.OPAQUE);
        setFocusable(true);
        paint = new Paint();
        path = new Path();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        background = loadBitmap(context, R.drawable.iactiveimg);
        // A persistent input surface is not tied to one encoder, so it can exist before
        // startEncoder and be attached to each new encoder.
        inputSurface = MediaCodec.createPersistentInputSurface();
        setSurface(inputSurface);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only down and move are handled; getAction is not masked, so events from a second finger
        // match neither case.
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                startPath(event); break;
            case MotionEvent.ACTION_MOVE:
                continuePath(event); break;
        }

        invalidate();
        return true;
    }

    @Override
    public void run() {
        while(running) {
            drawFrame();
            try {
                // 100 ms per pass gives about 10 frames per second, the same rate given to the
                // encoder.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void setSurface(Surface surface) {
        drawSurface = surface;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.e("surfaceCreated", "surfaceCreated");
        // surfaceDestroyed releases the input surface, so a new one is made when the view comes
        // back.
        if (!inputSurface.isValid()) {
            inputSurface = MediaCodec.createPersistentInputSurface();
            setSurface(inputSurface);
        }
        running = true;
        Thread thread = new Thread(this);
        thread.start();

        ActiveMeeting7Activity.instance.setMediaEnabled(true);
        startEncoder();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        running = false;
        try {
            // A failure here is printed, and the input surface is still released.
            encoder.flush();
            encoder.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        inputSurface.release();
    }

    public void queueChunk(byte[] data) {
        FrameChunk chunk = new FrameChunk();
        chunk.offset = 0;
        chunk.data = data;
        // The whole array is one chunk, starting at offset 0.
        chunk.size = data.length - 0;
        pendingChunks.add(chunk);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void startEncoder() {
        // A 1280x720 AVC encoder at 512 kbit/s and 10 fps, with a key frame every 5 seconds, fed
        // from a surface instead of from input buffers.
        format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC,  1280, 720);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 512 * 1024);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 10);

        try {
            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        } catch (IOException e) {
            e.printStackTrace();
        }

        encoder.setCallback(new MediaCodec.Callback() {
            @Override
            public void onInputBufferAvailable(@NonNull MediaCodec codec, int index) {
            }
            @Override
            public void onOutputBufferAvailable(@NonNull MediaCodec codec, int index, @NonNull MediaCodec.BufferInfo info) {
                Log.e("onOutputBufferAvailable", "onOutputBufferAvailable");
                ByteBuffer outputBuffer = codec.getOutputBuffer(index);
                byte[] outData;
                if (outputBuffer != null && info.size > 0) {
                    // The data is copied out before releaseOutputBuffer hands the buffer back to
                    // the codec.
                    outData = new byte[outputBuffer.remaining()];
                    outputBuffer.get(outData);
                } else {
                    outData = null;
                }
                codec.releaseOutputBuffer(index, false);

                // End of stream releases the codec here, but data already copied from this buffer
                // is still handled below.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    codec.release();
                }
                if (outData == null) {
                    return;
                }
                // the first output starting with a start code is kept as codec config
                if (codecConfig != null) {
                    queueChunk(outData);
                } else {
                    // ByteBuffer reads big-endian, so an int of 1 means the output starts with the
                    // bytes 00 00 00 01.
                    ByteBuffer buffer = ByteBuffer.wrap(outData);
                    int magick_number = buffer.getInt();
                    if (magick_number == 1) {
                        byte[] temp = new byte[outData.length];
                        System.arraycopy(outData, 0, temp, 0, outData.length);
                        codecConfig = temp;
                    } else {
                        return;
                    }
                }
                // Once the config exists, each later output is queued and the oldest entry is
                // sent; the output that set the config is never sent itself.
                if (pendingChunks.size() == 0) {
                    return;
                }
                FrameChunk frameChunk = pendingChunks.remove(0);
                int frameSize = frameChunk.size;
                // For example, a 30-byte config and a 1000-byte chunk need 26+1000+30+16 = 1072
                // bytes.
                if (frameBuffer == null || frameBuffer.length < headerOffset + frameSize + codecConfig.length + 16) {
                    frameBuffer = new byte[headerOffset + frameSize + codecConfig.length + 16];
                }
                int outIndex = 0;
                boolean hasStartCode = (frameChunk.data[0] == 0 && frameChunk.data[1] == 0 && frameChunk.data[2] == 0 && frameChunk.data[3] == 1);
                // The NAL type is the low 5 bits of the byte after the start code, or of the first
                // byte when there is no start code; 0x65 gives 5.
                int itemBufferType = frameChunk.data[(hasStartCode ? 4 : 0)] & 0x1f;
                // NAL type 5 (IDR): prefix the stored codec config
                if (itemBufferType == 5) {
                    System.arraycopy(codecConfig, 0, frameBuffer, headerOffset, codecConfig.length);
                    // A 30-byte config followed by a 1000-byte IDR chunk that has a start code
                    // gives outIndex 1030; without the start code it gives 1034.
                    outIndex = codecConfig.length;
                    if (!hasStartCode) {
                        frameBuffer[headerOffset + outIndex + 0] = 0;
                        frameBuffer[headerOffset + outIndex + 1] = 0;
                        frameBuffer[headerOffset + outIndex + 2] = 0;
                        frameBuffer[headerOffset + outIndex + 3] = 1;
                        System.arraycopy(frameChunk.data, frameChunk.offset, frameBuffer, headerOffset + outIndex + 4, frameChunk.size);
                        outIndex += 4 + frameChunk.size;
                    } else {
                        System.arraycopy(frameChunk.data, frameChunk.offset, frameBuffer, headerOffset + codecConfig.length, frameChunk.size);
                        outIndex += frameChunk.size;
                    }
                } else {
                    if (hasStartCode) {
                        System.arraycopy(frameChunk.data, frameChunk.offset, frameBuffer, headerOffset, frameChunk.size);
                        outIndex += frameChunk.size;
                    } else {
                        frameBuffer[headerOffset + 0] = 0;
                        frameBuffer[headerOffset + 1] = 0;
                        frameBuffer[headerOffset + 2] = 0;
                        frameBuffer[headerOffset + 3] = 1;
                        System.arraycopy(frameChunk.data, frameChunk.offset, frameBuffer, headerOffset + 4, frameChunk.size);
                        outIndex += 4 + frameChunk.size;
                    }
                }

                try {
                    // Adds the bytes sent to a counter on the first entry of the activity's
                    // surfaceList; an exception here or in the native send is ignored.
                    ActiveMeeting7Activity.instance.surfaceList.get(0).videoData.nGetDataLength += outIndex;
                    NativeFuncs.nativeSendCmpVideo(width, height, frameBuffer, outIndex, 3, 0);
                } catch (Exception e) {

                }
            }
            @Override
            public void onError(@NonNull MediaCodec codec, @NonNull MediaCodec.CodecException e) {

            }
            @Override
            public void onOutputFormatChanged(@NonNull MediaCodec codec, @NonNull MediaFormat format) {
            }
        });

        // Setting the callback before configure puts the codec in asynchronous mode;
        // setInputSurface has to come after configure and before start.
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.setInputSurface(inputSurface);
        encoder.start();
    }

    private void continuePath(MotionEvent motionEvent) {

        float x = motionEvent.getX();
        float y = motionEvent.getY();
        float px = lastX;
        float py = lastY;

        float dx = Math.abs(x - px);
        float dy = Math.abs(y - py);
        // Moves under 3 px on both axes add nothing and keep the last point, which filters out
        // jitter.
        if(dx >= 3 || dy >= 3){
            // Ends the segment at the midpoint, with the previous point as control, to round
            // corners: going from (10,10) to (20,14) adds quadTo(10,10,15,12).
            float cx = (x + px)/2;
            float cy = (y + py)/2;
            synchronized (path) {
                path.quadTo(px, py, cx, cy);
            }

            lastX = x;
            lastY = y;
        }
    }

    private void startPath(MotionEvent motionEvent) {
        float x = motionEvent.getX();
        float y = motionEvent.getY();

        // Begins a new subpath; earlier strokes stay in the path.
        lastX = x;
        lastY = y;

        synchronized (path) {
            path.moveTo(x, y);
        }
    }
}
