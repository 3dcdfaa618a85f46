/*
 * Runs a dedicated thread that owns an EGL window surface and redraws a shared texture onto it on
 * request. create starts the thread and waits until run is going. setSurfaceAndContext hands over
 * a surface and shared context and blocks until the thread has built its renderer. drawTexture
 * records the latest texture arguments and counts a pending draw. stop sets finished and waits
 * until the thread has released its renderer.
 */
package media.encoder;

import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.view.Surface;

import com.yingke.mediacodec.recordermeeting.glsurface.GlSurfaceRenderer;

import media.hardware.codec.video.gl.TextureDrawer;

import java.nio.FloatBuffer;

public class RenderThread implements Runnable {
	private static final String TAG = RenderThread.class.getSimpleName();

	public static final RenderThread create(final String name) {
		final RenderThread thread = new RenderThread();
		synchronized (thread.lock) {
			try {
				new Thread(thread, !TextUtils.isEmpty(name) ? name : TAG).start();
				try {
					// The lock is held until this wait, so run's notifyAll cannot be missed.
					thread.lock.wait();
				} catch (final InterruptedException e) {
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return thread;
	}
	
	private final Object lock = new Object();
	private Surface surface;
    private EGLContext eglContext;
	private GlSurfaceRenderer eglRenderer;
    private TextureDrawer textureDrawer;
    private int textureId = -1;
    private FloatBuffer vertexBuffer, texCoordBuffer;
	private float[] textureMatrix;
	private boolean needInit;
	private int pendingDraws;
	private boolean finished;
	
	/**
	 * Runs only on the render thread, so the EGL context is current where the GL calls are made;
	 * the notifyAll wakes setSurfaceAndContext.
	 */
	private final void initRenderers() {
		releaseRenderer();
		eglRenderer = new GlSurfaceRenderer(eglContext, surface);
		eglRenderer.makeCurrent();
    	textureDrawer = new TextureDrawer();
    	textureDrawer.init();
    	surface = null;
    	lock.notifyAll();
	}
	
	private final void releaseRenderer() {
		if (eglRenderer != null) {
			eglRenderer.release();
			eglRenderer = null;
		}
    }
	
	@Override
	public void run() {
		boolean hasFrame;
		synchronized (lock) {
			finished = false;
			needInit = false;
			pendingDraws = 0;
			lock.notifyAll();	// notify the caller thread that initialization finished
		}
		for ( ; ; ) {
			synchronized (lock) {
				if (finished) break;
				if (needInit) {
					needInit = false;
					initRenderers();
				}
				hasFrame =pendingDraws > 0;
				if (hasFrame) {
					pendingDraws--;
				}
			}
			if (hasFrame) {
				// Each pending draw uses whichever texture arguments were stored last; nothing is
				// drawn until a renderer exists and a texture id of 0 or more has been given.
				if (eglRenderer != null && textureId >= 0) {
					GLES20.glClearColor(0, 0, 0, 0);
	                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
					textureDrawer.setMatrix(textureMatrix);
					textureDrawer.draw(textureId, vertexBuffer, texCoordBuffer);
					eglRenderer.swapBuffers();
				}
			} else {
				synchronized (lock) {
					try {
						// Rechecks the flags under the lock so a request that arrived after the
						// last check is not slept through.
						if (!finished && !needInit && pendingDraws <= 0) {
							lock.wait();
						}
					} catch (final InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
			}
		}
		// The renderer is released here on the render thread before stop's waiter is woken.
		synchronized (lock) {
			finished = true;
			releaseRenderer();
			lock.notifyAll();
		}
	}
    
	public final void setSurfaceAndContext(final int width, final int height, final Surface surface, final EGLContext context) {
		synchronized (lock) {
			if (finished) return;
			this.surface = surface;
			eglContext = context;
			needInit = true;
			lock.notifyAll();
			try {
				// Waits until the render thread has cleared needInit and finished initRenderers,
				// or has exited.
				while (needInit && !finished) {
					lock.wait();
				}
			} catch (final InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public final void drawTexture(final int textureId, final FloatBuffer vertexBuffer, final FloatBuffer texBuffer, final float[] texMat) {
		synchronized (lock) {
			if (finished) return;
			this.textureId = textureId;
			this.vertexBuffer = vertexBuffer;
			this.texCoordBuffer = texBuffer;
			this.textureMatrix = texMat;
			pendingDraws++;
			lock.notifyAll();
		}
	}
	
	public final void stop() {
		synchronized (lock) {
			if (finished) return;
			finished = true;
			lock.notifyAll();
			try {
				lock.wait();
			} catch (final InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
