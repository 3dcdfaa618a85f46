/*
 * Plain stand-in for the GL renderer of a GL utility library that no registry serves (no GL on
 * this host): it gives the camera an input surface of the frame size, reports each frame that
 * arrives there, and keeps the output surfaces it is given by id, but copies no pictures to them.
 */
package cn.valvivia.common.glutils;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import java.util.HashMap;
import java.util.Map;

public class RendererHolder {

    private final RenderHolderCallback callback;
    private final Map<Integer, Surface> outputs = new HashMap<>();
    private int width;
    private int height;
    private SurfaceTexture inputTexture;
    private Surface inputSurface;

    public RendererHolder(int width, int height, RenderHolderCallback callback) {
        this.width = width;
        this.height = height;
        this.callback = callback;
    }

    /**
     * Made on first use; the callback's onCreate gets it.
     */
    public synchronized Surface getSurface() {
        if (inputSurface == null) {
            inputTexture = new SurfaceTexture(false);
            inputTexture.setDefaultBufferSize(width, height);
            inputTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                    if (callback != null) {
                        callback.onFrameAvailable();
                    }
                }
            });
            inputSurface = new Surface(inputTexture);
            if (callback != null) {
                callback.onCreate(inputSurface);
            }
        }
        return inputSurface;
    }

    public synchronized void addSurface(int id, Surface surface, boolean isRecordable) {
        outputs.put(id, surface);
    }

    public synchronized void removeSurface(int id) {
        outputs.remove(id);
    }

    public synchronized void resize(int width, int height) {
        this.width = width;
        this.height = height;
        if (inputTexture != null) {
            inputTexture.setDefaultBufferSize(width, height);
        }
    }

    public synchronized void release() {
        outputs.clear();
        if (inputSurface != null) {
            inputSurface.release();
            inputTexture.release();
            inputSurface = null;
            inputTexture = null;
            if (callback != null) {
                callback.onDestroy();
            }
        }
    }
}
