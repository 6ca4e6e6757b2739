/*
 * Base for fragments that have a layout. onCreateView inflates it without attaching, binds the
 * views, then runs initData and initListener on each view creation. initData gets the view as an
 * argument because getView() returns null until onCreateView returns.
 */
package com.obsanix.voicefix.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * Inflates getLayoutRes, binds the views against it, then runs initData with the new view and
 * initListener.
 */
public abstract class BaseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutRes(), container, false);
        ButterKnife.bind(this, view);
        initData(view);
        initListener();
        return view;
    }

    protected abstract int getLayoutRes();

    protected abstract void initData(View view);

    protected abstract void initListener();
}
