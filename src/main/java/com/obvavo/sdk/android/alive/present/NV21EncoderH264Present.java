/*
 * Encodes NV21 camera frames to H.264 with MediaCodec and writes them into an MP4 through
 * MediaMuxer. startVideoRecorder configures and starts the encoder, opens the muxer on a new
 * output file and sets DetectState.detecting. Each frame passed to encoderH264 is rotated and
 * queued into the encoder, and any finished output goes to the muxer. The muxer and the inherited
 * timer start only when the encoder first reports its output format. When the timer reaches the
 * duration, stopReleaseMediaRecorder stops and releases encoder and muxer and hands the file path
 * to the view; both methods are synchronized, so a frame being encoded finishes before stopping
 * begins.
 */
package com.obvavo.sdk.android.alive.present;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;

import com.obvavo.sdk.android.alive.AliveDetectorApplication;
import com.obvavo.sdk.android.alive.camera.CameraHelper;
import com.obvavo.sdk.android.alive.interfaces.MediaRecorderView;
import com.obvavo.sdk.android.base.tools.LogTool;

import java.io.File;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import crypto.ImageRotator;
import detect.DetectState;

public class NV21EncoderH264Present extends TimedRecorderPresent implements IRecorderPresent {

    public File outputFile;
    private static final String TAG = "NV21EncoderH264Present<--->";
    public MediaCodec encoder;
    public MediaMuxer muxer;
    public int width;
    public int height;
    /**
     * Muxer track returned by addTrack when the output format arrives; every written sample goes
     * to it.
     */
    public int trackIndex;
    public MediaRecorderView view3;
    /**
     * Set by stopReleaseMediaRecorder and cleared by startVideoRecorder; encoderH264 ignores
     * frames while it is set.
     */
    public AtomicBoolean stopped;
    public int durationSeconds;
    /**
     * Frame rate declared to the encoder; presentation times come from the system clock, not from
     * this value.
     */
    public int frameRate = 30;

    public NV21EncoderH264Present(int width, int height, MediaRecorderView view) {
        super(view);
        this.width = width;
        this.height = height;
        stopped = new AtomicBoolean(false);
        view3 = view;
    }

    /***
     * Returns a YUV420 planar or semi-planar color format supported by the first AVC encoder,
     * or the flexible YUV420 format if neither is listed.
     */
    public static int getSupportColorFormat() {
        // Find the first encoder that supports AVC
        int numCodecs = MediaCodecList.getCodecCount();
        MediaCodecInfo codecInfo = null;
        // Decoders are skipped, and the loop ends at the first encoder that lists the AVC type.
        for (int i = 0; i < numCodecs && codecInfo == null; i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (!info.isEncoder()) {
                continue;
            }
            String[] types = info.getSupportedTypes();
            boolean found = false;
            for (int j = 0; j < types.length && !found; j++) {
                if (types[j].equals(MediaFormat.MIMETYPE_VIDEO_AVC)) {
                    LogTool.d(TAG, "found");
                    found = true;
                }
            }
            if (!found)
                continue;
            codecInfo = info;
        }
        LogTool.e(TAG, "Found " + codecInfo.getName() + " supporting " + MediaFormat.MIMETYPE_VIDEO_AVC);

        // Find a color format that matches what we want
        MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
        LogTool.e(TAG, "length-" + capabilities.colorFormats.length + "==" + Arrays.toString(capabilities.colorFormats));

        // Semi-planar or planar is returned, whichever the encoder lists first.
        for (int i = 0; i < capabilities.colorFormats.length; i++) {
            LogTool.d(TAG, "TAG MediaCodecInfo COLOR FORMAT :" + capabilities.colorFormats[i]);
            if (capabilities.colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
                    || capabilities.colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                return capabilities.colorFormats[i];
            }
        }
        return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible;
    }

    public static Boolean inModelList(String model) {
        ArrayList<String> list = new ArrayList<>();
        list.add("Pixel 3");
        // Exact, case-sensitive match against a one-entry list.
        return list.contains(model);
    }

    public final void prepareMuxer() {
        // Runs only while no muxer exists; stopReleaseMediaRecorder nulls it, so the next
        // recording gets a new file.
        if (muxer == null) {
            try {
                outputFile = CameraHelper.getOutputMediaFile(AliveDetectorApplication.getContext(), 2);
                // Falls back to a timestamped file in app-private storage when CameraHelper
                // returns no file or throws.
                if (outputFile == null) createOutputFile();
            } catch (Exception e) {
                try {
                    NV21EncoderH264Present.this.createOutputFile();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            try {
                muxer = new MediaMuxer(outputFile.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void createOutputFile() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        String name = "VID_" + timeStamp + ".mp4";
        // The name has one-second resolution, so two recordings started within the same second map
        // to the same file.
        outputFile = new File(AliveDetectorApplication.getContext().getFilesDir(), name);
    }

    public final void initEncoder() {
        try {
            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            // Width and height are passed swapped, so a 640x480 instance configures a 480x640
            // video stream.
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, this.height, this.width);
            // Bit rate scales with pixel count: 640x480 gives 640*480*5 = 1,536,000 bits per
            // second.
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 5);
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            // Listed models use a color format reported by the encoder itself
            if (NV21EncoderH264Present.inModelList(Build.MODEL)) {
                mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, getSupportColorFormat());
            } else {
                mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
            }
            // Requests a key frame every second.
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            encoder.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void remove() {
        this.stopTimer();
        this.view3 = null;
    }

    @Override
    public void startVideoRecorder(final int durationSeconds) {
        this.durationSeconds = durationSeconds;
        stopped.set(false);
        initEncoder();
        prepareMuxer();
        DetectState.detecting.set(true);
    }

    @Override
    public synchronized void stopReleaseMediaRecorder() {
        // Set first so frames waiting on this lock are dropped instead of reaching a released
        // encoder.
        stopped.set(true);
        try {
            encoder.stop();
            encoder.release();
            encoder = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // MediaMuxer.stop throws when the muxer was never started or received no samples; the
            // finally block still releases it.
            muxer.stop();
        } catch (RuntimeException ignored) {
            LogTool.d(TAG, "RuntimeException: mediaMuxer stop() is called immediately!");
        } finally {
            if (muxer != null) {
                muxer.release();
                muxer = null;
            }
        }
        try {
            // Shuts down the scheduler so no later tick calls this method again.
            stopTimer();
            if (outputFile.exists()) {
                view3.finishWithResult(outputFile.getAbsolutePath());
            }
        } catch (Throwable throwable) {
            LogTool.e(TAG, throwable.getMessage());
        }
    }

    @Override
    public void deleteFileOnSuccess() {
        try {
            if (this.outputFile != null && this.outputFile.exists()) {
                boolean delete = this.outputFile.delete();
                LogTool.d(TAG, "deleteFileOnSuccess() -> delete: " + delete);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void releaseMediaRecorder() {
        // Only the timer is stopped; encoder and muxer are released by stopReleaseMediaRecorder.
        stopTimer();
    }

    @Override
    public synchronized void encoderH264(int rotation, byte[] nv21) {
        if (!stopped.get()) {
            try {
                byte[] byteNV21 = ImageRotator.rotate(rotation, nv21, width, height);
                ByteBuffer[] inputBuffers = encoder.getInputBuffers();
                ByteBuffer[] outputBuffers = encoder.getOutputBuffers();
                // A timeout of -1 blocks until the encoder frees an input buffer, so the calling
                // thread waits while the encoder is busy.
                int inputIndex = encoder.dequeueInputBuffer(-1);
                if (inputIndex >= 0) {
                    ByteBuffer inputBuffer = inputBuffers[inputIndex];
                    inputBuffer.clear();
                    inputBuffer.put(byteNV21);
                    // Presentation time is in microseconds from the system clock, so gaps between
                    // incoming frames carry into the video timing.
                    encoder.queueInputBuffer(inputIndex, 0, byteNV21.length, System.nanoTime() / 1000, 0);
                }

                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                int outputIndex;
                // A timeout of 0 drains only output that is ready now; the loop ends on the first
                // negative status.
                while ((outputIndex = encoder.dequeueOutputBuffer(bufferInfo, 0)) >= 0) {
                    ByteBuffer outputBuffer = outputBuffers[outputIndex];
                    byte[] outData = new byte[bufferInfo.size];
                    // Copying into outData advances the buffer position, so position and limit are
                    // reset to the sample's offset and size before writing.
                    outputBuffer.get(outData);
                    outputBuffer.position(bufferInfo.offset);
                    outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                    muxer.writeSampleData(trackIndex, outputBuffer, bufferInfo);
                    encoder.releaseOutputBuffer(outputIndex, false);
                }
                // The negative status that ended the loop is checked here: on a format change the
                // track is added, the muxer started and the timer begun, so the duration counts
                // from the first encoder output, not from startVideoRecorder.
                if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat outputFormat = encoder.getOutputFormat();
                    trackIndex = muxer.addTrack(outputFormat);
                    muxer.start();
                    startTimer(durationSeconds);
                }
            } catch (Throwable e) {
                // Any failure on a frame is printed and that frame skipped; later frames are still
                // encoded.
                e.printStackTrace();
            }
        }

    }
}
