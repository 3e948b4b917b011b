/*
 * Records frames drawn on a Canvas into an MP4 file, with H.264 encoding by MediaCodec through an
 * input Surface and MediaMuxer writing the container. Calls must run in this order: create, then
 * for each frame beginFrame, draw, endFrame, and finally finishEncoding. Each beginFrame first
 * drains any finished output into the muxer. The muxer starts only when the encoder reports its
 * output format, and sample timestamps are rewritten to fixed 100 ms steps.
 */
package com.evnelia.app.cross.stitch.util;

import android.graphics.Canvas;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class VideoEncoder {
    /**
     * Both pixel buffers are allocated with one int per pixel of the video size.
     */
    int[] pixels;
    int[] previousPixels;
    private MediaCodec encoder;
    private Surface inputSurface;
    private MediaMuxer muxer;
    private MediaCodec.BufferInfo bufferInfo;
    private int videoTrackIndex;
    private boolean muxerStarted;
    /**
     * Timestamp given to the next written sample; it starts at 0 and grows by 100000 microseconds
     * per sample.
     */
    private long presentationTimeUs;
    private int width;
    private int height;
    private int offsetX;
    private int offsetY;

    /**
     * width and height must be set before configureEncoder, which builds the video format from
     * them. An IOException from codec or muxer creation is rethrown unchecked.
     */
    private VideoEncoder(String filepath, int width, int height, int x, int y) {
        offsetX = x;
        offsetY = y;
        this.width = width;
        this.height = height;
        try {
            configureEncoder(new File(filepath));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        pixels = new int[width * height];
        previousPixels = new int[width * height];
    }

    public static VideoEncoder create(String filepath, int width, int height) {
        return new VideoEncoder(filepath, width, height, 0, 0);
    }

    /**
     * With endOfStream false, this writes whatever output is ready and returns after a 10 ms wait
     * finds nothing. With true, it signals end of input and keeps looping until a buffer flagged
     * END_OF_STREAM arrives.
     */
    private void drainEncoder2(boolean endOfStream) {
        Log.d("SoftInput", "drainEncoder(" + endOfStream + ")");

        if (endOfStream) {
            Log.d("SoftInput", "sending EOS to encoder");
            encoder.signalEndOfInputStream();
        }

        ByteBuffer[] encoderOutputBuffers = encoder.getOutputBuffers();
        while (true) {
            // The timeout is in microseconds, so 10000 means 10 ms.
            int encoderStatus = encoder.dequeueOutputBuffer(bufferInfo, 10000);
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // no output available yet
                if (!endOfStream) {
                    break;      // out of while
                } else {
                    Log.d("SoftInput", "no output available, spinning to await EOS");
                }
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // not expected for an encoder
                encoderOutputBuffers = encoder.getOutputBuffers();
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // should happen before receiving buffers, and should only happen once
                if (muxerStarted) {
                    // A second format change would need a second track on a muxer that has already
                    // started, which MediaMuxer does not allow.
                    throw new RuntimeException("format changed twice");
                }
                MediaFormat newFormat = encoder.getOutputFormat();
                Log.d("SoftInput", "encoder output format changed: " + newFormat);

                // now that we have the output format, start the muxer
                videoTrackIndex = muxer.addTrack(newFormat);
                muxer.start();
                muxerStarted = true;
            } else if (encoderStatus < 0) {
                // let's ignore it
                Log.w("SoftInput", "unexpected result from encoder.dequeueOutputBuffer: " +
                        encoderStatus);
            } else {
                // The status is an index into the output buffer array fetched above, or refreshed
                // after INFO_OUTPUT_BUFFERS_CHANGED.
                ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                if (encodedData == null) {
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus +
                            " was null");
                }
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // The codec config data was pulled out and fed to the muxer when we got
                    // the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
                    Log.d("SoftInput", "ignoring BUFFER_FLAG_CODEC_CONFIG");
                    // Setting the size to 0 makes the write step below skip this buffer, which is
                    // still released.
                    bufferInfo.size = 0;
                }

                if (bufferInfo.size != 0) {
                    if (!muxerStarted) {
                        throw new RuntimeException("muxer hasn't started");
                    }

                    // adjust the ByteBuffer values to match BufferInfo
                    ((Buffer) encodedData).position(bufferInfo.offset);
                    ((Buffer) encodedData).limit(bufferInfo.offset + bufferInfo.size);

                    // Fake out the presentation time so that we get even 1/10th second intervals.
                    bufferInfo.presentationTimeUs = presentationTimeUs;
                    // Example: the first three samples get 0, 100000 and 200000 microseconds,
                    // matching the 10 fps in the format.
                    presentationTimeUs += 100000;

                    muxer.writeSampleData(videoTrackIndex, encodedData, bufferInfo);
                    Log.d("SoftInput", "sent " + bufferInfo.size + " bytes to muxer");
                }

                // Each dequeued buffer has to be returned to the codec or it runs out of output
                // buffers; false means it is not rendered to a surface.
                encoder.releaseOutputBuffer(encoderStatus, false);

                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    if (!endOfStream) {
                        Log.w("SoftInput", "reached end of stream unexpectedly");
                    } else {
                        Log.d("SoftInput", "end of stream reached");
                    }
                    break;      // out of while
                }
            }
        }
    }

    /**
     * Creates the codec, its input surface and the muxer; the muxer gets its track later, when the
     * output format is known.
     */
    private void configureEncoder(File file) throws IOException {
        bufferInfo = new MediaCodec.BufferInfo();
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);

        // Set some properties.  Failing to specify some of these can cause the MediaCodec
        // configure() call to throw an unhelpful exception.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // 4,000,000 bits per second, 10 frames per second and a key frame every 5 seconds, so
        // every 50 frames.
        format.setInteger(MediaFormat.KEY_BIT_RATE, 4000000);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 10);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);
        Log.d("SoftInput", "format: " + format);

        encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // createInputSurface must come after configure and before start; frames drawn on this
        // surface are what get encoded.
        inputSurface = encoder.createInputSurface();
        encoder.start();

        Log.d("SoftInput", "output will go to " + file);

        muxer = new MediaMuxer(file.toString(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        videoTrackIndex = -1;
        muxerStarted = false;
    }

    /**
     * Stops and releases codec, surface and muxer, nulling each field so no second release reaches
     * them.
     */
    private void releaseEncoder() {
        Log.d("SoftInput", "releasing encoder objects");
        if (encoder != null) {
            encoder.stop();
            encoder.release();
            encoder = null;
        }
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
        if (muxer != null) {
            muxer.stop();
            muxer.release();
            muxer = null;
        }
    }

    /**
     * Must be the last call; the codec, surface and muxer are gone afterwards.
     */
    public void finishEncoding() {
        drainEncoder2(true);
        releaseEncoder();
    }

    /**
     * Returns null when the surface cannot be locked, after printing the exception. A non-null
     * canvas must be handed back through endFrame before the next beginFrame.
     */
    public Canvas beginFrame() {
        drainEncoder2(false);
        Canvas canvas = null;
        try {
            canvas = inputSurface.lockCanvas(null);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Surface.OutOfResourcesException e) {
            e.printStackTrace();
        }
        return canvas;
    }

    /**
     * Posting the canvas queues the drawn frame to the encoder; it reaches the muxer on a later
     * drain.
     */
    public void endFrame(Canvas canvas) {
        inputSurface.unlockCanvasAndPost(canvas);
    }
}
