/*
 * Shows the start layout, in which tapping the thumbnail image asks the hosting MainActivity's
 * navigator to open a URL.
 */
package webplayer.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.mellania.QKSMS.common.Navigator
import com.mellania.QKSMS.feature.main.MainActivity
import www.webplayer.R

class StartFragment : androidx.fragment.app.Fragment() {

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_start, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The thumbnail image serves as the open-URL button.
        val btnOpenUrlMain = getView()!!.findViewById<ImageView>(R.id.image_thumbnail)

        btnOpenUrlMain.setOnClickListener {
            // The host must be a MainActivity, or this cast throws when the image is tapped.
            val mainActivity = activity as MainActivity
            // Passes null and 1 as the other arguments, next to the navigator.
            Navigator.`openUrl$default`(mainActivity.navigator, null, 1, null)

        }

    }
}
