package vimeo;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/**
 * Local replacement for Vimeo's player config service (video.api.VideoRequest.host), which cannot
 * be had. Answers /video/{id}/config from the videos it holds: title, duration, owner, thumbs and
 * one progressive file per quality; 404 for an id it does not hold.
 */
public class ConfigServer extends NanoHTTPD {

    public static class Video {
        public String title;
        public long duration;
        /** quality ("720p") -> file url */
        public final Map<String, String> files = new LinkedHashMap<>();
        /** quality -> thumbnail url */
        public final Map<String, String> thumbs = new LinkedHashMap<>();
    }

    public final Map<String, Video> videos = new HashMap<>();

    public ConfigServer(int port) {
        super(port);
    }

    @Override
    public Response serve(IHTTPSession session) {
        String[] parts = session.getUri().split("/");
        Video video = parts.length == 4 && parts[1].equals("video") && parts[3].equals("config") ? videos.get(parts[2]) : null;
        if (video == null)
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "");

        // Each file gives only quality and url, and owner stays empty; Vimeo's config carries more
        // per file and owner.
        List<Map<String, String>> progressive = new ArrayList<>();
        for (Map.Entry<String, String> file : video.files.entrySet()) {
            Map<String, String> entry = new HashMap<>();
            entry.put("quality", file.getKey());
            entry.put("url", file.getValue());
            progressive.add(entry);
        }
        Map<String, Object> videoJson = new HashMap<>();
        videoJson.put("title", video.title);
        videoJson.put("duration", video.duration);
        videoJson.put("owner", new HashMap<>());
        videoJson.put("thumbs", video.thumbs);
        Map<String, Object> files = new HashMap<>();
        files.put("progressive", progressive);
        Map<String, Object> request = new HashMap<>();
        request.put("files", files);
        Map<String, Object> config = new HashMap<>();
        config.put("video", videoJson);
        config.put("request", request);
        return newFixedLengthResponse(Response.Status.OK, "application/json", new Gson().toJson(config));
    }
}
