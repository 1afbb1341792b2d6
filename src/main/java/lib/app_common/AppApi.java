/*
 * Wraps two GET endpoints of the app's server in bolts Tasks. Each public method creates a
 * TaskCompletionSource, enqueues the Retrofit call and resolves the task from the callback, so
 * callers chain on the returned Task instead of handling callbacks themselves. Gson parses each
 * JSON response into AppVersion or AppNews. The Retrofit client is built lazily on first use from
 * the server_host string resource, so AppCommon.Context must be set before either method is
 * called.
 */
package lib.app_common;

import android.util.Log;

import bolts.Task;
import bolts.TaskCompletionSource;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class AppApi
{
    static final String TAG = "AppApi";

    /**
     * Created by getAPI on the first request and reused by every later one.
     */
    static IAPI _api;

    //----------------------------------------------------------------------------------------------

    public interface IAPI
    {
        /**
         * The caller's version code is sent as query parameter v; versionCode 42, for example,
         * requests /api_app/checkForUpdate?v=42.
         */
        @GET("/api_app/checkForUpdate")
        Call<AppVersion> checkForUpdate(@Query("v") int versionCode);

        @GET("/api_app/checkForNews")
        Call<AppNews> checkForNews(@Query("v") int versionCode);
    }

    //==============================================================================================

    public static class AppVersion
    {
        /**
         * Gson fills these fields by name from the response JSON; AppUpdateChecker uses required
         * to decide whether its dialog can be cancelled.
         */
        public String   version;
        public boolean  required;
    }

    //==============================================================================================

    public static class AppNews
    {
        public String   title;
        public String   content;
    }

    //==============================================================================================

    public static Task<AppVersion> checkForUpdate(int versionCode)
    {
        Log.i(TAG, "checkForUpdate: " + versionCode);

        final TaskCompletionSource<AppVersion> taskCompletionSource = new TaskCompletionSource<>();

        getAPI().checkForUpdate(versionCode).enqueue(new Callback<AppVersion>() {
            @Override
            public void onFailure(Call<AppVersion> call, Throwable t) {
                // A network failure resolves the task with null rather than faulting it, so
                // callers treat failure like an empty answer.
                taskCompletionSource.setResult(null);
            }

            @Override
            public void onResponse(Call<AppVersion> call, Response<AppVersion> response) {
                // Any HTTP response resolves with its body, which Retrofit gives as null for a
                // non-2xx status, so error responses also reach callers as null.
                taskCompletionSource.setResult(response.body());
            }
        });

        return taskCompletionSource.getTask();
    }

    //----------------------------------------------------------------------------------------------

    public static Task<AppNews> checkForNews(int versionCode)
    {
        final TaskCompletionSource<AppNews> taskCompletionSource = new TaskCompletionSource<>();

        getAPI().checkForNews(versionCode).enqueue(new Callback<AppNews>() {
            @Override
            public void onFailure(Call<AppNews> call, Throwable t) {
                taskCompletionSource.setResult(null);
            }

            @Override
            public void onResponse(Call<AppNews> call, Response<AppNews> response) {
                taskCompletionSource.setResult(response.body());
            }
        });

        return taskCompletionSource.getTask();
    }

    //----------------------------------------------------------------------------------------------

    private static IAPI getAPI()
    {
        // The base URL is read only here, so later changes to server_host do not affect the cached
        // client.
        if (_api == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(AppCommon.Context.getString(R.string.server_host))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            _api = retrofit.create(IAPI.class);
        }

        return _api;
    }

}
