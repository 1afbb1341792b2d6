/*
 * Runs a local NanoHTTPD server that relays media to a player. serve logs each request, publishes
 * its URI and query on the requests subject, and dispatches by URI to a local file reader, a
 * ranged upstream fetch or a pass-through fetch. createRequest builds the upstream requests,
 * merging the static headers through buildHeaders and forwarding the client's Range. resolvePath
 * stores in the static baseUrl the directory of the last absolute path parameter, and later
 * relative requests are resolved against it, so the order in which requests arrive matters.
 */
package lib.server;

import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import kotlin.io.FilesKt;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.Status;

import rx.subjects.PublishSubject;

public class ProxyServer extends NanoHTTPD {

    /**
     * Every served request's URI and query string are emitted here, in the order serve handles
     * them, before the response is built.
     */
    public static PublishSubject<String> requests = PublishSubject.create();
    /**
     * When non-null, these headers are the base of every upstream request, and defaults are added
     * only for names they lack.
     */
    public static Headers headers;
    static OkHttpClient client = new OkHttpClient();
    public static final String TAG = "b";
    /**
     * Holds the total size of the last ranged upstream resource; each handleRangeRequest call
     * overwrites it.
     */
    long contentLength;
    /**
     * Directory of the last absolute URL given as the path parameter; it stays null until one
     * arrives.
     */
    static String baseUrl;

    /**
     * Returns null when no static headers are set. Otherwise it copies them and adds Range,
     * Accept, Accept-Encoding and Connection only where absent, so a configured Range wins over
     * the client's.
     */
    Headers buildHeaders(String range){
        if(headers == null) return null;
        Headers.Builder builder = headers.newBuilder();
        if(range != null && !headers.names().contains("Range"))
            builder.add("Range", range);
        if(!headers.names().contains("Accept"))
            builder.add("Accept", "*/*");
        if(!headers.names().contains("Accept-Encoding"))
            builder.add("Accept-Encoding", "*/*");
        if(!headers.names().contains("Connection"))
            builder.add("Connection", "keep-alive*");
        return builder.build();
    }

    /**
     * Fetches the resolved URL upstream, forwarding the client's Range, and answers with 206 for a
     * range, or with 200 or 304 without one.
     */
    Response handleRangeRequest(IHTTPSession session) throws IOException {
        Log.i(TAG, "HTTP_SERVER: handleRangeRequest");
        String path = resolvePath(session);

        Request request = createRequest(session, null);

        String range = session.getHeaders().get("range");
        Log.i(TAG, "handleRangeRequest newCall execute: " + request.url());

        okhttp3.Response okHttpResponse =  client.newCall(request).execute();
        Log.i(TAG, "handleRangeRequest status code: " + okHttpResponse.code());
        Response response;
        String type = okHttpResponse.header("content-type");
        String length = okHttpResponse.header("content-length");
        String contentRange = okHttpResponse.header("content-range");
        // The total size follows the last slash of Content-Range; for example, "bytes
        // 100-199/1000" gives 1000 instead of the part's length of 100.
        if (contentRange != null) length = contentRange.substring(contentRange.lastIndexOf('/') + 1);
        Log.i(TAG, String.format("handleRangeRequest: type: %s, length: %s", type, length));

        try {
            // The ETag hashes the resolved URL together with the total length, so it changes when
            // either of them changes.
            String etag = Integer.toHexString((path + length).hashCode());

            // A missing or non-numeric length throws here, and the catch below turns that into a
            // null response.
            contentLength = Long.parseLong(length);
            long startFrom = 0;
            long endAt = -1;
            boolean hasRange = range != null;
            if (hasRange && range.startsWith("bytes=")) {
                range = range.substring("bytes=".length());
                int minus = range.indexOf('-');
                try {
                    // "bytes=100-199" gives a start of 100 and an end of 199. In "bytes=100-" the
                    // end fails to parse, leaving a start of 100 and an end of -1. A suffix such
                    // as "bytes=-500" has its dash at index 0, so the start stays 0 and the end
                    // -1.
                    if (minus > 0) {
                        startFrom = Long.parseLong(range.substring(0, minus));
                        endAt = Long.parseLong(range.substring(minus + 1));
                    } else {
                        endAt = -1;
                    }
                } catch (NumberFormatException ignored) {
                }
            }

            long dataLen = Long.parseLong(length);
            // Change return code and add Content-Range header when skipping is
            // requested
            if (hasRange && (startFrom >= 0)) {
                // A start at or past the total length gets 416 with an empty body.
                if (startFrom >= dataLen) {
                    response = newFixedLengthResponse(Status.RANGE_NOT_SATISFIABLE, "text/plain", "");
                    response.addHeader("Content-Range", "bytes 0-0/" + dataLen);
                    response.addHeader("ETag", etag);
                } else {
                    // An open end means the last byte: a start of 100 with a total of 1000 gives
                    // an end of 999 and a length of 900.
                    if (endAt < 0) {
                        endAt = dataLen - 1;
                    }
                    long newLen = endAt - startFrom + 1;
                    if (newLen < 0) {
                        newLen = 0;
                    }

                    // An upstream that ignores the range sends the whole file: its start is skipped.
                    if (okHttpResponse.code() == 200) okHttpResponse.body().source().skip(startFrom);
                    // Giving newLen as the length makes NanoHTTPD send only that many bytes of the
                    // upstream stream.
                    response = newFixedLengthResponse(Status.PARTIAL_CONTENT, type, okHttpResponse.body().byteStream(), newLen);
                    response.addHeader("access-control-allow-origin", "*");
                    response.addHeader("Accept-Ranges", "bytes");
                    response.addHeader("content-type", type);
                    response.addHeader("Connection", "keep-alive");
                    response.addHeader("Content-Length", "" + newLen);
                    response.addHeader("Content-Range", "bytes " + startFrom + "-" + endAt + "/" + dataLen);
                    response.addHeader("ETag", etag);
                    Log.i(TAG, String.format("PARTIAL_CONTENT Repsonse: length: %s, range: %s", newLen, startFrom + "-" + endAt + "/" + dataLen));
                }
            } else {
                // Without a range, the reply is 304 only when the upstream response's
                // if-none-match value equals the computed ETag; otherwise the whole body is
                // streamed with the total length.
                String ifNoneMatch = okHttpResponse.headers().get("if-none-match");
                boolean headerIfNoneMatchPresentAndMatching = etag.equals(ifNoneMatch);

                if (headerIfNoneMatchPresentAndMatching) {
                    response = newFixedLengthResponse(Status.NOT_MODIFIED, type, "");
                    Log.i(TAG, "NOT_MODIFIED Repsonse: type: " + type);
                } else {
                    response = buildFixedResponse(Status.OK, type, okHttpResponse.body().byteStream(), dataLen);
                    response.addHeader("Content-Length", "" + dataLen);
                    response.addHeader("ETag", etag);
                    Log.i(TAG, String.format("OK Repsonse: length: %s", dataLen));
                }
            }

            return response;
        }catch (Exception e){
            // Any failure while building the reply yields a null response, which serve returns
            // unchanged.
            return null;
        }
    }

    /**
     * Fetches the given URL and always answers with status OK, the upstream body and type, and
     * broad CORS headers, logging the outgoing and incoming headers.
     */
    Response handleFixedLengthRequest(IHTTPSession session, String path) throws IOException {
        Request request = createRequest(session, path);
        HeaderLogger.instance.logHeaders(TAG, request.headers());
        Log.i(TAG, "handleFixLengthRequest newCall execute: " + request.url());

        okhttp3.Response okHttpResponse =  client.newCall(request).execute();
        Log.i(TAG, "handleRangeRequest status code: " + okHttpResponse.code());
        Response response;
        String type = okHttpResponse.header("Content-Type");
        String length = okHttpResponse.header("Content-Length");
        Log.i(TAG, String.format("handleFixLengthRequest: type: %s, length: %s", type, length));

        // A reply without Content-Length (a chunked live stream) is passed on chunked: NanoHTTPD
        // sends a negative length so.
        Long bodyLength = length == null ? -1 : Long.parseLong(length);
        // A Content-Length header is copied only when upstream sent one, which matches the length
        // chosen above.
        response = newFixedLengthResponse(Status.OK, type, okHttpResponse.body().byteStream(), bodyLength);
        if (length != null) response.addHeader("Content-Length", length);
        response.addHeader("Accept-Ranges", "bytes");
        response.addHeader("Access-Control-Allow-Credentials", "true");
        response.addHeader("Access-Control-Allow-Headers", "*");
        response.addHeader("Access-Control-Expose-Headers", "*");
        response.addHeader("Access-Control-Allow-Methods", "GET, POST, DELETE, PUT, HEAD, OPTIONS");
        response.addHeader("Access-Control-Allow-Origin", "*");
        response.addHeader("Connection", "keep-alive");
        response.addHeader("Content-Type", type);
        HeaderLogger.instance.logHeaders(TAG, okHttpResponse.headers());
        return response;
    }

    /**
     * Used only for the 304 reply in handleFile, where the stream is null.
     */
    Response buildChunkedResponse(Status status, String mimeType, InputStream stream){
        Response response = newChunkedResponse(status, mimeType, stream);
        response.addHeader("Accept-Ranges", "bytes");
        response.addHeader("access-control-allow-origin", "*");
        response.addHeader("content-type", mimeType);
        return response;
    }

    Response buildFixedResponse(Status status, String mimeType, InputStream stream, long length){
        Response response = newFixedLengthResponse(status, mimeType, stream, length);
        response.addHeader("access-control-allow-origin", "*");
        response.addHeader("Accept-Ranges", "bytes");
        response.addHeader("content-type", mimeType);
        return response;
    }

    Request createRequest(IHTTPSession session, String url){
        if(url == null) url = resolvePath(session);
        String rangeHeader = session.getHeaders().get("range");
        Log.i(TAG, "createRequest range: " + rangeHeader);
        Request.Builder builder;
        if(headers == null) {
            if(rangeHeader != null)
                builder = new Request.Builder().url(url).addHeader("Range", rangeHeader);
            else
                builder = new Request.Builder().url(url);
            builder.addHeader("Accept", "*/*").addHeader("Accept-Encoding", "*/*");
        }else {
            Headers headers;
            if (rangeHeader != null) {
                headers = buildHeaders(rangeHeader);
                builder = new Request.Builder();
            } else {
                headers = buildHeaders(null);
                builder = new Request.Builder();
            }
            builder.url(url).headers(headers);
        }
        return builder.build();
    }

    Response handleLiveStream(IHTTPSession session) throws IOException {
        Log.i(TAG, "HTTP_SERVER: handleLiveStream");

        session.getParms();
        String path = resolvePath(session);
        return handleFixedLengthRequest(session, path);
    }

    String resolvePath(IHTTPSession session){
        String path = session.getParms().get("path");
        if(URLUtil.isValidUrl(path)) {
            Uri uri = Uri.parse(path);
            // Only the scheme, authority and path are kept, so the query and fragment of the
            // absolute URL never reach baseUrl; the substring below then drops the last path
            // segment.
            baseUrl = String.format("%s://%s%s", uri.getScheme(), uri.getAuthority(), uri.getPath());
            baseUrl = baseUrl.substring(0, baseUrl.lastIndexOf("/"));
        }else {
            path = baseUrl + session.getUri() + "?" + session.getQueryParameterString();
        }
        Log.i(TAG, "HTTP_SERVER PATH: " + path);
        return path;
    }
     /**
      * Serves a local file named by the path parameter, with byte ranges and an ETag that hashes
      * the absolute path, modification time and length, so editing or resizing the file changes
      * it.
      */
     Response handleFile(IHTTPSession session) throws IOException {
        Log.i(TAG, "handleFile:" + session.getUri());
        String path = session.getParms().get("path");
        File file = new File(path);
        // Only files in shared storage, where local media and subtitles are found, are served.
        if (!file.getCanonicalPath().startsWith(Environment.getExternalStorageDirectory().getCanonicalPath() + File.separator))
            return newFixedLengthResponse(Status.FORBIDDEN, "text/plain", "");
        FileInputStream fileIn = null;
        try {
            fileIn = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Response response = null;

        if (file.exists()) {

            String mime = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(FilesKt.getExtension(file));
            Log.i(TAG, "mime: " + mime);

            String etag = Integer.toHexString((file.getAbsolutePath() + file
                    .lastModified() + "" + file.length()).hashCode());

            long startFrom = 0;
            long endAt = -1;
            String range = session.getHeaders().get("range");
            Log.i(TAG, "range:" + range);
            boolean hasRange = range != null;

            // The range is parsed the same way as in handleRangeRequest, with an open end left at
            // -1.
            if (hasRange && range.startsWith("bytes=")) {
                range = range.substring("bytes=".length());
                int minus = range.indexOf('-');
                try {
                    if (minus > 0) {
                        startFrom = Long.parseLong(range.substring(0, minus));
                        endAt = Long.parseLong(range.substring(minus + 1));
                    }
                } catch (NumberFormatException ignored) {
                }
            }

            long fileLen = file.length();
            if (hasRange && startFrom >= 0) {
                if (startFrom >= fileLen) {
                    response = buildFixedResponse(Status.RANGE_NOT_SATISFIABLE, "text/plain", fileIn, 0);
                    response.addHeader("Content-Range", "bytes 0-0/" + fileLen);
                    response.addHeader("ETag", etag);
                } else {
                    if (endAt < 0) {
                        endAt = fileLen - 1;
                    }
                    // An end before the start clamps the length to 0; for example, "bytes=500-100"
                    // yields an empty body.
                    long newLen = endAt - startFrom + 1;
                    if (newLen < 0) {
                        newLen = 0;
                    }

                    long dataLen = newLen;
                    try {
                        // Skipping moves the shared stream to the start byte, and the fixed length
                        // below stops reading at the end byte.
                        fileIn.skip(startFrom);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    response = buildFixedResponse(Status.PARTIAL_CONTENT, mime, fileIn, dataLen);
                    response.addHeader("Content-Length", "" + dataLen);
                    response.addHeader("Content-Range", "bytes " + startFrom
                            + "-" + endAt + "/" + fileLen);
                    response.addHeader("ETag", etag);
                    Log.i(TAG, String.format("PARTIAL_CONTENT Repsonse: length: %s, range: %s", dataLen, startFrom + "-" + endAt + "/" + fileLen));
                }
            } else {
                // The reply is 304 only when no range was asked and the client's If-None-Match
                // equals the current ETag.
                if (etag.equals(session.getHeaders().get("if-none-match"))) {
                    response = buildChunkedResponse(Status.NOT_MODIFIED, mime, null);
                    Log.i(TAG, "NOT_MODIFIED Repsonse: type: " + mime);
                } else {
                     try {
                         // The full body is read from a new stream opened from the start of the
                         // file, not from fileIn.
                         response = buildFixedResponse(Status.OK, mime, new FileInputStream(file), fileLen);
                     } catch (FileNotFoundException e) {
                         e.printStackTrace();
                     }
                    response.addHeader("Content-Length", "" + fileLen);
                    response.addHeader("ETag", etag);
                    Log.i(TAG, String.format("OK Repsonse: length: %s", fileLen));
                }
            }
        }
        return response;
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            Response response;
            String sessionLog = session.getUri()+" "+session.getQueryParameterString();
            Log.i(TAG, "HTTP_SERVER: " + sessionLog);

            if (session.getHeaders().containsKey("range"))
                Log.i(TAG, "HTTP_SERVER range: " + session.getHeaders().get("range"));

            requests.onNext(sessionLog);
            // "/file" reads from disk and "/url" fetches a ranged upstream resource. Any other URI
            // is relayed as-is after being resolved against baseUrl.
            switch (session.getUri()) {
                case "/file":
                    response = handleFile(session);
                    break;
                case "/url":
                    response = handleRangeRequest(session);
                    break;
                default:
                    response = handleLiveStream(session);
                    break;
            }

            return response;
        } catch (Exception ex) {
            Log.e(TAG, "ERROR: " + ex.getMessage());
            return null;
        }


    }

    /**
     * Listens on StreamServer.port. The constructor is protected, so instances come only from
     * subclasses or this package.
     */
    protected ProxyServer() {
        super(StreamServer.port);
    }
}
