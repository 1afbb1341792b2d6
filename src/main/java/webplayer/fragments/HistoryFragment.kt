/*
 * Screen listing the saved history, inflated with the light theme and offering a clear action in
 * its options menu. load runs History.getAllFull in the background and sets a new ItemsAdapter on
 * the UI thread when the query finishes. Clearing asks for confirmation, deletes every row and the
 * cached positions, shows a snackbar and loads the now empty list. The list loads once when the
 * view is created and again after a clear.
 */
package webplayer.fragments

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import bolts.Task
import com.afollestad.materialdialogs.MaterialDialog
import com.mellania.QKSMS.feature.main.MainActivity
import webplayer.db.History
import www.webplayer.R

class HistoryFragment : androidx.fragment.app.Fragment() {

    override fun onCreateOptionsMenu(menu: Menu, inflater: android.view.MenuInflater) {
        inflater.inflate(R.menu.menu_history, menu)
        super.onCreateOptionsMenu(menu, inflater)

    }

    override fun onCreateView(inflater: android.view.LayoutInflater, container: android.view.ViewGroup?, savedInstanceState: android.os.Bundle?): android.view.View? {
        setHasOptionsMenu(true)

        // The theme wrapper makes this layout inflate with AppThemeLight whatever theme the
        // activity uses.
        return inflater.cloneInContext(androidx.appcompat.view.ContextThemeWrapper(activity, R.style.AppThemeLight)).inflate(R.layout.fragment_history, container, false)
    }

    fun clearHistory() {

        // Needs the fragment to be attached, since context is forced non-null.
        MaterialDialog.Builder(context!!)
                .iconRes(R.drawable.ic_delete_black_24dp)
                .title("Clear all history?")
                .negativeText("cancel")
                .positiveText("Yes")
                .onPositive(MaterialDialog.SingleButtonCallback { _, _ ->
                    History.deleteAll()
                    // The number is the snackbar duration in milliseconds.
                    com.google.android.material.snackbar.Snackbar.make(view!!, "all cleared", 3000).show()
                    load()
                })
                .show()
    }

    fun load() {

        val recyclerView = view!!.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)!!
        // The layout manager is set before the query, so the list already has one when the adapter
        // arrives.
        recyclerView.setLayoutManager(androidx.recyclerview.widget.LinearLayoutManager(activity))


        webplayer.db.History.getAllFull().continueWith({ task ->

            // A screen left before the query ends has no view or activity any more.
            if (task.result == null || view == null) {
                return@continueWith null
            }

            val recyclerView = view!!.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)!!
            val activity = activity as MainActivity
            // The adapter gets a new mutable copy of the Media, without null entries.
            recyclerView.adapter = webplayer.adapters.ItemsAdapter(activity, task.result.filterNotNull().toMutableList())


            null
        }, Task.UI_THREAD_EXECUTOR)

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {


        if (item.getItemId() == R.id.action_clear) {
            clearHistory()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loads once for each view that is created.
        load()

    }
}
