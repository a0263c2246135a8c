/*
 * Receives raw preview frames while video is recording, and a signal once the face checks pass.
 */
package alive.callback;

public interface FrameListener {
    void onFrame(byte[] data);

    void onFaceReady();
}
