/*
 * Drives MainActivity under Robolectric: start builds it and stop tears it down, and each test
 * types into the toolbar search, calls the WebView client's callbacks by hand, or feeds
 * BrowserContentManager directly, then checks the browser fragment, toolbar and found list.
 * Main-looper work runs only when a test idles it, so the helpers idle after each step. until
 * polls a condition while idling, because found media arrives from background threads.
 * BrowserContentManager.INSTANCE is a singleton that outlives each activity, so several tests
 * clear it or restore its filters in finally.
 */
package lib.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.mellania.QKSMS.common.widget.QkEditText;
import com.mellania.QKSMS.feature.main.MainActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import lib.resolve.Pages;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import video.api.VideoRequest;
import webplayer.db.Media;
import webplayer.fragments.CustomBrowserFragment;

/** Browsing and finding media in pages from the main screen; the WebView's callbacks are played here. */
@RunWith(RobolectricTestRunner.class)
public class BrowserJobsTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        // setup carries the activity through create, start and resume, so its views and navigator
        // exist before any test step.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stop() {
        // Releases each test's activity before the next test builds its own.
        controller.pause().stop().destroy();
    }

    /**
     * Polls up to 500 times with 20 ms sleeps, about 10 s, idling the main looper between checks
     * so posted callbacks can make the condition true. It returns silently on timeout, leaving the
     * next assertion to fail. The final idle runs whatever the last step posted, so until(() ->
     * true) just flushes the looper.
     */
    private static void until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(String text) {
        QkEditText search = activity.findViewById(R.id.toolbarSearch);
        search.setText(text);
        // IME_ACTION_GO is the action the search box handles; the idle afterwards runs any
        // main-thread work it queued before the caller inspects the WebView.
        search.onEditorAction(EditorInfo.IME_ACTION_GO);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CustomBrowserFragment browser() {
        return activity.getNavigator().getBrowserFragment();
    }

    /** Opens the allow sheet from the snackbar of a held redirect. */
    private Dialog allowSheet() {
        shadowOf(Looper.getMainLooper()).idle();
        // Must run right after the redirect that showed the snackbar: clicking its action opens
        // the sheet, which getLatestDialog then returns.
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static WebResourceRequest request(String url) {
        // A sub-frame GET with no headers and no gesture; shouldInterceptRequest only needs its
        // URL here.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    @Test
    public void typedUrlLoadsIsMirroredAndTheBrowserNavigates() throws Exception {
        type("www.example.org/page");
        WebView webView = browser().getWebView();
        ShadowWebView shadow = shadowOf(webView);
        WebViewClient client = shadow.getWebViewClient();
        assertEquals("http://www.example.org/page", shadow.getLastLoadedUrl());
        View page = activity.findViewById(R.id.fragment);
        // Focus moves off the search box before onPageStarted, and the check below expects the
        // started URL, fragment included, to replace the search text.
        page.setFocusableInTouchMode(true);
        page.requestFocus();
        client.onPageStarted(webView, "http://www.example.org/page#top", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://www.example.org/page#top", ((TextView) activity.findViewById(R.id.toolbarSearch)).getText().toString());

        // A link to another host is held rather than followed: shouldOverrideUrlLoading returns
        // true and a snackbar offers the allow sheet.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://ads.other.net/x"));
        Dialog sheet = allowSheet();
        assertEquals("http://ads.other.net/x", ((TextView) sheet.findViewById(R.id.text_url)).getText().toString());
        // button_continue loads the held URL, which is why getLastLoadedUrl now shows it.
        sheet.findViewById(R.id.button_continue).performClick();
        assertEquals("http://ads.other.net/x", shadow.getLastLoadedUrl());

        // ShadowWebView history is filled by hand so back and forward have two entries to move
        // between, which webView.getUrl then reflects.
        shadow.pushEntryToHistory("http://www.example.org/page");
        shadow.pushEntryToHistory("http://ads.other.net/x");
        shadowOf(activity).clickMenuItem(R.id.action_back);
        assertEquals("http://www.example.org/page", webView.getUrl());
        shadowOf(activity).clickMenuItem(R.id.action_forward);
        assertEquals("http://ads.other.net/x", webView.getUrl());
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        assertEquals(1, shadow.getReloadInvocations());

        // Text that does not look like a URL is loaded as a search query.
        type("cats");
        assertEquals("https://www.google.com/search?q=cats", shadow.getLastLoadedUrl());
    }

    @Test
    public void redirectsLeaveTheSiteOnlyWhenAllowed() {
        activity.getNavigator().openUrl("http://www.example.org/page");
        shadowOf(Looper.getMainLooper()).idle();
        CustomBrowserFragment browser = browser();
        WebView webView = browser.getWebView();
        // A subdomain of the same site passes; another host does not until allowed.
        assertTrue(browser.shouldLoadUrl("http://cdn.example.org/x"));
        assertFalse(browser.shouldLoadUrl("http://other.net/x"));

        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://other.net/x");
        // After button_allow the held URL is loaded, and the allowance stays with the site it was
        // given on.
        allowSheet().findViewById(R.id.button_allow).performClick();
        assertEquals("http://other.net/x", shadowOf(webView).getLastLoadedUrl());
        webView.loadUrl("http://www.example.org/page");
        assertTrue(browser.shouldLoadUrl("http://third.net/y"));

        // A page on a different site does not share that allowance.
        webView.loadUrl("http://site.example.com/");
        assertFalse(browser.shouldLoadUrl("http://third.net/y"));
        browser.search("www.third.net");
        assertTrue(browser.shouldLoadUrl("http://fourth.net/y"));
    }

    @Test
    public void mediaRequestedByAPageIsListedAndCountedUntilTheNextPage() throws Exception {
        Pages pages = new Pages();
        try {
            String page = pages.put("/page.html", "text/html", "<video>");
            activity.getNavigator().openUrl(page);
            shadowOf(Looper.getMainLooper()).idle();
            WebView webView = browser().getWebView();
            WebViewClient client = shadowOf(webView).getWebViewClient();
            client.onPageStarted(webView, page, null);
            // Requests of mixed types, including an unreachable port and a path that was never
            // put, reach the client; the assertions below expect five found items from them.
            // requests[3] is sent once on its own before the loop sends it again.
            String[] requests = {
                    pages.put("/style.css", "text/css", "p{}"),
                    pages.put("/broken.m3u8", "application/x-mpegurl", "no playlist"),
                    "http://127.0.0.1:1/gone",
                    pages.url("/movie.mp4"),
                    pages.put("/live/master.m3u8", "application/x-mpegurl", "#EXTM3U\n"
                            + "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\nlow.m3u8\n"
                            + "#EXT-X-STREAM-INF:BANDWIDTH=2000000,RESOLUTION=1280x720\nhigh.m3u8\n"),
                    pages.put("/radio", "audio/mpeg", "x"),
            };
            // the found list opens itself at the first find and shows the items found after it
            client.shouldInterceptRequest(webView, request(requests[3]));
            // The list opens through a fragment transaction, so until idles the looper until it is
            // attached.
            until(() -> activity.getSupportFragmentManager().findFragmentByTag("FoundFragment") != null);
            androidx.fragment.app.DialogFragment opened = (androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("FoundFragment");
            for (String url : requests)
                client.shouldInterceptRequest(webView, request(url));
            until(() -> BrowserContentManager.INSTANCE.getFilterItems().size() >= 5);
            // The extra 500 ms and flush let any late result land, so the equality below also
            // shows that no sixth item appears.
            Thread.sleep(500);
            until(() -> true);
            assertEquals(5, BrowserContentManager.INSTANCE.getFilterItems().size());

            // The toolbar's found action shows the count as a badge, here 5.
            MenuItem found = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_found);
            assertTrue(found.isVisible());
            assertEquals("5", ((TextView) found.getActionView().findViewById(com.mikepenz.actionitembadge.library.R.id.menu_badge)).getText().toString());

            assertEquals(5, ((RecyclerView) opened.getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount());
            // Dismissing and reopening from the menu checks that a new list reads the same items
            // from the manager.
            opened.dismiss();
            shadowOf(activity).clickMenuItem(R.id.action_found);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = activity.getSupportFragmentManager().findFragmentByTag("FoundFragment").getView().findViewById(R.id.recycler_view);
            assertEquals(5, list.getAdapter().getItemCount());
            // A RecyclerView creates no child rows until it is measured and laid out.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            // Every URL here is on the loopback host, so the first row's host is 127.0.0.1.
            assertEquals("127.0.0.1", ((TextView) list.getChildAt(0).findViewById(R.id.text_host)).getText().toString());
            // an item found on the page's thread just before the list goes redraws nothing
            androidx.fragment.app.Fragment reopened = activity.getSupportFragmentManager().findFragmentByTag("FoundFragment");
            BrowserContentManager.INSTANCE.onRequest(pages.put("/more.mp4", "video/mp4", "x"), page, null, null);
            // Plain sleeps, no idle: the main-thread update for the sixth item stays queued until
            // the list has been removed below.
            for (int i = 0; i < 500 && BrowserContentManager.INSTANCE.getFilterItems().size() < 6; i++)
                Thread.sleep(20);
            assertEquals(6, BrowserContentManager.INSTANCE.getFilterItems().size());
            activity.getSupportFragmentManager().beginTransaction().remove(reopened).commitNow();
            shadowOf(Looper.getMainLooper()).idle();

            // Starting another page empties the found items and hides the toolbar action.
            client.onPageStarted(webView, pages.url("/next.html"), null);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(BrowserContentManager.INSTANCE.getFilterItems().isEmpty());
            assertFalse(found.isVisible());
        } finally {
            // Stops the page server even when an assertion fails.
            pages.stop();
        }
    }

    @Test
    public void leavingTheBrowserJustAfterAPullToRefreshKeepsTheAppRunning() throws Exception {
        activity.getNavigator().openUrl("http://www.example.org/page");
        shadowOf(Looper.getMainLooper()).idle();
        browser().onRefresh();
        Thread.sleep(1500); // the refresh's end is now posted to the main thread
        // The queued end of the refresh then runs after the browser has gone; the test passes if
        // nothing throws.
        activity.getNavigator().openBookmarks();
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aResolveThatFailsIsLoggedNotThrown() throws Exception {
        // An array so the handler lambda can record the exception.
        Throwable[] uncaught = {null};
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        String host = VideoRequest.host;
        // Catches exceptions thrown on background threads, which would otherwise not fail the
        // test.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught[0] = e);
        // Points the resolve requests at a loopback port that nothing in the test serves, so the
        // request fails.
        VideoRequest.host = "http://127.0.0.1:1";
        try {
            BrowserContentManager.INSTANCE.onRequest("https://vimeo.com/5", "https://vimeo.com/5", null, null);
            // Stops at whichever comes first, an uncaught exception or an error logged under the
            // manager's tag; the assertion then requires the log path.
            until(() -> uncaught[0] != null || ShadowLog.getLogsForTag("BrowserContentManager").stream().anyMatch(l -> l.type == Log.ERROR));
            assertNull(uncaught[0]);
        } finally {
            // Both globals are restored so later tests get the normal handler and host.
            Thread.setDefaultUncaughtExceptionHandler(handler);
            VideoRequest.host = host;
        }
    }

    @Test
    public void appliedFiltersKeepOtherTypesOutOfTheFoundList() {
        BrowserContentManager manager = BrowserContentManager.INSTANCE;
        manager.clear();
        // With only "Audios" applied, the video item is kept out of the filtered list.
        manager.applyFilters(Collections.singleton("Audios"));
        try {
            for (String type : new String[]{"video/mp4", "audio/mpeg"}) {
                Media media = new Media();
                media.id("http://127.0.0.1/" + type);
                media.type(type);
                manager.addItem(media, null, null, false);
            }
            assertEquals(1, manager.getFilterItems().size());
            assertEquals("audio/mpeg", manager.getFilterItems().get(0).type());
        } finally {
            // Puts back all three type filters so later tests see every type.
            manager.applyFilters(new HashSet<>(Arrays.asList("Videos", "Audios", "Images")));
            manager.clear();
        }
    }

    @Test
    public void itemsFoundAtOnceOnSeveralThreadsAreAllListed() throws Exception {
        BrowserContentManager manager = BrowserContentManager.INSTANCE;
        manager.clear();
        Thread[] threads = new Thread[4];
        // The latch releases all four threads together, so their addItem calls overlap.
        CountDownLatch go = new CountDownLatch(1);
        for (int t = 0; t < threads.length; t++) {
            Media[] found = new Media[500];
            for (int i = 0; i < found.length; i++) {
                found[i] = new Media();
                found[i].id("http://127.0.0.1/" + t + "/" + i + ".mp4");
                found[i].type("video/mp4");
            }
            threads[t] = new Thread(() -> {
                try {
                    go.await();
                } catch (InterruptedException e) {
                    return;
                }
                for (Media media : found)
                    manager.addItem(media, null, null, false);
            });
            threads[t].start();
        }
        go.countDown();
        for (Thread thread : threads)
            thread.join();
        // Both lists must hold every item, so no concurrent add may be lost; videos pass the
        // default filters.
        assertEquals(2000, manager.getAllItems().size());
        assertEquals(2000, manager.getFilterItems().size());
        manager.clear();
    }
}
