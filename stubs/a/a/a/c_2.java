/*
 * Stand-in for the YouTube extractor library (not served). It fetches the page at the given url,
 * reads the player response that the page embeds ("ytInitialPlayerResponse = {...}") and hands
 * its streams that carry a plain url, keyed by itag, to a(files, meta) on a background thread;
 * files is null when the page gives none.
 */
package a.a.a;

import android.content.Context;
import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class c_2 {

    private static final OkHttpClient httpClient = new OkHttpClient();

    public c_2(Context context) {
    }

    public abstract void a(SparseArray<d_2> files, b_2 meta);

    public void a(String url, boolean parseDashManifest, boolean includeWebM) {
        new Thread(() -> a(extract(url, includeWebM), null)).start();
    }

    private SparseArray<d_2> extract(String url, boolean includeWebM) {
        try (Response response = httpClient.newCall(new Request.Builder().url(url).build()).execute()) {
            String page = response.body().string();
            int start = page.indexOf("ytInitialPlayerResponse");
            if (start < 0) return null;
            JSONObject player = (JSONObject) new JSONTokener(page.substring(page.indexOf('{', start))).nextValue();
            JSONArray formats = player.getJSONObject("streamingData").getJSONArray("formats");
            SparseArray<d_2> files = new SparseArray<>();
            for (int i = 0; i < formats.length(); i++) {
                JSONObject format = formats.getJSONObject(i);
                if (!format.has("url") || (!includeWebM && format.optString("mimeType").contains("webm")))
                    continue;
                files.put(format.getInt("itag"), new d_2(format.getString("url"), new a_2(format.optInt("height"))));
            }
            return files;
        } catch (Exception e) {
            return null;
        }
    }
}
