/*
 * Receives one video request's outcome: its info, or the failure.
 */
package video.api;

public interface VideoCallback {

    void onSuccess(VideoInfo info);

    void onError(Throwable throwable);
}
