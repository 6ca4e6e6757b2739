/*
 * Gives BaseFragment the frag_coursewx layout and leaves the data and listener hooks empty, so it
 * adds no behavior beyond that layout.
 */
package com.obsanix.voicefix.fragment;

import android.view.View;

import com.obsanix.voicefix.R;
import com.obsanix.voicefix.base.BaseFragment;

public class CourseWxFrag extends BaseFragment {
    @Override
    protected int getLayoutRes() {
        return R.layout.frag_coursewx;
    }

    @Override
    protected void initData(View rootView) {

    }

    @Override
    protected void initListener() {

    }
}
