package cn.valvivia.common.widget;

/**
 * This interface allows to make your custom {@link android.view.View} scalable.
 */
public interface IScaledView {

    /**
     * To keep the aspect ratio of the frame while scaling it.
     */
    int SCALE_MODE_KEEP_ASPECT = 0;
    /**
     * To stretch the frame to fit in our entire View.
     */
    int SCALE_MODE_STRETCH_TO_FIT = 1;
    /**
     * To crop the frame in the center of our entire View.
     */
    int SCALE_MODE_CROP = 2;

    /**
     * To get current scale mode.
     *
     * @see #SCALE_MODE_KEEP_ASPECT
     * @see #SCALE_MODE_STRETCH_TO_FIT
     * @see #SCALE_MODE_CROP
     */
    int getScaleMode();

    /**
     * To set scale mode.
     *
     * @see #SCALE_MODE_KEEP_ASPECT
     * @see #SCALE_MODE_STRETCH_TO_FIT
     * @see #SCALE_MODE_CROP
     */
    void setScaleMode(int scaleMode);
}
