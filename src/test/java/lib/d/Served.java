/*
 * Serves test files from a JDK HttpServer on an ephemeral loopback port: unknown paths get 404
 * with no body, known ones 200 with the stored bytes and an optional Content-Type. put registers a
 * body and returns its absolute URL. hits counts every request by path, misses included, so a test
 * can compare counts before and after to show that a cache made no new request. video also
 * registers a frame for its URL with ShadowMediaMetadataRetriever, and solid, png and shows build
 * and check single-colour bitmaps.
 */
package lib.d;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * Files served over HTTP on this machine, with the requests each got, and the frame the device's
 * decoder gives for a video (under Robolectric, the host's part).
 */
public final class Served {
    final HttpServer server;
    /**
     * Index 0 holds the content type, which may be null, and index 1 the body.
     */
    final Map<String, Object[]> files = new HashMap<>();
    /**
     * A concurrent map, since the server's thread updates it while test threads read it.
     */
    public final Map<String, Integer> hits = new ConcurrentHashMap<>();

    public Served() throws IOException {
        // Port 0 lets the system pick a free port, which url reads back; backlog 0 keeps the
        // default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            hits.merge(path, 1, Integer::sum);
            Object[] file = files.get(path);
            if (file == null) {
                // -1 means no response body.
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = (byte[]) file[1];
                if (file[0] != null) exchange.getResponseHeaders().set("Content-Type", (String) file[0]);
                // The body length is sent up front, so the response is not chunked.
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    public String put(String path, String type, byte[] body) {
        files.put(path, new Object[] {type, body});
        return url(path);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public String put(String path, String type, String body) {
        return put(path, type, body.getBytes());
    }

    /** A video whose first frame is one colour. */
    public String video(String path, String type, int color) {
        // Only eight bytes are served; the frame a retriever reports comes from the shadow
        // registered next, keyed by this URL at time 1.
        String url = put(path, type, new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        ShadowMediaMetadataRetriever.addFrame(url, 1, solid(color));
        return url;
    }

    public void stop() {
        server.stop(0);
    }

    public static Bitmap solid(int color) {
        // 64x48 ARGB_8888, every pixel set to the colour.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    public static byte[] png(int color) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        solid(color).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Whether the view shows a bitmap whose centre is (about: JPEG is lossy) that colour. */
    public static boolean shows(ImageView view, int color) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) return false;
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Each channel may differ by less than 40, so red 255 passes for any red from 216 to 255.
        return Math.abs(Color.red(pixel) - Color.red(color)) < 40 && Math.abs(Color.green(pixel) - Color.green(color)) < 40
                && Math.abs(Color.blue(pixel) - Color.blue(color)) < 40;
    }
}
