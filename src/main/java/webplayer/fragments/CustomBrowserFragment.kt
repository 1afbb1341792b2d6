/*
 * Extends the shared browser fragment with media-found handling and redirect rules. After the base
 * view is built, it turns on the options menu, subscribes to content-type updates, found items,
 * allowed redirects and URL changes, and resets the redirect list to two hosts. A found video or
 * audio item opens FoundFragment once, guarded by foundShown. The found button opens it too.
 * Content-type updates and URL changes each post a fresh ConnectionSettings on the default
 * EventBus.
 */
package webplayer.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import io.reactivex.functions.Consumer
import lib.browser.BrowserContentManager
import lib.browser.BrowserFragment
import lib.media.MediaItem
import lib.resolve.ContentTypeRequester
import lib.settings.ConnectionSettings
import lib.util.UrlUtils
import org.greenrobot.eventbus.EventBus

class CustomBrowserFragment : BrowserFragment() {

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val view = super.onCreateView(inflater, container, savedInstanceState)
        setHasOptionsMenu(true)

        registerEvents()

        // Assigned on each view creation, so hosts added through Always Allow are replaced by
        // these two when the view is built again.
        BrowserFragment.allowRedirects = listOf("google.com", "youtube.com")

        // Shows the dialog each time it is pressed, with no foundShown check.
        foundClicked = Consumer {
            val activity = activity as AppCompatActivity
            FoundFragment.show(activity)
        }

        return view
    }

    fun onFound(item: MediaItem) {
        if (foundShown) {
            return
        }

        // Other item kinds never open the dialog; the dialog is shown on the UI thread because
        // onFound emits from the browser content manager.
        if (item.isVideo || item.isAudio) {
            activity?.runOnUiThread {
                FoundFragment().show(activity!!.supportFragmentManager, "FoundFragment")
                foundShown = true
            }
        }
    }


    fun registerEvents() {

        compositeSubscription.add(ContentTypeRequester.updates.subscribe {

            EventBus.getDefault().post(ConnectionSettings())
        })


        // Held by compositeDisposable, which is separate from the compositeSubscription that holds
        // the content-type subscription.
        compositeDisposable.add(
                BrowserContentManager.onFound.subscribe {
                    onFound(it)
                }
        )

        // "Always Allow" lets the page's host redirect from then on.
        compositeDisposable.add(
                onRedirectAllowed.subscribe {
                    BrowserFragment.allowRedirects += UrlUtils.getHost(it)
                }
        )

        compositeDisposable.add(
                onUrlChange.subscribe {

                    EventBus.getDefault().post(ConnectionSettings())
                }
        )
    }
}
