package detect;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Encoder-side state: detecting is true while recorded frames are being fed to the H.264 encoder.
 */
public class DetectState {
    public static final AtomicBoolean detecting = new AtomicBoolean(false);
}
