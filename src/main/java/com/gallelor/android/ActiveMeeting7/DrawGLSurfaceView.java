/*
 * GLSurfaceView subclass whose only constructor is protected and passes a null context.
 */
package com.gallelor.android.ActiveMeeting7;

import android.opengl.GLSurfaceView;

public class DrawGLSurfaceView extends GLSurfaceView {

    protected DrawGLSurfaceView() {
        super(null);
    }
}
