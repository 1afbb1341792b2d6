/*
 * Dialog fragment that inflates a fixed layout of other apps and hides one app's row when the
 * static exclude string names that app.
 */
package lib.app_common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MoreAppsFragment extends androidx.fragment.app.DialogFragment
{
    /**
     * Matched by substring in onCreateView, so it must be assigned before the view is created.
     */
    public static String exclude;

    //----------------------------------------------------------------------------------------------

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more_apps, container, false);

        // Because of the else-if, at most one row is hidden; when exclude names both apps, only
        // the first row goes.
        if (exclude.contains("Castify")) {
            view.findViewById(R.id.layout_castify).setVisibility(View.GONE);
        }
        else if (exclude.contains("Podcasty")) {
            view.findViewById(R.id.layout_podcasty).setVisibility(View.GONE);
        }

        // Only the first app's image gets a click handler; it opens that app's store page through
        // an ACTION_VIEW intent.
        view.findViewById(R.id.image_castify).setOnClickListener(view1 -> startActivity(new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.castify"))));

        return view;
    }
}
