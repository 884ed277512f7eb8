/*
 * Fragment that inflates fragment_film_detail without attaching it to the container, keeps the
 * inflated view in rootview and returns it as the fragment's view.
 */
package com.mivazo.bombujsiapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * A fragment representing a single Film detail screen.
 */
public class FilmDetail extends Fragment {

    View rootview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootview = inflater.inflate(R.layout.fragment_film_detail, container, false);
        return rootview;
    }
}
