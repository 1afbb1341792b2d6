/*
 * Fetches a video's configuration asynchronously. fetchVideo rejects an empty id, builds an OkHttp
 * call through VideoRequest and enqueues it. The VideoCallback then gets either a parsed VideoInfo
 * or the error. The enqueue callbacks run on OkHttp's dispatcher threads, not on the caller's
 * thread.
 */
package video.api;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VideoApi {

    private static VideoApi instance;

    private VideoApi(){

    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static VideoApi getInstance(){
        if(instance == null)
            instance = new VideoApi();
        return instance;
    }

    public void fetchVideo(@NotNull String videoId, @Nullable String accessToken, @NotNull VideoCallback callback){
        // An empty id is reported through the callback rather than thrown, and no request is made.
        if(videoId.length() == 0) {
            callback.onError(new IllegalArgumentException("Video identifier cannot be empty"));
            return;
        }
        VideoRequest request = new VideoRequest();
        try {
            request.buildCall(videoId, accessToken).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.onError(e);
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    // Only a 2xx reply is parsed; any other status is turned into an error by
                    // VideoRequest.buildError.
                    if(response.isSuccessful()){
                        VideoInfo info;
                        try {
                            // The body can be read only once; string() consumes it and closes it.
                            info = new VideoInfo(response.body().string());
                        } catch (JSONException e) {
                            // A config missing a field or not JSON is a failed request.
                            callback.onError(e);
                            return;
                        }
                        callback.onSuccess(info);
                    }else {
                        callback.onError(request.buildError(response));
                    }
                }
            });
        } catch (IOException e) {
            // A failure while building the call reaches the callback before anything is enqueued.
            callback.onError(e);
            e.printStackTrace();
        }
    }

}
