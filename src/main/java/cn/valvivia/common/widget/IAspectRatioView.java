package cn.valvivia.common.widget;

/**
 * This interface allows to make your custom {@link android.view.View} aspect ratio manageable.
 */
public interface IAspectRatioView {

    /**
     * To get current aspect ratio.
     *
     * @return current aspect ratio
     */
    double getAspectRatio();

    /**
     * To set aspect ratio in double format.
     *
     * @param aspectRatio aspect ratio
     */
    void setAspectRatio(double aspectRatio);

    /**
     * To set aspect ratio according to a desired width and height.
     *
     * @param width  desired width
     * @param height desired height
     */
    void setAspectRatio(int width, int height);
}
