// Stand-in for the com.an.base base library (no registry serves it): a support Fragment that inflates getLayoutId()
// into the field view and then calls init().
package com.an.base.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class SuperFragment extends Fragment {
    protected View view;

    public abstract int getLayoutId();

    /** Finds the views in view and sets them up; runs in onCreateView. */
    public abstract void init();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(getLayoutId(), container, false);
        init();
        return view;
    }
}
