/*
 * Stand-in for the frame callback of a UVC camera library that no registry serves: what
 * UVCCamera hands each preview frame to.
 */
package cn.valvivia.common.usb;

import java.nio.ByteBuffer;

public interface IFrameCallback {

    /**
     * The frame's bytes lie between the buffer's position and limit; the buffer is reused for the
     * next frame.
     */
    void onFrame(ByteBuffer frame);
}
