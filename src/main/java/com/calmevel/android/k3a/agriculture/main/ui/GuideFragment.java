/*
 * Shows one full-size guide image whose drawable id travels in the fragment arguments under
 * "imageRes". newInstance stores the id, initView finds the ImageView, and initData then sets the
 * image, so initView must run before initData.
 */
package com.calmevel.android.k3a.agriculture.main.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.ground.BaseFragment;

public class GuideFragment extends BaseFragment {
    private ImageView imageView;

    /**
     * Arguments survive the fragment being recreated, unlike constructor parameters.
     */
    public static GuideFragment newInstance(int imgResId) {
        GuideFragment fragment = new GuideFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("imageRes", imgResId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initData() {
        super.initData();
        imageView.setImageResource(
                getArguments().getInt("imageRes")
        );
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        imageView = view.findViewById(R.id.iv_guide);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_guide;
    }
}
