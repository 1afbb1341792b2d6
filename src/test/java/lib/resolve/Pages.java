/*
 * Serves in-memory pages over HTTP on the loopback address. put() stores a body and a Content-Type
 * for each path and returns its url, and serve() answers each request from that map.
 */
package lib.resolve;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/** Web server on this machine for the tests: serves the pages put in it, each with its type. */
public class Pages extends NanoHTTPD {
    private final Map<String, String[]> pages = new HashMap<>();

    public Pages() throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back through getListeningPort
        // once the server has started.
        super("127.0.0.1", 0);
        start();
    }

    /** Serves body under path with the given Content-Type; returns its url. */
    public String put(String path, String type, String body) {
        pages.put(path, new String[]{type, body});
        return url(path);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + getListeningPort() + path;
    }

    @Override
    public Response serve(IHTTPSession session) {
        String[] page = pages.get(session.getUri());
        // Any path that was never put gets an empty 404, including one whose url was made in
        // advance with url().
        if (page == null)
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "");
        return newFixedLengthResponse(Response.Status.OK, page[0], page[1]);
    }
}
