/*
 * Lists the glass models with their screen width and height in pixels; the boot-mode entry has
 * zero size.
 */
package cn.valvivia.glass.sdk.core.data;

public enum DeviceType {

    AR8(640,360),
    AR9(640,360),
    ARX(640,400),
    AR9BOOT(0,0);
    public int screenW;
    public int screenH;

    DeviceType(int screenW, int screenH) {
        this.screenW = screenW;
        this.screenH = screenH;
    }

    public int getScreenH() {
        return screenH;
    }

    public int getScreenW() {
        return screenW;
    }
}
