/*
 * Holds one face rectangle in glass screen coordinates plus a draw color, scaled from a source
 * image size, and can be sent as a Parcelable. The two setters differ only in target height: 360
 * matches the AR8 and AR9 screens, 400 the ARX screen.
 */
package cn.valvivia.glass.sdk.core.data;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

public class ALFaceRect implements Parcelable {
    public int topLeftX;
    public int topLeftY;
    public int bottomRightX;
    public int bottomRightY;
    /**
     * Green unless a setter or a parcel replaces it.
     */
    public int colorInt = Color.GREEN;

    public ALFaceRect() {
    }

    public int getBottomRightX() {
        return bottomRightX;
    }

    public int getBottomRightY() {
        return bottomRightY;
    }

    public int getColorInt() {
        return colorInt;
    }

    public int getTopLeftX() {
        return topLeftX;
    }

    public int getTopLeftY() {
        return topLeftY;
    }


    /**
     * Scales each corner from an sw by sh source into 640 by 360 using truncating integer
     * division; for example tlX 960 with sw 1920 gives 640*960/1920 = 320. A zero sw or sh throws
     * ArithmeticException.
     */
    public void setFaceRect(int tlX, int tlY, int brX, int brY, int colorInt, int sw, int sh) {
        this.colorInt = colorInt;
        this.topLeftX = 640 * tlX / sw;
        this.topLeftY = 360 * tlY / sh;
        this.bottomRightX = 640 * brX / sw;
        this.bottomRightY = 360 * brY / sh;
    }

    public void setFaceRectARX(int tlX, int tlY, int brX, int brY, int colorInt, int sw, int sh) {
        this.colorInt = colorInt;
        this.topLeftX = 640 * tlX / sw;
        this.topLeftY = 400 * tlY / sh;
        this.bottomRightX = 640 * brX / sw;
        this.bottomRightY = 400 * brY / sh;
    }


    @Override
    public String toString() {
        return "ALFaceRect{" +
                "topLeftX=" + topLeftX +
                ", topLeftY=" + topLeftY +
                ", bottomRightX=" + bottomRightX +
                ", bottomRightY=" + bottomRightY +
                ", colorInt=" + colorInt +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor must read back
        // identically.
        dest.writeInt(topLeftX);
        dest.writeInt(topLeftY);
        dest.writeInt(bottomRightX);
        dest.writeInt(bottomRightY);
        dest.writeInt(colorInt);
    }

    public ALFaceRect(Parcel in) {
        topLeftX = in.readInt();
        topLeftY = in.readInt();
        bottomRightX = in.readInt();
        bottomRightY = in.readInt();
        colorInt = in.readInt();
    }

    public static final Creator<ALFaceRect> CREATOR = new Creator<ALFaceRect>() {
        @Override
        public ALFaceRect createFromParcel(Parcel in) {
            return new ALFaceRect(in);
        }

        @Override
        public ALFaceRect[] newArray(int size) {
            return new ALFaceRect[size];
        }
    };
}
