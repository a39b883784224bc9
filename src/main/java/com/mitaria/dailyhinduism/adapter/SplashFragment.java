/*
 * Shows one page of a four-page intro flow. It picks the layout from a page position stored in the
 * fragment arguments, so the choice survives when the fragment manager recreates the fragment with
 * the no-argument constructor.
 */
package com.mitaria.dailyhinduism.adapter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitaria.dailyhinduism.R;

public class SplashFragment extends Fragment {
    int wizard_page_position;

    /**
     * Used by the fragment manager when it recreates the page; the position then comes from the
     * arguments.
     */
    public SplashFragment() {
    }

    public SplashFragment(int wizardPagePosition) {
        this.wizard_page_position = wizardPagePosition;
        Bundle arguments = new Bundle();
        arguments.putInt("wizard_page_position", wizardPagePosition);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The arguments override the field; with no arguments the position stays 0. Position 1
        // maps to page2, 2 to page3 and 3 to page4, while 0 or any other value falls back to
        // page1.
        if (getArguments() != null) {
            wizard_page_position = getArguments().getInt("wizard_page_position");
        }
        int layoutResId = R.layout.page1;
        switch (wizard_page_position) {
            case 1:
                layoutResId = R.layout.page2;
                break;
            case 2:
                layoutResId = R.layout.page3;
                break;
            case 3:
                layoutResId = R.layout.page4;
                break;
        }
        return inflater.inflate(layoutResId, container, false);
    }
}
