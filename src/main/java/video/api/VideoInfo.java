/*
 * Parses a video configuration JSON into a title, duration, owner, thumbnail URLs and progressive
 * stream URLs. It expects a "video" object holding duration, title, owner and thumbs, and an array
 * at request.files.progressive of objects with url and quality. Any missing required field makes
 * the constructor throw a JSONException after its stack trace is logged, and the caller decides
 * how to report it.
 */
package video.api;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoInfo {

    private long duration;
    private String title;
    private VideoOwner owner;
    /**
     * Maps each quality label to its stream URL; when a quality appears twice in the array, the
     * later URL replaces the earlier one.
     */
    private Map<String, String> progressiveUrls = new HashMap<>();
    /**
     * Keeps every key of the thumbs object as given, each mapped to its value read as a string.
     */
    private Map<String, String> thumbs = new HashMap<>();

    protected VideoInfo(@NotNull String json) throws JSONException {
        parseJson(json);
    }

    private void parseJson(String jsonString) throws JSONException {
        try {
            JSONObject json = new JSONObject(jsonString);

            JSONObject videoJson = json.getJSONObject("video");
            duration = videoJson.getLong("duration");
            title = videoJson.getString("title");
            JSONObject ownerJson = videoJson.getJSONObject("owner");
            // The owner's fields are read with optional getters, so only the owner object itself
            // must be present.
            owner = new VideoOwner(ownerJson);

            JSONObject thumbsJson = videoJson.getJSONObject("thumbs");
            Iterator<String> iterator = thumbsJson.keys();
            while (iterator.hasNext()){
                String key = iterator.next();
                String value = thumbsJson.getString(key);
                thumbs.put(key, value);
            }

            JSONObject requestJson = json.getJSONObject("request");
            JSONObject filesJson = requestJson.getJSONObject("files");
            JSONArray progressiveArray = filesJson.getJSONArray("progressive");
            for(int i=0; i < progressiveArray.length(); i++){
                JSONObject pJson = progressiveArray.getJSONObject(i);
                String url = pJson.getString("url");
                String quality = pJson.getString("quality");
                progressiveUrls.put(quality, url);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // The exception is rethrown so VideoApi can pass it to the callback's onError.
            throw e;
        }
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the map itself, not a copy, so changes made by the caller are seen by this object.
     */
    public Map<String, String> getProgressiveUrls() {
        return progressiveUrls;
    }

    public Map<String, String> getThumbs() {
        return thumbs;
    }
}
