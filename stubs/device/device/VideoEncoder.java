/*
 * Plain stand-in for the phone's hardware H.264 encoder (not part of the app; Robolectric's media
 * codecs encode nothing): an encoder in the phone's codec list that turns NV21/NV12 pictures into
 * an Annex-B stream without compressing them. The first output is the stream's parameter sets;
 * then each picture becomes one NAL unit (a key frame every 30th) holding its number and the mean of
 * its luma and chroma bytes, enough to tell a solid colour by. PhoneRecorder writes the same stream.
 */
package device;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.nio.ByteBuffer;

public class VideoEncoder {

    /** The largest picture the encoder takes: 1920x1088 in YUV 4:2:0. */
    private static final int MAX_PICTURE = 1920 * 1088 * 3 / 2;

    private int pictures;

    /** Puts the encoder into the phone's codec list. */
    public static void install() {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("phone.avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                        .setIsEncoder(true).setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar})
                        .build())
                .build());
        // Robolectric finds a codec made by name under its name, one made by type under the type
        ShadowMediaCodec.CodecConfig config = new ShadowMediaCodec.CodecConfig(MAX_PICTURE, 64,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    VideoEncoder encoder = new VideoEncoder();

                    @Override
                    public void onConfigured(MediaFormat format, android.view.Surface surface, android.media.MediaCrypto crypto, int flags) {
                        encoder = new VideoEncoder();
                    }

                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        byte[] picture = new byte[in.remaining()];
                        in.get(picture);
                        out.put(encoder.encode(picture));
                    }
                });
        ShadowMediaCodec.addEncoder("phone.avc.encoder", config);
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, config);
    }

    /** The next piece of the stream for a picture (Y plane first, then the chroma). */
    public byte[] encode(byte[] picture) {
        if (pictures++ == 0) {
            return new byte[] {0, 0, 0, 1, 0x67, 0x42, 0x00, 0x1F, 0, 0, 0, 1, 0x68, (byte) 0xCE, 0x3C, (byte) 0x80};
        }
        int luma = picture.length * 2 / 3;
        ByteBuffer nal = ByteBuffer.allocate(11);
        nal.put(new byte[] {0, 0, 0, 1, (byte) (pictures % 30 == 2 ? 0x65 : 0x41)});
        nal.putInt(pictures - 1);
        nal.put((byte) mean(picture, 0, luma)).put((byte) mean(picture, luma, picture.length));
        return nal.array();
    }

    private static int mean(byte[] b, int from, int to) {
        long sum = 0;
        for (int i = from; i < to; i += 64) {
            sum += b[i] & 0xFF;
        }
        int n = (to - from + 63) / 64;
        return n == 0 ? 0 : (int) (sum / n);
    }
}
