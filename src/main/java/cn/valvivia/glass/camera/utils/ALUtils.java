/*
 * Static helpers for the camera side: a check that a package is installed (used to detect the
 * glass manager package), a writer that turns one NV21 frame into a full-quality JPEG file, and a
 * converter from NV12 to NV21 byte order. The helpers share no state and can be called in any
 * order.
 */
package cn.valvivia.glass.camera.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ALUtils {
    /**
     * Package name that checkALGlassManagerExist looks up; it must match the installed package
     * exactly.
     */
    public static final String AL_MANAGER = "cn.valvivia.ar.s1.manager";

    /** 检测眼镜Manager是否存在 */
    public static boolean checkALGlassManagerExist(Context mContext) {
        return checkApkExist(mContext, AL_MANAGER);
    }

    /**
     * 检查程序是否安装
     */
    public static boolean checkApkExist(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        try {
            // NameNotFoundException is the only "not installed" signal. Packages that were
            // removed but kept their data are not matched.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 保存某一帧至文件系统。以JPEG格式保存
     *
     * @param jpgPath 以图片的保存地址
     */
    public static boolean saveFrameToFile(byte[] data, int width, int height, String jpgPath) {
        YuvImage image = new YuvImage(data, ImageFormat.NV21, width, height, null);
        BufferedOutputStream writer = null;

        try {
            writer = new BufferedOutputStream(new FileOutputStream(jpgPath));
            // Quality 100 is the highest JPEG setting and the rectangle covers the whole frame, so
            // nothing is cropped; any exception here, including a failed file open, is printed and
            // turns into false.
            image.compressToJpeg(new Rect(0, 0, width, height), 100, writer);
            writer.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 从NV12转换到NV21格式
     */
    private static byte[] swapNV12ToNV21(byte[] nv12, int width, int height) {
        if (nv12 == null) return null;

        byte[] nv21 = new byte[nv12.length];

        int numOfY = width * height;
        // The Y plane is the first width * height bytes and is copied unchanged.
        System.arraycopy(nv12, 0, nv21, 0, numOfY);

        // The interleaved chroma plane is numOfY / 2 bytes and each step swaps one byte pair; for
        // a 4x2 frame numOfY is 8, so i takes 0 and 2, and output bytes 8..11 are NV12 bytes 9, 8,
        // 11, 10.
        for (int i = 0; i < numOfY / 2; i += 2) {
            nv21[numOfY + i + 1] = nv12[numOfY + i];
            nv21[numOfY + i] = nv12[numOfY + i + 1];
        }

        return nv21;
    }

}
