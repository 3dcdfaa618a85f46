/*
 * Adds raw factory test result bytes, tagged by one of three test flags, to the device state
 * callbacks.
 */
package cn.valvivia.glass.sdk.core.listener;

public interface IFactoryTestResultCallback extends IDeviceStateListener {
    public static final int FLAG_TEST1 = 1;
    public static final int FLAG_TEST2 = 2;
    public static final int FLAG_TEST3 = 3;

    void onTestResult(int flag, byte[] data);
}
