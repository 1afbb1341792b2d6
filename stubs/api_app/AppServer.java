package api_app;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/**
 * Local replacement for the app's update and news server (R.string.server_host), which cannot be
 * had. Answers /api_app/checkForUpdate?v= and /api_app/checkForNews?v= from its own data for the
 * version code in the request; 204 when it has nothing for that version.
 */
public class AppServer extends NanoHTTPD
{
    /** The latest version on offer. */
    public int latestCode = 1;
    public String latestName = "1.0";
    /** Versions below this one must update. */
    public int requiredCode = 0;
    /** The news, for versions up to newsUpToCode; none while newsTitle is null. */
    public String newsTitle;
    public String newsContent;
    public int newsUpToCode = Integer.MAX_VALUE;

    public AppServer(int port) {
        super(port);
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        String v = session.getParms().get("v");
        if (v == null || !uri.startsWith("/api_app/")) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "");
        }
        int version = Integer.parseInt(v);
        Map<String, Object> answer = new HashMap<>();
        if (uri.equals("/api_app/checkForUpdate") && version < latestCode) {
            answer.put("version", latestName);
            answer.put("required", version < requiredCode);
        }
        else if (uri.equals("/api_app/checkForNews") && newsTitle != null && version <= newsUpToCode) {
            answer.put("title", newsTitle);
            answer.put("content", newsContent);
        }
        else {
            return newFixedLengthResponse(Response.Status.NO_CONTENT, MIME_PLAINTEXT, "");
        }
        return newFixedLengthResponse(Response.Status.OK, "application/json", new Gson().toJson(answer));
    }
}
