/*
 * Stand-in for the renderer callback of a GL utility library that no registry serves: what
 * RendererHolder reports about its input surface.
 */
package cn.valvivia.common.glutils;

import android.view.Surface;

public interface RenderHolderCallback {

    void onCreate(Surface surface);

    void onFrameAvailable();

    void onDestroy();
}
