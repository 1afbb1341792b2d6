/*
 * Hosts a WebView browser screen that turns typed queries into URLs, handles toolbar actions and
 * pull-to-refresh, and decides which in-page navigations may proceed. Pages report each URL
 * through the fragment's onUrlChange subject, both when loading starts and through a JavaScript
 * bridge called once a page finishes. Every resource request is forwarded to BrowserContentManager
 * with the current page URL and title. Navigations to an unrelated domain are cancelled, announced
 * on onRedirect and offered to the user from a snackbar. The shared forceRedirect flag lets
 * search() bypass that check until about a second after the next page finishes.
 */
package lib.browser

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import bolts.Task

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

import java.net.MalformedURLException
import java.net.URL
import java.net.URLEncoder

import lib.util.UrlUtils

import org.greenrobot.eventbus.EventBus

import rx.subscriptions.CompositeSubscription

open class BrowserFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {
    var defaultUserAgent: String? = null
    /**
     * Invoked with Unit when the action_found menu item is chosen; nothing happens while it is
     * null.
     */
    var foundClicked: Consumer<Unit>? = null
    /**
     * While true, shouldLoadUrl allows every navigation; search() sets it and onPageFinished
     * clears it after a one-second delay.
     */
    var forceRedirect = false
    /**
     * Reset to false whenever a page starts loading or the bridge reports a new URL.
     */
    var foundShown = false
    lateinit var webView: WebView
    var compositeDisposable = CompositeDisposable()
    var compositeSubscription = CompositeSubscription()
    /**
     * Emits the URL of each navigation that shouldLoadUrl refused.
     */
    var onRedirect = PublishSubject.create<String>()
    /**
     * Emits the current page URL when the user picks "Always Allow" in the redirect sheet.
     */
    var onRedirectAllowed = PublishSubject.create<String>()

    val onUrlChange: PublishSubject<String> = PublishSubject.create()
    /**
     * Updated to each finished page's URL, so a recreated view reloads the last page shown.
     */
    var urlToLoad = "https://www.google.com"
    val DESKTOP_USER_AGENT =
        "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/62.0.3165.0 Safari/537.36"

    fun getUrlFromQuery(query: String): String {
        if (query.contains(".")) { // check if has extension
            if (query.startsWith("http"))
                return query
            return "http://$query"
        } else {
            return "https://www.google.com/search?q=${URLEncoder.encode(query, "UTF-8")}" // if not send to google search
        }
    }

    /**
     * Must run after webView is assigned. The bridge is registered under the name "android", which
     * is the name the script injected in onPageFinished calls.
     */
    fun initWebView() {
        webView.webViewClient = MyWebViewClient()
        webView.webChromeClient = WebChromeClient()
        webView.addJavascriptInterface(JavaScriptInterface(), "android")

        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            allowUniversalAccessFromFileURLs
            cacheMode = WebSettings.LOAD_DEFAULT
            databaseEnabled = true
            allowFileAccess = true
            builtInZoomControls = true
            displayZoomControls = false
            setSupportMultipleWindows(false)
            loadWithOverviewMode = true
            useWideViewPort = true
            allowContentAccess = true
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            blockNetworkImage = false
            blockNetworkLoads = false
        }
    }

    /**
     * Matches case-insensitively, and a null URL counts as not YouTube.
     */
    fun isYouTube(url: String?): Boolean {
        return url?.contains(".youtube.", true) ?: false
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_browser, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // webView is assigned before initWebView and the first load, because both read the
        // lateinit field.
        val view = inflater.inflate(R.layout.fragment_browser, container, false)
        webView = view.findViewById<WebView>(R.id.web_view)!!
        initWebView()
        webView.loadUrl(getUrlFromQuery(urlToLoad))
        setHasOptionsMenu(true)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        compositeSubscription.clear()
        compositeDisposable.clear()

    }


    /**
     * Every branch falls through to the superclass result, so no item is reported as consumed
     * here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_found -> {
                foundClicked?.accept(Unit)
            }
            R.id.action_refresh -> {
                webView.reload()
            }
            R.id.action_forward -> {
                webView.goForward()
            }
            R.id.action_back -> {
                webView.goBack()
            }
            R.id.action_bookmark -> {
                BookmarkBase.add(webView)
                Snackbar.make(webView, "bookmark added", 5000).show()
            }
            R.id.action_bookmark_folder -> {
                BookmarkSelectFragment.Companion(null).show(activity!!, webView)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Network loads are blocked while paused and unblocked again in onResume.
     */
    override fun onPause() {
        webView.onPause()
        webView.settings.blockNetworkLoads = true

        super.onPause()
    }

    /**
     * The spinner is hidden after a fixed second whether or not the reload has finished; the Bolts
     * delay continues off the UI thread, hence runOnUiThread.
     */
    override fun onRefresh() {
        webView.reload()
        Task.delay(1000).continueWith<Unit> {
            activity?.runOnUiThread {
                this.view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
            }
        }
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
        webView.settings.blockNetworkLoads = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)!!.setOnRefreshListener(this)
        this.view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)!!.setColorSchemeResources(
            android.R.color.holo_green_dark
        )

    }

    /**
     * Toggles between the desktop agent and the agent in use before switching, then reloads. It
     * returns true when the desktop agent is now active and false when the saved agent was
     * restored.
     */
    fun requestDesktopSite(): Boolean {
        val res = if (webView.settings.userAgentString == DESKTOP_USER_AGENT) {
            webView.settings.userAgentString = defaultUserAgent
            false
        } else {
            defaultUserAgent = webView.settings.userAgentString
            webView.settings.userAgentString = DESKTOP_USER_AGENT
            true
        }
        webView.reload()
        return res
    }

    /**
     * forceRedirect is set first so the load and the redirects it triggers pass shouldLoadUrl.
     */
    fun search(query: String) {
        forceRedirect = true
        webView.loadUrl(getUrlFromQuery(query))
    }

    inner class MyWebViewClient : WebViewClient() {
        override fun onLoadResource(view: WebView, url: String) {
            Log.i(TAG, "onLoadResource: " + url)
            super.onLoadResource(view, url)

        }

        /**
         * The injected script asks the page for window.location.href through the bridge, which
         * emits it on onUrlChange.
         */
        override fun onPageFinished(view: WebView, url: String) {
            Log.i(TAG, "onPageFinished: " + url)
            view.post {
                if (isYouTube(view.url))
                    showYouTubeSnackBar()

            }
            urlToLoad = url
            view.loadUrl(
                "javascript:window.android.onUrlChange(window.location.href);"
            )
            // The flag is cleared a second later so redirects right after a forced load are still
            // allowed.
            Task.delay(1000).continueWith<Any?> {
                forceRedirect = false
            }
        }

        override fun onPageStarted(view: WebView, url: String, bitmap: Bitmap?) {
            Log.i(TAG, "onPageStarted: " + url)
            // Collected request data is dropped at the start of every page load.
            BrowserContentManager.clear()
            super.onPageStarted(view, url, bitmap)
            onUrlChange.onNext(url)
            foundShown = false
        }

        /**
         * This callback runs off the UI thread, and WebView's url and title must be read on the UI
         * thread, so the forwarding is posted to the view.
         */
        override fun shouldInterceptRequest(
            view: WebView,
            request: WebResourceRequest
        ): WebResourceResponse? {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view.post {
                    Log.i(
                        TAG,
                        "shouldInterceptRequest: " + view.url + " | " + request.url
                    )
                    BrowserContentManager.onRequest(
                        request.url.toString(),
                        view.url,
                        view.title,
                        request.requestHeaders
                    )
                }

            }

            return super.shouldInterceptRequest(view, request)
        }

        /**
         * Older-API variant: only acts below Lollipop, where the request-object overload is not
         * used, and skips forwarding while the page is on YouTube.
         */
        override fun shouldInterceptRequest(
            view: WebView?,
            url: String?
        ): WebResourceResponse? {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Log.i(TAG, "shouldInterceptRequest: " + url)
                view?.post {
                    if (url != null) {
                        if (!isYouTube(view.url))
                            BrowserContentManager.onRequest(url, view.url, view.title, null)
                    }
                }
            }
            return super.shouldInterceptRequest(view, url)
        }

        /**
         * Returning true cancels the navigation. An allowed URL defers to the default handling; a
         * refused one is reported and offered in a snackbar. An exception also ends in true, so
         * the navigation is silently cancelled.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            Log.i(TAG, "shouldOverrideUrlLoading: " + url)
            try {
                if (shouldLoadUrl(url + "")) {
                    BrowserContentManager.clear()
                    return super.shouldOverrideUrlLoading(view, url)
                } else {
                    onRedirect.onNext(url + "")
                    showPopupBlockedSnackbar(url)
                }
            } catch (e: Exception) {
                Log.e(TAG, "shouldOverrideUrlLoading: " + e.message)
            }
            return true
        }
    }

    fun shouldLoadUrl(urlToLoad: String): Boolean {
        try {
            if (webView.url != null && !forceRedirect) {
                val url = URL(webView.url)

                var allowedDomain = URL(urlToLoad).host
                // A host without a dot is kept whole.
                allowedDomain = if (allowedDomain.contains(".") && allowedDomain.indexOf(".") == allowedDomain.lastIndexOf(".")) allowedDomain.substring(
                    0,
                    allowedDomain.indexOf(".")
                ) else
                    allowedDomain.substring(allowedDomain.indexOf(".") + 1)

                if (url.host.contains(allowedDomain))
                    return true
                var allowed = false

                allowRedirects.forEach {
                    if (webView.url!!.contains(it)) {
                        allowed = true
                        return@forEach
                    }
                }
                return allowed
            }
            return true
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }
        // A malformed current or target URL makes the navigation count as refused.
        return false

    }

    @SuppressLint("JavascriptInterface")
    inner class JavaScriptInterface {

        internal lateinit var mContext: Context

        /** Instantiate the interface and set the context  */
        internal constructor(c: Context) {
            mContext = c
        }
        internal constructor() {

        }

        @JavascriptInterface
        fun html(html: String) {

        }

        /**
         * Called from page script, so it runs on the WebView's JavaScript thread rather than the
         * UI thread.
         */
        @JavascriptInterface
        fun onUrlChange(url: String) {
            onUrlChange.onNext(url)
            foundShown = false
            Log.d(TAG, "JavaScriptInterface.onUrlChange: " + url)
        }

    }

    /**
     * The "OPEN" action shows a bottom sheet with the blocked URL. Continue loads it once. "Always
     * Allow" first emits the current page URL on onRedirectAllowed and then loads it. Any
     * exception while building the sheet is swallowed.
     */
    fun showPopupBlockedSnackbar(url: String?) {
        Snackbar.make(webView, "Popup/Redirect Blocked", 5000)
            .setAction("OPEN") {
                try {
                    if (webView == null) return@setAction
                    val sheetView =
                        LayoutInflater.from(webView.context).inflate(
                            R.layout.view_redirect_confirm,
                            null
                        )
                    val dialog = BottomSheetDialog(webView.context)
                    dialog.setContentView(sheetView)
                    sheetView.findViewById<Button>(R.id.button_continue)!!.setOnClickListener {
                        webView?.loadUrl(url!!)
                        dialog.dismiss()
                    }
                    sheetView.findViewById<TextView>(R.id.text_url)!!.setText(url)
                    sheetView.findViewById<Button>(R.id.button_allow)!!.apply {
                        setText("Always Allow ${UrlUtils.getHost(webView!!.url)}")
                        setOnClickListener {
                            if (webView != null) {
                                onRedirectAllowed.onNext(webView.url!!)
                                webView?.loadUrl(url!!)
                            }
                            dialog.dismiss()
                        }
                    }
                    dialog.show()

                } catch (e: Exception) {

                }


            }
            .setActionTextColor(context!!.resources.getColor(R.color.holo_green_light))
            .show()
    }

    fun showYouTubeSnackBar() {
    }

    companion object {
        /**
         * Shared by all instances; each entry is tested as a substring of the current page URL.
         */
        var allowRedirects: List<String> = emptyList()
        val TAG = BrowserFragment::class.java.simpleName

    }


}
