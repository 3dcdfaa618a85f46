/*
 * The phone's JPEG encoder for camera pictures (not part of the app): Robolectric's YuvImage
 * writes no JPEG, here an NV21 picture's area is written as the phone's does, through the JDK's
 * JPEG writer at the quality asked. Tests and the device session name it in @Config(shadows = ...).
 */
package device;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

@Implements(YuvImage.class)
public class PhoneJpeg {

    @RealObject
    private YuvImage picture;

    @Implementation
    protected boolean compressToJpeg(Rect area, int quality, OutputStream out) {
        // Only NV21 is encoded here; a YUY2 picture gives false, unlike Android, which encodes
        // both formats.
        if (picture.getYuvFormat() != ImageFormat.NV21) {
            return false;
        }
        // No check that quality is 0..100 or that the area lies inside the picture, unlike
        // Android, which throws IllegalArgumentException for either.
        byte[] yuv = picture.getYuvData();
        int width = picture.getWidth(), height = picture.getHeight();
        BufferedImage image = new BufferedImage(area.width(), area.height(), BufferedImage.TYPE_INT_RGB);
        for (int y = area.top; y < area.bottom; y++) {
            for (int x = area.left; x < area.right; x++) {
                int c = width * height + (y / 2) * width + (x & ~1);
                float luma = yuv[y * width + x] & 0xFF, v = (yuv[c] & 0xFF) - 128, u = (yuv[c + 1] & 0xFF) - 128;
                image.setRGB(x - area.left, y - area.top, clamp(luma + 1.402f * v) << 16
                        | clamp(luma - 0.344f * u - 0.714f * v) << 8 | clamp(luma + 1.772f * u));
            }
        }
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        try (ImageOutputStream stream = ImageIO.createImageOutputStream(out)) {
            ImageWriteParam param = writer.getDefaultWriteParam();
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionQuality(quality / 100f);
            writer.setOutput(stream);
            writer.write(null, new IIOImage(image, null, null), param);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            writer.dispose();
        }
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
