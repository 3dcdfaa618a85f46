/*
 * Lets a texture-backed view add and remove SurfaceTextureListener callbacks through a
 * register/unregister pair.
 */
package cn.valvivia.common.widget;

import android.view.TextureView;

public interface ITextureView {

    void register(TextureView.SurfaceTextureListener callback);

    void unregister(TextureView.SurfaceTextureListener callback);
}
