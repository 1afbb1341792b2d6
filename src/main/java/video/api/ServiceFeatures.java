package video.api;

public interface ServiceFeatures {

    void onSuccess(VideoInfo info);

    void onError(Throwable throwable);
}
