/*
 * Computes the rotation to pass to Camera.setDisplayOrientation so that a preview shows upright.
 * It combines the mounting angle reported for cameraId with the current display rotation, and
 * front cameras get a mirrored correction.
 */
package cn.com.solvobex.Recorder;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

public class CameraOrientation {

    /**
     * 获取摄像头预览角度
     */
    public static int getDisplayOrientation(Context context, int cameraId) {
        //获取摄像头信息
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        //获取屏幕角度
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();
        //将角度转化为90的倍数
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        //计算预览角度
        int result;
        // For a front camera the sum is negated modulo 360. For example, sensor 270 and display 90
        // give (270+90)%360=0, then (360-0)%360=0.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            // For a back camera, adding 360 keeps the difference non-negative. For example, sensor
            // 90 and display 270 give (90-270+360)%360=180.
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }
}
