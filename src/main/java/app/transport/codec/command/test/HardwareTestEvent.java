package app.transport.codec.command.test;

import app.transport.codec.command.FrameType;

/**
 * AR9 factory test, hardware (mode 2): the app sends its data with setData, and the glass answers
 * with a packet of the same type whose payload is the result.
 */
public class HardwareTestEvent extends TestResultEvent {

    public HardwareTestEvent() {
        super(FrameType.HARDWARE_TEST);
    }
}
