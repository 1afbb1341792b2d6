package com.b.a.b.a;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * Stand-in for the licence-list fragment library, which no registry serves: lists, each with its
 * licence, the libraries named by the flags handed to newInstance(...). The flag table is this
 * stand-in's own.
 */
public class LicenseListFragment extends Fragment
{
    private static final int[] FLAGS = {256, 65536, 131072, 262144, 524288};
    private static final String[] LIBRARIES = {
            "OkHttp - Apache License 2.0",
            "Retrofit - Apache License 2.0",
            "Gson - Apache License 2.0",
            "Picasso - Apache License 2.0",
            "ExoPlayer - Apache License 2.0"};

    public static LicenseListFragment newInstance(ArrayList<Integer> libraries) {
        LicenseListFragment fragment = new LicenseListFragment();
        Bundle args = new Bundle();
        args.putIntegerArrayList("libraries", libraries);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ArrayList<String> items = new ArrayList<>();
        for (int flag : getArguments().getIntegerArrayList("libraries")) {
            for (int i = 0; i < FLAGS.length; i++) {
                if ((flag & FLAGS[i]) != 0) items.add(LIBRARIES[i]);
            }
        }
        ListView list = new ListView(getContext());
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        return list;
    }
}
