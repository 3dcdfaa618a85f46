package app.transport.codec.command.test;

import app.transport.codec.command.FrameType;

/**
 * AR9 factory test, camera (mode 3): the app sends its data with setData, and the glass answers
 * with a packet of the same type whose payload is the result.
 */
public class CameraTestEvent extends TestResultEvent {

    public CameraTestEvent() {
        super(FrameType.CAMERA_TEST);
    }
}
