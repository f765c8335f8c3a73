/*
 * Shows the fixed bond terms layout and nothing else; the view is not attached on inflation
 * because the fragment manager adds it to the container.
 */
package com.hg.fruitstar.ws.fragment.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hg.fruitstar.ws.R;

/**
 * 保证金协议: the bond terms shown inside BondDetailActivity.
 */
public class BondFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bond, container, false);
    }
}
