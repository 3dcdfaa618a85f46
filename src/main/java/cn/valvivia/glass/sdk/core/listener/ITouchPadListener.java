/*
 * Receives touch pad input as integer key codes, using the constants 26 to 30 declared here.
 */
package cn.valvivia.glass.sdk.core.listener;

public interface ITouchPadListener {
    public static final int KEY_LEFT = 26;
    public static final int KEY_RIGHT = 27;
    public static final int KEY_UP = 28;
    public static final int KEY_DOWN = 29;
    public static final int KEY_CLICK = 30;



    boolean onKeyEvent(int keyCode);

}
