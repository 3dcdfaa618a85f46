/*
 * Decodes compressed video frames onto a Surface with MediaCodec. startDecoder creates an AVC or
 * HEVC decoder for the chosen type, and decodeFrame feeds one frame, then renders whatever output
 * is ready. A failure during decoding tears the decoder down and builds a new one of the same
 * type.
 */
package video.decoder;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

public class VideoDecoder {
    private MediaCodec decoder;

    /**
     * Static, so the last type used by any instance decides whether startDecoder sees a type
     * change; 3 selects AVC and any other value HEVC.
     */
    public static int codecType = 3;
    Surface surface;

    public VideoDecoder(Context context, Surface surface) {
        this.surface = surface;
    }

    public void startDecoder(int type) {
        // A new type stops the current decoder; an existing decoder of the same type, or a missing
        // surface, leaves things unchanged.
        if (codecType != type) {
            stopDecoder();
        }
        if (decoder != null || surface == null) {
            return;
        }
        // The 1280 x 720 size is a starting value; the decoder reports the stream's real size
        // through an output format change, which drainOutput reads.
        final MediaFormat format = MediaFormat.createVideoFormat(type == 3 ? "video/avc" : "video/hevc", 1280, 720);
        codecType = type;
        String mime;
        if (type == 3) {
            mime = "video/avc";
        } else {
            mime = "video/hevc";
        }
        try {
            decoder = MediaCodec.createDecoderByType(mime);
            decoder.configure(format, surface, null, 0);
            decoder.start();
        } catch (IOException | RuntimeException e) {
            // A failed start leaves decoder null, so decodeFrame ignores frames until startDecoder
            // succeeds.
            if (decoder != null) {
                decoder.release();
            }
            decoder = null;
        }
    }

    public void stopDecoder() {
        try {
            if (decoder != null) {
                decoder.stop();
            }
        } catch (Exception e) {
        } finally {
            if (decoder != null) {
                decoder.release();
                decoder = null;
            }
        }
    }

    public void decodeFrame(byte[] StrBuf2, int offset, int len) {
        try {
            if (decoder != null) {
                final ByteBuffer[] inputBuffers = decoder.getInputBuffers();
                // Wall-clock milliseconds are passed as the presentation time.
                feedInput(decoder, StrBuf2, offset, len, inputBuffers, (System.currentTimeMillis()), false);
                drainOutput();
            }
        } catch (Exception e) {
            // A failed decoder is replaced by a new one of the same type.
            stopDecoder();
            startDecoder(codecType);
        }
    }

    // renders every available output buffer until the decoder has none left
    private final void drainOutput() {
        final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            // Polls with a 10 µs timeout; releasing with true renders the buffer to the surface,
            // and an unexpected negative status throws so decodeFrame rebuilds the decoder.
            final int result = decoder.dequeueOutputBuffer(info, 10);
            if (result == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return;
            }
            if (result == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                decoder.getOutputBuffers();
            } else if (result == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                decoder.getOutputFormat();
            } else if (result < 0) {
                throw new RuntimeException("unexpected result from video decoder.dequeueOutputBuffer: " + result);
            } else {
                decoder.releaseOutputBuffer(result, true);
            }
        }
    }

    protected boolean feedInput(final MediaCodec codec, final byte[] StrBuf2, int offset, int len, final ByteBuffer[] inputBuffers, final long presentationTimeUs, final boolean isVideo) {
        while (true) {
            final int inputBufferIndex = codec.dequeueInputBuffer(10);
            // When no input buffer frees up within 10 µs, the frame is dropped and true is still
            // returned.
            if (inputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return true;
            } else if (inputBufferIndex >= 0) {
                final ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                try {
                    inputBuffer.put(StrBuf2, offset, len);
                } catch (BufferOverflowException e) {
                    // A frame too large for the input buffer is dropped by queueing the buffer
                    // back empty, and false is returned.
                    codec.queueInputBuffer(inputBufferIndex, 0, 0, presentationTimeUs, 0);
                    return false;
                }
                codec.queueInputBuffer(inputBufferIndex, 0, len, presentationTimeUs, 0);
                return true;
            }
        }
    }
}
