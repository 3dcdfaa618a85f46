/*
 * Holds one camera stream configuration: frame size, frame format code, fps range and bandwidth
 * factor, defaulting to 1280x720, format 4, 1 to 60 fps and factor 1.0. Instances are built from
 * partial arguments, where unset fields keep those defaults, or copied from another instance, or
 * passed across processes as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the six fields in the same order. equals and hashCode both cover all six fields, so two
 * configurations compare by value.
 */
package cn.valvivia.glass.camera.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CameraParameter implements Parcelable {

    /**
     * Parcelable needs this static CREATOR to rebuild instances; each instance is rebuilt by the
     * protected Parcel constructor.
     */
    public static final Creator<CameraParameter> CREATOR = new Creator<CameraParameter>() {
        @Override
        public CameraParameter createFromParcel(Parcel in) {
            return new CameraParameter(in);
        }

        @Override
        public CameraParameter[] newArray(int size) {
            return new CameraParameter[size];
        }
    };
    private int frameWidth = 1280;
    private int frameHeight = 720;

    // UVC frame format code
    private int frameFormat = 4;

    private int minFps = 1, maxFps = 60;
    private float bandwidthFactor = 1.0f;

    public CameraParameter() {
    }

    /**
     * minFps, maxFps and bandwidthFactor keep their defaults of 1, 60 and 1.0.
     */
    public CameraParameter(int frameWidth, int frameHeight, int frameFormat) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.frameFormat = frameFormat;
    }

    /**
     * Values are stored as given with no range check, so minFps above maxFps or a zero size is
     * accepted.
     */
    public CameraParameter(int frameWidth, int frameHeight, int frameFormat, int minFps, int maxFps, float bandwidthFactor) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.frameFormat = frameFormat;
        this.minFps = minFps;
        this.maxFps = maxFps;
        this.bandwidthFactor = bandwidthFactor;
    }

    /**
     * Only the size changes; format stays 4, fps stays 1 to 60 and the factor stays 1.0.
     */
    public CameraParameter(int frameWidth, int frameHeight) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    /**
     * Dereferences srcParameter directly, so null throws NullPointerException, unlike
     * setSrcParameter, which ignores null.
     */
    public CameraParameter(CameraParameter srcParameter) {
        this.frameWidth = srcParameter.getFrameWidth();
        this.frameHeight = srcParameter.getFrameHeight();
        this.frameFormat = srcParameter.getFrameFormat();
        this.minFps = srcParameter.getMinFps();
        this.maxFps = srcParameter.getMaxFps();
        this.bandwidthFactor = srcParameter.getBandwidthFactor();
    }

    /**
     * Reads width, height, format, minFps, maxFps and then the float factor, the exact order
     * writeToParcel writes them; changing one side alone shifts every later field.
     */
    protected CameraParameter(Parcel in) {
        frameWidth = in.readInt();
        frameHeight = in.readInt();
        frameFormat = in.readInt();
        minFps = in.readInt();
        maxFps = in.readInt();
        bandwidthFactor = in.readFloat();
    }

    public int getFrameFormat() {
        return frameFormat;
    }

    public void setFrameFormat(int frameFormat) {
        this.frameFormat = frameFormat;
    }

    public float getBandwidthFactor() {
        return bandwidthFactor;
    }

    public void setBandwidthFactor(float bandwidthFactor) {
        this.bandwidthFactor = bandwidthFactor;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    public void setFrameHeight(int frameHeight) {
        this.frameHeight = frameHeight;
    }

    public int getMaxFps() {
        return maxFps;
    }

    public void setMaxFps(int maxFps) {
        this.maxFps = maxFps;
    }

    public int getMinFps() {
        return minFps;
    }

    public void setMinFps(int minFps) {
        this.minFps = minFps;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public void setFrameWidth(int frameWidth) {
        this.frameWidth = frameWidth;
    }

    /**
     * Overwrites all six fields in place from the source; a null source leaves this instance
     * unchanged.
     */
    public void setSrcParameter(CameraParameter srcParameter) {
        if (srcParameter == null) {
            return;
        }

        this.frameWidth = srcParameter.getFrameWidth();
        this.frameHeight = srcParameter.getFrameHeight();
        this.frameFormat = srcParameter.getFrameFormat();
        this.minFps = srcParameter.getMinFps();
        this.maxFps = srcParameter.getMaxFps();
        this.bandwidthFactor = srcParameter.getBandwidthFactor();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // instanceof also rejects null, and it lets a subclass instance compare equal on these
        // fields.
        if (!(o instanceof CameraParameter)) {
            return false;
        }

        CameraParameter obj = (CameraParameter) o;
        if (this.frameWidth != obj.frameWidth) {
            return false;
        }
        if (this.frameHeight != obj.frameHeight) {
            return false;
        }
        if (this.frameFormat != obj.frameFormat) {
            return false;
        }
        if (this.minFps != obj.minFps) {
            return false;
        }
        if (this.maxFps != obj.maxFps) {
            return false;
        }
        // Float.compare is used instead of != so that NaN matches NaN and 0.0f differs from -0.0f,
        // matching the bit-based hashing below.
        if (Float.compare(obj.bandwidthFactor, this.bandwidthFactor) != 0) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the fields with the usual multiply-by-31 chain; int overflow simply wraps,
        // which is harmless for a hash.
        int result = frameWidth;
        result = 31 * result + frameHeight;
        result = 31 * result + frameFormat;
        result = 31 * result + minFps;
        result = 31 * result + maxFps;
        // -0.0f == +0.0f in Java, so both zeros hash to 0 while equals still tells them apart;
        // that only costs a collision. Every other value uses its raw bit pattern.
        result = 31 * result + (bandwidthFactor != +0.0f ? Float.floatToIntBits(bandwidthFactor) : 0);
        return result;
    }

    @Override
    public int describeContents() {
        // 0 because the flattened form holds only primitive values and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(frameWidth);
        dest.writeInt(frameHeight);
        dest.writeInt(frameFormat);
        dest.writeInt(minFps);
        dest.writeInt(maxFps);
        dest.writeFloat(bandwidthFactor);
    }
}
